/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mPurchaseToken;
    private final String mOrderId;
    private final long mPurchaseTime;
    private final String mProductId;

    Purchase(String purchaseToken, String orderId, long purchaseTime, String productId) {
        mPurchaseToken = purchaseToken;
        mOrderId = orderId;
        mPurchaseTime = purchaseTime;
        mProductId = productId;
    }

    public List<String> getSkus() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    /**
     * Always PURCHASED here; the real class can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
