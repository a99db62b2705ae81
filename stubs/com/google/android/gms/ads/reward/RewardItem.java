/*
 * Stand-in for Google Mobile Ads (an ad service): 
 * a reward, which only a test's own call delivers.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
