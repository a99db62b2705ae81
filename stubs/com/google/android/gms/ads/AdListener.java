/*
 * Stand-in for Google Mobile Ads (an ad service): 
 * told when an interstitial closes, which never happens here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
