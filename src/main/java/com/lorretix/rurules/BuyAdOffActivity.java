/*
 * Lets the user buy an item that turns off ads through BillingHelper. onCreate shows the loading
 * panel and calls setupBilling. On the first call, setupBilling creates the helper and runs
 * startSetup, and a successful setup queries the inventory for sku_ad. inventoryListener shows the
 * price and description, writes an already-owned purchase to the default shared preferences, and
 * enables the buy or consume button. onClick handles retry, consume and buy by view id, and
 * onActivityResult must pass results to the helper so a purchase can complete. Every callback
 * checks billingHelper, and onDestroy disposes it and sets it to null so late callbacks do
 * nothing.
 */
package com.lorretix.rurules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretix.rurules.billing.BillingHelper;
import com.lorretix.rurules.billing.BillingResult;
import com.lorretix.rurules.billing.Inventory;
import com.lorretix.rurules.billing.Purchase;

import java.util.ArrayList;

public class BuyAdOffActivity extends AppCompatActivity
{
    /**
     * Created on the first setupBilling call and cleared in onDestroy; the callbacks test it for
     * null so results that arrive after destruction are ignored.
     */
    BillingHelper billingHelper;
    TextView statusText;
    LinearLayout loadingLayout;
    LinearLayout buyButtonsLayout;

    /**
     * Purchase for adSkuId from the last successful inventory query. It stays null until that
     * query runs or when the item is not owned, and consume then only shows a status.
     */
    private Purchase purchase = null;
    final String adSkuId = "sku_ad";

    /**
     * Reads the int under "dfdfdf" in the default shared preferences, using 4 when none is stored,
     * and returns whether it is even. The inventory and purchase callbacks below are what write
     * that key.
     */
    public static boolean isAdDisabled(Context context)
    {
        // an odd stored value marks the completed purchase
        int key = PreferenceManager.getDefaultSharedPreferences(context).getInt("dfdfdf", 4);
        return key % 2 == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        statusText = (TextView)findViewById(R.id.tv_status);
        statusText.setText("");
        loadingLayout = (LinearLayout) findViewById(R.id.ll_load);
        loadingLayout.setVisibility(View.VISIBLE);
        buyButtonsLayout = (LinearLayout) findViewById(R.id.ll_buy_btn);
        buyButtonsLayout.setVisibility(View.GONE);

        // The key passed to BillingHelper joins a literal prefix, the some_half string resource
        // and MenuActivity.encodedKey in that order; the retry button builds it the same way.
        setupBilling("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgK" + getResources().getString(R.string.some_half) + MenuActivity.encodedKey);
    }

    private void setupBilling(String lKey)
    {
        // A later call from the retry button reuses the existing helper and only repeats the
        // inventory query, without running setup again.
        if (billingHelper != null)
        {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(adSkuId);
            setLoading(true);
            try
            {
                billingHelper.queryInventoryAsync(skuList, inventoryListener );
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // On the first call the helper must finish startSetup before any query, so the
            // inventory request is made from inside the setup callback.
            billingHelper = new BillingHelper(this , lKey);
            setStatus("соединение...");
            setLoading(true);
            billingHelper.startSetup(new BillingHelper.SetupListener()
            {
                @Override
                public void onSetupFinished(BillingResult result)
                {
                    setLoading(false);
                    if (!result.isSuccess()) {
                        setStatus("\nошибка  инициализации.");
                    } else if (billingHelper != null) {
                        setStatus("\nсоединение установлено, получение информации о товаре...");
                        ArrayList<String> skuList = new ArrayList<>();
                        skuList.add(adSkuId);
                        BuyAdOffActivity.this.setLoading(true);
                        try
                        {
                            BuyAdOffActivity.this.billingHelper.queryInventoryAsync(skuList, inventoryListener);
                        } catch (BillingHelper.BillingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both query paths share this listener. On success it reads the sku_ad details straight from
     * the inventory, so the inventory is expected to hold details for that sku.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener()
    {
        @Override
        public void onQueryInventoryFinished(BillingResult r, Inventory inventory)
        {
            if (billingHelper != null)
            {
                setLoading(false);
                if (r.isFailure())
                {
                    setStatus("\nошибка при запросе информации о товаре. ");
                    // On failure the retry button takes the place of buy; onClick swaps them back
                    // when retry is pressed.
                    findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_buy).setVisibility(View.GONE);
                }
                else
                {
                    findViewById(R.id.btn_retry).setVisibility(View.GONE);
                    findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
                    Log.d("onQueryInvFinished", "ok");
                    Log.d("onQueryInvFinished", inventory.getSkuDetails(adSkuId).price);
                    setStatus("\nинформация о товаре получена: " + "\nцена: " + inventory.getSkuDetails(adSkuId).price + "\nописание: " + inventory.getSkuDetails(adSkuId).description);

                    // An item that is already owned is written to the preferences the same way a
                    // new purchase is, so opening this screen rewrites the value after the
                    // preferences have been cleared.
                    if (inventory.hasPurchase(adSkuId))
                    {
                        setStatus("\nпокупка была совершена ранее, реклама отключена, перейдите в меню");

                        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(BuyAdOffActivity.this);
                        SharedPreferences.Editor ed = sPref.edit();
                        // store a random odd value to mark the purchase
                        int key =(int)( 1 + Math.random() * 100);
                        // Forces the value to be odd: random 0.47 gives (int)(1 + 47) = 48, which
                        // becomes 49. The possible values run from 1 to 101.
                        if (key % 2 == 0) ++key;
                        ed.putInt("dfdfdf" , key);
                        ed.commit();
                    }
                    purchase = inventory.getPurchase(adSkuId);
                    if (findViewById(R.id.btn_buy) != null)
                        findViewById(R.id.btn_buy).setEnabled(!inventory.hasPurchase(adSkuId));
                    if (findViewById(R.id.btn_consume) != null)
                        findViewById(R.id.btn_consume).setEnabled(inventory.hasPurchase(adSkuId));
                }
            }
        }
    };

    /**
     * Replaces the whole text, so each call overwrites the previous message even though most
     * messages start with a newline.
     */
    private void setStatus(String txt)
    {
        if (statusText != null) statusText.setText(txt);
    }

    /**
     * true shows the loading panel and hides the buttons, and false does the reverse. It does
     * nothing until onCreate has found both layouts.
     */
    private void setLoading(boolean param)
    {
        if (buyButtonsLayout != null && loadingLayout != null )
        {
            if (param)
            {
                buyButtonsLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                buyButtonsLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper must see results from the purchase flow it launched, and only results it does
        // not claim reach the superclass. With no helper, nothing is passed on.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view id. The three checks are independent, but a view has one id, so at most
     * one branch runs.
     */
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_retry)
        {
            v.setVisibility(View.GONE);
            findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
            setupBilling("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgK" + getResources().getString(R.string.some_half) + MenuActivity.encodedKey);
        }
        if (v.getId() == R.id.btn_consume)
        {
            setLoading(true);
            if (purchase != null)
            {
                try {
                    billingHelper.consumeAsync(purchase, new BillingHelper.ConsumeListener() {
                        @Override
                        public void onConsumeFinished(BillingResult r) {
                            setLoading(false);
                            setStatus("\nconsumed item: " + r);
                            // After the consume finishes, success enables buy and disables
                            // consume, while failure leaves consume enabled for another try.
                            if (findViewById(R.id.btn_consume) != null) {
                                findViewById(R.id.btn_consume).setEnabled(r.isFailure());
                                findViewById(R.id.btn_buy).setEnabled(r.isSuccess());
                            }
                            if (r.isFailure())
                                Log.d("consume item", "failure");
                        }
                    });
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }
            }
            else
                setStatus("purchase is null");

        }
        if (v.getId() == R.id.btn_buy)
        {
            setStatus("\nпокупка...");
            setLoading(true);
            buyButtonsLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            try {
                // The final argument "bubuka" is sent as the developer payload and compared with
                // the returned purchase in the callback. This listener fires only after
                // onActivityResult has forwarded the result to the helper.
                billingHelper.launchPurchaseFlow(BuyAdOffActivity.this, adSkuId,
                        new BillingHelper.PurchaseListener() {
                            @Override
                            public void onPurchaseFinished(BillingResult r, Purchase info) {
                                setLoading(false);
                                if (billingHelper == null)
                                    return;
                                if (r.isFailure())
                                {
                                    setStatus("\nошибка при покупке.");
                                }
                                else if (!info.developerPayload.equals("bubuka"))
                                {
                                    // Reached when the payload returned with the purchase differs
                                    // from the one passed to launchPurchaseFlow.
                                    setStatus("\nневерные данные.");
                                }
                                else if (info.sku.equals(adSkuId))
                                {
                                    setStatus("\nПокупка успешна. Перейдите в основное меню.");
                                    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(BuyAdOffActivity.this);
                                    SharedPreferences.Editor ed = sPref.edit();
                                    // store a random odd value to mark the purchase
                                    int key =(int)( 1 + Math.random() * 100);
                                    if (key % 2 == 0) ++key;
                                    ed.putInt("dfdfdf" , key);
                                    ed.commit();
                                    Toast.makeText(BuyAdOffActivity.this, "Спасибо за покупку! Реклама отключена!",Toast.LENGTH_SHORT).show();
                                    // Closes the screen after three seconds so the toast and
                                    // status can be read; the isFinishing check avoids calling
                                    // finish when the user has already left.
                                    Thread th = new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                Thread.sleep(3000);
                                                if (!isFinishing())
                                                    finish();
                                            }
                                            catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    th.start();
                                }
                                else
                                {
                                    // A successful purchase of any other sku only reports the sku,
                                    // and no preference is written.
                                    setStatus("покупка успешна  :" + info.sku);
                                }
                            }
                        },
                        "bubuka");
            }
            catch (BillingHelper.BillingException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // dispose releases the billing connection, and setting the field to null makes any pending
        // callbacks return early.
        if (billingHelper != null) billingHelper.dispose();
        billingHelper = null;
    }
}
