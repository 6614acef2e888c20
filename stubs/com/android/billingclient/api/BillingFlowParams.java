/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> mProductDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list) {
        mProductDetailsParamsList = list;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> mList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            mList = list;
            return this;
        }

        /**
         * Here this and the profile id setter drop their argument; Play Billing keeps both.
         */
        public Builder setObfuscatedAccountId(String accountId) {
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            return this;
        }

        /**
         * Accepts a null or empty list here, where Play Billing's build throws.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(mList);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails mProductDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            mProductDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails mProductDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                mProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(mProductDetails);
            }
        }
    }
}
