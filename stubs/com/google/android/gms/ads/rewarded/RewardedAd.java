/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads succeed with a network
 * connection and fail without one. Results come later on the main looper.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        boolean online = MobileAds.isOnline(context);
        sHandler.post(() -> {
            if (online) {
                callback.onAdLoaded(new RewardedAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError("No network"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /**
     * The ad plays through: shown, reward earned, dismissed.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // All three callbacks run in one posted task with no screen; the activity is ignored and
        // the reward is always granted.
        sHandler.post(() -> {
            mCallback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem());
            mCallback.onAdDismissedFullScreenContent();
        });
    }
}
