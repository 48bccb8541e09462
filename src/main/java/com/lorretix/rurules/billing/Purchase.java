/*
 * Built by BillingHelper from a store item; its package-private token is what consumeAsync hands
 * back to the store.
 */
package com.lorretix.rurules.billing;

/**
 * An item that the user bought, with the developer payload given when it was bought.
 */
public class Purchase {

    public final String sku;
    public final String developerPayload;
    final String token;

    Purchase(String sku, String developerPayload, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }
}
