/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads succeed with a network
 * connection and fail without one. Results come later on the main looper.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
