/*
 * Carries a response code and message from BillingHelper to its listeners. isSuccess compares only
 * with OK, so UNPAID, NOT_OWNED and any other code all count as failures.
 */
package com.lorretix.rurules.billing;

/**
 * Outcome of a billing request: a response code, 0 on success, and a message.
 */
public class BillingResult {

    public static final int OK = 0;
    public static final int UNPAID = 1;
    public static final int NOT_OWNED = 8;

    final int response;
    final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response " + response + ")";
    }
}
