/*
 * Stand-in for Google Mobile Ads' banner view (see MobileAds.java): an empty view in which no ad
 * loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad loads; the app sets no listener on a banner, so there is nothing to tell. */
    public void loadAd(AdRequest request) {
    }
}
