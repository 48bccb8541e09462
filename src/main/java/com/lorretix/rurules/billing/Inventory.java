/*
 * Holds two maps that BillingHelper fills during an inventory query and that callers only read:
 * product details keyed by sku, and owned purchases keyed by sku.
 */
package com.lorretix.rurules.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and the user's purchases, as the store gave them.
 */
public class Inventory {

    /** Price and description of a product. */
    public static class SkuDetails {
        public final String price;
        public final String description;

        SkuDetails(String price, String description) {
            this.price = price;
            this.description = description;
        }
    }

    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        // Returns null for a sku that was not asked for, or that the store had no details for.
        return skuDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
