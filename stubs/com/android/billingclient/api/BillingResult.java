/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    /**
     * Only a code here; the real result also carries a debug message.
     */
    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
