/*
 * Stand-in for Google Mobile Ads' banner view (see MobileAds.java): an empty view whose load fails.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.fail(holder);
    }
}
