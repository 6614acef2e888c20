/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads succeed with a network
 * connection and fail without one. Results come later on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Nothing is drawn and size and unit id go unused; the real view throws unless both are set
     * first.
     */
    public void loadAd(AdRequest adRequest) {
        boolean online = MobileAds.isOnline(getContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                mAdListener.onAdLoaded();
            } else {
                mAdListener.onAdFailedToLoad(new LoadAdError("No network"));
            }
        });
    }

    public void destroy() {
    }
}
