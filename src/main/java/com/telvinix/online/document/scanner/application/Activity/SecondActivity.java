/*
 * Hub screen with scan, PDF-list and back buttons. Scan and PDF first request camera and storage
 * permissions through TedPermission; once granted, they store the chosen action in action_name and
 * open the target screen. In the interstitial path, ShowInterstitialAd either shows a loaded ad,
 * whose close runs NextScreen, or calls NextScreen at once; NextScreen then routes by action_name,
 * so the action must be stored before any ad is shown. Back returns to StartActivity. Scan keeps
 * this screen on the stack, while PDF and back finish it.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.Constant;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class SecondActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onResume and passed with this activity to the consent process.
     */
    Activity second_activity = null;
    /**
     * Starts as "back"; NextScreen compares it case-insensitively with BACK, SCAN and PDF, and any
     * other value makes NextScreen do nothing.
     */
    String action_name = "back";
    String BACK = "back", SCAN = "scan", PDF = "pdf";
    ImageView iv_scan, iv_pdf, iv_back;
    RelativeLayout ad_layout;
    private InterstitialAd mInterstitialAd;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        ConstantMethod.BottomNavigationColor(this);

        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        iv_pdf = findViewById(R.id.iv_pdf);
        iv_pdf.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            second_activity = SecondActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Same decision as in the PDF screen, but when ads are allowed it also prepares an
     * interstitial through LoadAd alongside the native ad.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are switched off regardless of the saved setting.
        if (false) {

            if (ConstantMethod.isOnline(SecondActivity.this)) {

                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {

                    boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_ads_consent_set) {
                        boolean is_show_admob_ads_google_play_store_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_show_admob_ads_google_play_store_only) {
                            ConstantMethod.LoadUnifiedNativeAd(SecondActivity.this);
                            LoadAd();
                        } else {

                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(SecondActivity.this, second_activity);
                    }

                } else {
                    boolean is_show_admob_ads_google_play_store_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_show_admob_ads_google_play_store_only) {
                        ConstantMethod.LoadUnifiedNativeAd(SecondActivity.this);
                        LoadAd();
                    } else {

                        Hide_Ad_Layout();
                    }
                }
            } else {

                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    private void Hide_Ad_Layout() {
        ad_layout = findViewById(R.id.ad_layout);
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the request and a fresh InterstitialAd on each call, replacing any earlier one. With
     * SHOW_NON_PERSONALIZE_ADS true, the extras bundle npa="1" is attached for the AdMob adapter;
     * otherwise a plain request is used.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean is_show_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (is_show_non_personalize_ads) {

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            mInterstitialAd = new InterstitialAd(SecondActivity.this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            // Only closing matters here: onAdClosed continues to NextScreen so the user reaches
            // the chosen screen after dismissing the ad. A failed load leaves isLoaded false,
            // which ShowInterstitialAd handles.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation never waits on an ad. Example: with mInterstitialAd null, or created but not yet
     * loaded, NextScreen runs right away; only a loaded ad is shown, and its close then calls
     * NextScreen.
     */
    private void ShowInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Example: action_name "pdf" matches PDF and opens PdfScreen; "Scan" matches SCAN despite the
     * case and opens HomeScreen.
     */
    public void NextScreen() {
        if (action_name.equalsIgnoreCase(SCAN)) {
            HomeScreen();
        } else if (action_name.equalsIgnoreCase(PDF)) {
            PdfScreen();
        } else if (action_name.equalsIgnoreCase(BACK)) {
            StartScreen();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_pdf:
                // onPermissionGranted runs only when all three permissions are granted; the empty
                // denial handler leaves the user on this screen.
                TedPermission.with(SecondActivity.this)
                        .setPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Stored before the branch so that, on the ad path, NextScreen
                                // routes to the PDF list.
                                action_name = PDF;

                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                if (false) {
                                    ShowInterstitialAd();
                                } else {
                                    PdfScreen();
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> arrayList) {
                            }
                        })
                        .check();
                break;
            case R.id.iv_scan:
                TedPermission.with(SecondActivity.this)
                        .setPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Stored before the branch so that NextScreen routes to HomeScreen
                                // on the ad path.
                                action_name = SCAN;

                                FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                                if (false) {
                                    ShowInterstitialAd();
                                } else {
                                    HomeScreen();
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> arrayList) {
                            }
                        })
                        .check();
                break;
        }
    }

    /**
     * Finishes this screen; PdfActivity's back starts a new SecondActivity instead of returning to
     * this one.
     */
    private void PdfScreen() {
        Intent intent = new Intent(SecondActivity.this, PdfActivity.class);
        intent.putExtra("is_from_named", false);
        startActivity(intent);
        finish();
    }

    /**
     * Does not finish, so back from HomeActivity returns to this screen.
     */
    private void HomeScreen() {
        final Intent intent = new Intent(SecondActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    private void StartScreen() {
        Intent intent = new Intent(SecondActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; routing goes through action_name, set to BACK, so the
        // ad path also ends in StartScreen.
        action_name = BACK;

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (false) {
            ShowInterstitialAd();
        } else {
            StartScreen();
        }
    }
}
