/*
 * Stand-in for Google Mobile Ads (an ad service): 
 * its rewarded video never loads and never rewards.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
            }

            @Override
            public boolean isLoaded() {
                // Always false, unlike Google Mobile Ads, which reports true once a video has
                // loaded.
                return false;
            }

            @Override
            public void show() {
            }
        };
    }
}
