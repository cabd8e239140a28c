/*
 * Stand-in for Google Mobile Ads' AdMob adapter, an ad service that is not rebuilt here: only the
 * class token that AdRequest.Builder.addNetworkExtrasBundle takes.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
