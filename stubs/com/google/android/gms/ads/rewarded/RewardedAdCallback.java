/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves; ads are not rebuilt.
 * Ads load at once and showing one calls its callbacks straight away.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the SDK's onRewardedAdFailedToShow.
 */
public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }
}
