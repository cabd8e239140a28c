/*
 * Stand-in for Google Mobile Ads' native ad loader (see MobileAds.java): its load fails.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

    private AdLoader() {
    }

    public void loadAd(AdRequest request) {
        AdRequest.fail(holder);
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped, unlike Google Mobile Ads, which calls it when a native ad
         * loads.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.holder.listener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
