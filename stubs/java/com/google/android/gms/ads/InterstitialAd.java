/*
 * Stand-in for Google Mobile Ads' interstitial (see MobileAds.java): its load fails, so it is
 * never loaded and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.fail(holder);
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
