/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String mProductId;

    ProductDetails(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
