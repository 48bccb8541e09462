/*
 * Wraps the static BillingStore calls in asynchronous requests that answer through listeners.
 * startSetup must finish first, because it marks the helper ready and every later request calls
 * checkReady before posting its work. Each request posts a Runnable to a main-looper Handler. The
 * store is therefore called, and the listener answered, on the main thread after the requesting
 * method has already returned. dispose clears the ready flag and drops every posted Runnable that
 * has not run yet, so those listeners are never called.
 */
package com.lorretix.rurules.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingStore;

import java.util.List;

/**
 * Talks to the app store's billing service: setup, inventory queries, purchases and consumption.
 * Every result reaches its listener on the main looper; requests before setup or after dispose
 * throw BillingException.
 */
public class BillingHelper {

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeFinished(BillingResult result);
    }

    /**
     * All work goes to the main looper, so the Runnables run one at a time in the order they were
     * posted, and dispose can cancel all of them with one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // the app's public key; the store's stand-in signs no answer, so none is checked against it
    final String publicKey;
    /**
     * Set only inside the Runnable that startSetup posts, so a request made right after
     * startSetup, before the looper has run, still fails checkReady.
     */
    boolean setupDone = false;
    /**
     * No method ever clears this, so a disposed helper refuses every request even if startSetup is
     * called again and sets setupDone.
     */
    boolean disposed = false;

    public BillingHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Checks disposed first, because dispose also clears setupDone; a disposed helper therefore
     * reports being disposed rather than not being set up.
     */
    private void checkReady() throws BillingException {
        if (disposed) throw new BillingException("billing helper is disposed");
        if (!setupDone) throw new BillingException("billing setup is not done");
    }

    /**
     * Never throws and always reports OK, even after dispose, but it cannot make a disposed helper
     * ready again.
     */
    public void startSetup(final SetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "setup done"));
            }
        });
    }

    /**
     * checkReady throws before anything is posted, so on failure the listener is never called.
     */
    public void queryInventoryAsync(final List<String> skus, final InventoryListener listener)
            throws BillingException {
        checkReady();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : skus) {
                    // A sku the store has no details for is left out, so getSkuDetails returns
                    // null for it instead of the whole query failing; details[0] becomes the price
                    // and details[1] the description.
                    String[] details = BillingStore.details(sku);
                    if (details != null)
                        inventory.skuDetails.put(sku, new Inventory.SkuDetails(details[0], details[1]));
                }
                // Every owned item is listed whether or not its sku was asked for. Items are keyed
                // by sku, so if two owned items share a sku, only the one listed last is kept.
                for (BillingStore.Item item : BillingStore.owned())
                    inventory.purchases.put(item.sku, new Purchase(item.sku, item.payload, item.token));
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "inventory"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, final PurchaseListener listener,
                                   final String developerPayload) throws BillingException {
        checkReady();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null item means the store took no payment: the listener gets UNPAID and a null
                // Purchase, so a listener must check the result before using the purchase.
                BillingStore.Item item = BillingStore.buy(sku, developerPayload);
                if (item == null)
                    listener.onPurchaseFinished(new BillingResult(BillingResult.UNPAID, "not paid"), null);
                else
                    listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "purchased"),
                            new Purchase(item.sku, item.payload, item.token));
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) throws BillingException {
        checkReady();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The purchase's token, not its sku, tells the store what to consume; a false
                // answer is reported as NOT_OWNED.
                if (BillingStore.consume(purchase.token))
                    listener.onConsumeFinished(new BillingResult(BillingResult.OK, "consumed"));
                else
                    listener.onConsumeFinished(new BillingResult(BillingResult.NOT_OWNED, "item not owned"));
            }
        });
    }

    /**
     * The store answers a purchase without a screen of its own, so no activity result is the
     * helper's to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
        // A null token removes every callback and message of this handler, so Runnables posted but
        // not yet run are dropped and their listeners never hear back.
        handler.removeCallbacksAndMessages(null);
    }
}
