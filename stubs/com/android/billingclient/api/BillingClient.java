/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    // The store: owned purchases by token, shared by every client in the process.
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sUserPays = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Only a test calls this: whether the user pays in the next billing flows (default: no).
     */
    public static void setUserPays(boolean pays) {
        sUserPays = pays;
    }

    /**
     * The context is ignored and build never checks its inputs, so a client without a listener is
     * built here, where the real builder throws.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Ready at once, before the posted setup callback runs, and no disconnect is ever
        // reported; the real client is ready only after binding to the Play service.
        mReady = true;
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        mReady = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProducts) {
            if (ProductType.INAPP.equals(product.mProductType)) {
                // Every requested one-time product id is found, with no price or title; the real
                // query returns only products set up in the store.
                details.add(new ProductDetails(product.mProductId));
            }
        }
        mHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(details)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.mProductDetailsParamsList.get(0).mProductDetails.getProductId();
        // No purchase screen is shown: the static flag picks paid or canceled, and an owned
        // product turns either into ITEM_ALREADY_OWNED.
        int code = sUserPays ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED;
        for (Purchase purchase : sOwned.values()) {
            if (purchase.getSkus().contains(productId)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), "GPA." + UUID.randomUUID(),
                    System.currentTimeMillis(), productId);
            sOwned.put(purchase.getPurchaseToken(), purchase);
            purchases = new ArrayList<>();
            purchases.add(purchase);
        }
        final int result = code;
        final List<Purchase> list = purchases;
        mHandler.post(() -> mListener.onPurchasesUpdated(new BillingResult(result), list));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(sOwned.values());
        mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = sOwned.remove(params.mPurchaseToken) != null
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.mPurchaseToken));
    }
}
