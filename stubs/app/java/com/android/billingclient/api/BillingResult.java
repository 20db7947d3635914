/*
 * Stand-in for the Play Billing library (see README): no store can be reached here, so this
 * stand-in offers no product, owns no purchase and never completes one. The app stays unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
