// Stand-in for the app store's in-app billing service (the store is not rebuilt here). It knows
// the product sku_ad, keeps the items that the user owns, and answers unpaid to every purchase:
// only a test's own call to setPaid or give can make a purchase go through or give an item.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStore {

    /** An owned item: its sku, the developer payload of its purchase and its purchase token. */
    public static final class Item {
        public final String sku;
        public final String payload;
        public final String token;

        Item(String sku, String payload, String token) {
            this.sku = sku;
            this.payload = payload;
            this.token = token;
        }
    }

    private static final Map<String, String[]> products = new HashMap<>();
    private static final Map<String, Item> owned = new LinkedHashMap<>();
    private static boolean paid;
    private static int purchases;

    static {
        products.put("sku_ad", new String[] {"29,00 ₽", "Отключение рекламы"});
    }

    private BillingStore() {
    }

    /** The price and the description of a product, or null for an unknown sku. */
    public static synchronized String[] details(String sku) {
        return products.get(sku);
    }

    /** The items that the user owns. */
    public static synchronized List<Item> owned() {
        return new ArrayList<>(owned.values());
    }

    /** Buys a product: the item bought, or null when it is unpaid or unknown. */
    public static synchronized Item buy(String sku, String payload) {
        if (!paid || !products.containsKey(sku)) {
            return null;
        }
        return give(sku, payload);
    }

    /** Consumes an owned item: false when no item has that token. */
    public static synchronized boolean consume(String token) {
        return owned.remove(token) != null;
    }

    /** For a test only: makes the purchases that follow paid, or unpaid again. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For a test only: gives the user an item, as an earlier purchase would have. */
    public static synchronized Item give(String sku, String payload) {
        Item item = new Item(sku, payload, sku + ":" + (++purchases));
        owned.put(item.token, item);
        return item;
    }
}
