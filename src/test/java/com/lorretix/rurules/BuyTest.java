/*
 * Checks the ad-off purchase screen against BillingStore, whose paid switch and owned items the
 * tests set directly. Each test reaches the screen through the menu's help dialog. It then reads
 * the status text, where the screen writes the billing answers. The @After method turns payment
 * off and consumes everything still owned, so each test starts with an unpaid store that owns
 * nothing.
 */
package com.lorretix.rurules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String status(BuyAdOffActivity buy) {
        return ((TextView) buy.findViewById(R.id.tv_status)).getText().toString();
    }

    @After
    public void emptyTheStore() {
        BillingStore.setPaid(false);
        // Consumes by token, the same way the screen's consume button reaches the store.
        for (BillingStore.Item item : BillingStore.owned()) BillingStore.consume(item.token);
    }

    @Test
    public void storeShowsTheProductAndAnswersUnpaid() throws Exception {
        BuyAdOffActivity buy = App.buyScreen(App.menu("аня"));
        assertTrue(status(buy).contains("цена: 29,00 ₽"));
        assertTrue(status(buy).contains("описание: Отключение рекламы"));
        App.click(buy, R.id.btn_buy);
        assertEquals("\nошибка при покупке.", status(buy));
        // An unpaid answer leaves isAdDisabled true and gives the store no item; in the owned and
        // paid cases below it reads false.
        assertTrue(BuyAdOffActivity.isAdDisabled(context));
        assertTrue(BillingStore.owned().isEmpty());
    }

    @Test
    public void earlierPurchaseTurnsAdsOffAndConsumingGivesItBack() throws Exception {
        // The item is owned before the menu launches, so the buy screen's first inventory query
        // already finds it.
        BillingStore.give("sku_ad", "bubuka");
        MenuActivity menu = App.menu("аня");
        BuyAdOffActivity buy = App.buyScreen(menu);
        assertTrue(status(buy).startsWith("\nпокупка была совершена ранее"));
        assertFalse(BuyAdOffActivity.isAdDisabled(context));
        // While the purchase is owned, the quiz opened from row 0 puts no view into its ad
        // container.
        assertEquals(0, ((ViewGroup) App.row(menu, 0).findViewById(R.id.ll_main_ad)).getChildCount());

        App.click(buy, R.id.btn_consume);
        assertTrue(status(buy).startsWith("\nconsumed item: "));
        assertTrue(BillingStore.owned().isEmpty());
        // Consuming the item makes the buy button usable again, so the product can be bought once
        // more.
        assertTrue(buy.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void paidPurchaseTurnsAdsOff() throws Exception {
        // Payment is switched on before the screen opens; only the buy click below asks the store
        // to buy.
        BillingStore.setPaid(true);
        BuyAdOffActivity buy = App.buyScreen(App.menu("аня"));
        App.click(buy, R.id.btn_buy);
        assertEquals("\nПокупка успешна. Перейдите в основное меню.", status(buy));
        assertFalse(BuyAdOffActivity.isAdDisabled(context));
    }
}
