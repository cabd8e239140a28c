/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here. No ad ever loads: every
 * request reports a failure to its listener, and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
