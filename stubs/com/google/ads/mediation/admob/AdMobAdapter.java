/*
 * Stand-in for Google Mobile Ads (an ad service): 
 * the AdMob network, named in an ad request's extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
