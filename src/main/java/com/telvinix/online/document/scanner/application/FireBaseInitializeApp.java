/*
 * Prepares the ad SDKs and shared settings when the process starts. It initializes AdMob and
 * Audience Network and opens FastSave. It stores whether the app came from a Play installer under
 * GOOGLE_PLAY_STORE_USERS_ONLY, which the activities' ad checks read. It then fills Constant with
 * ad and key values that the native library returns as "::"-separated strings.
 */
package com.telvinix.online.document.scanner.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.Utils.Constant;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();

        // Saved for getInstance, which returns null until this onCreate has run.
        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(),getApplicationContext().getString(R.string.admob_app_id));

        // FastSave must be initialized before the saveBoolean call below and before any activity
        // reads from it.
        FastSave.init(getApplicationContext());

        AudienceNetworkAds.initialize(this);

        boolean x = verifyInstallerId(getApplicationContext());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",x);

        /* Ad ids come from the native library as "::"-separated values */
        String[] values_from_admob = StringAdmobCode().split("::");

        // The string needs at least eight parts; one with seven parts throws
        // ArrayIndexOutOfBoundsException at index 7 during app start.
        Constant.admob_pub_id = values_from_admob[0];
        Constant.admob_app_id = values_from_admob[1];
        Constant.admob_banner_ad_unit = values_from_admob[2];
        Constant.admob_interstial_ad_id = values_from_admob[3];
        Constant.ad_mob_native_ad_id = values_from_admob[4];
        Constant.MERCHANT_ID = values_from_admob[5];
        Constant.Inapp_PublicKey = values_from_admob[6];
        Constant.firebase_key = values_from_admob[7];

        String[] values_from_fb = StringFBCode().split("::");

        // This string likewise needs at least three "::"-separated parts.
        Constant.fb_native_banner_id = values_from_fb[0];
        Constant.fb_native_id = values_from_fb[1];
        Constant.fb_interstitial_id = values_from_fb[2];

    }

    /**
     * Returns true only when the installer package is one of the two listed. A null installer,
     * which getInstallerPackageName returns when no installer is recorded, yields false.
     */
    public static boolean verifyInstallerId(Context context) {

        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    public native String StringAdmobCode();

    public native String StringFBCode();

    static {
        // Loading the library in the static initializer binds the native methods before onCreate
        // calls them.
        System.loadLibrary("native-lib");
    }
}
