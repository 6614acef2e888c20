/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads succeed with a network
 * connection and fail without one. Results come later on the main looper.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
