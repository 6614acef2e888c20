/*
 * Stand-in for Google Play Billing (not served here): a store in the process. Results come later
 * on the main looper.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
