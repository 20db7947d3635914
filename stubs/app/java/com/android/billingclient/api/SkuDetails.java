/*
 * Stand-in for the Play Billing library (see README): no store can be reached here, so this
 * stand-in offers no product, owns no purchase and never completes one. The app stays unpaid.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String originalPrice;

    public SkuDetails(String sku, String originalPrice) {
        this.sku = sku;
        this.originalPrice = originalPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }
}
