/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads succeed with a network
 * connection and fail without one. Results come later on the main looper.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
