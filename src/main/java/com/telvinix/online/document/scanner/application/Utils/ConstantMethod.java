/*
 * Static helpers used by the screens, with no shared state except two FastSave flags. SaveConsent
 * writes ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS and then recreates the activity.
 * LoadUnifiedNativeAd reads SHOW_NON_PERSONALIZE_ADS on each call to decide whether its request
 * asks for non-personalised ads. The native ad unit id is read from Constant when the loader is
 * built, so that field has to be filled before the first ad load.
 */
package com.telvinix.online.document.scanner.application.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.telvinix.online.document.scanner.application.R;

/**
 * Helpers shared by the screens: bar colour, font, network state, toasts, the native ad and the
 * ad consent question.
 */
public class ConstantMethod {

    /**
     * Colours the navigation bar with colorPrimary; the API has one from Lollipop on.
     */
    public static void BottomNavigationColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }

    /**
     * The typeface is loaded from assets again on every call, and the file must exist at that
     * asset path or creation fails.
     */
    public static Typeface ChangeTypeFaceGOTHICB(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Requests a native ad into the activity's ad_layout; the layout is hidden when none loads.
     */
    public static void LoadUnifiedNativeAd(final Activity activity) {
        // The calling activity's layout must contain ad_layout. Both listeners below write to this
        // view when the load ends.
        final RelativeLayout ad_layout = activity.findViewById(R.id.ad_layout);

        AdRequest.Builder request = new AdRequest.Builder();
        // With the default of false, requests stay personalised until an answer is stored, and a
        // changed answer applies from the next request on.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            Bundle extras = new Bundle();
            // The AdMob adapter reads npa set to 1 as a request for non-personalised ads.
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdLoader adLoader = new AdLoader.Builder(activity, Constant.ad_mob_native_ad_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        TextView headline = new TextView(activity);
                        headline.setText(unifiedNativeAd.getHeadline());
                        // Clearing the layout first means a later load replaces the earlier
                        // headline instead of adding a second one.
                        ad_layout.removeAllViews();
                        ad_layout.addView(headline);
                        ad_layout.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        ad_layout.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(request.build());
    }

    /**
     * Asks whether ads may be personalised, stores the answer and recreates the activity so that
     * its ad check runs again with the consent set.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        // Because the dialog cannot be cancelled, it closes only through one of its two buttons,
        // so every dismissal stores an answer.
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("May we show you ads picked for your interests?")
                .setCancelable(false)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean non_personalize) {
        // Both flags are written before recreate, so they are already stored when the activity is
        // rebuilt. ADS_CONSENT_SET records that the question has been answered.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        activity.recreate();
    }

    /**
     * Error toasts stay up long and success toasts short, and both show the message as given.
     */
    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
