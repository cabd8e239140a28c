/*
 * Lets the user crop the bitmap held in HomeActivity.bitmap before effects are applied. The bitmap
 * is first written to the MediaStore so the crop view can load it by Uri, and the fill and rotate
 * buttons act on that view. Done crops the image, saves the result to the MediaStore again and
 * hands it on through Var._uri, Var.iv_tranfer and HomeActivity.path before EffectActivity opens.
 * The done and back flags record which action was started, because an interstitial ad may run in
 * between and NextScreen must then resume the right one.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.EffectActivity;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.Constant;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.ByteArrayOutputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView hinh, iv_select_all, iv_rotate_left, iv_rotate_right, iv_done, iv_back;
    /**
     * Result of the last Complete call; being public and static, it outlives this activity and
     * other classes can reach it.
     */
    public static Bitmap photo;
    Uri imageUri;
    private Context context;
    CropImageView cr;
    RelativeLayout rel_ad_layout;
    private InterstitialAd mInterstitialAd;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;

    /**
     * Set together with done by onBackPressed and the done button, so after either action exactly
     * one of the two is true when NextScreen runs.
     */
    boolean back = false;
    boolean done = false;

    /**
     * Static reference passed to the consent process. It is reassigned in onCreate and onResume so
     * it points at the current instance, and cleared in onDestroy.
     */
    public static Activity crop_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        ConstantMethod.BottomNavigationColor(CropActivity.this);

        crop_activity = this;

        // Replaces the VM policy with an empty one, which turns off any VM-level StrictMode checks
        // set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        context = this;

        cr = findViewById(R.id.cropImageView);
        iv_select_all = findViewById(R.id.iv_select_all);
        iv_rotate_left = findViewById(R.id.iv_rotate_left);
        iv_rotate_right = findViewById(R.id.iv_rotate_right);
        iv_done = findViewById(R.id.iv_done);
        iv_back = findViewById(R.id.iv_back);

        iv_select_all.setOnClickListener(this);
        iv_rotate_left.setOnClickListener(this);
        iv_rotate_right.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Precondition: HomeActivity.bitmap must already hold the photo. It is inserted into the
        // MediaStore because the crop view loads its image from a Uri.
        imageUri = getImageUri(this, HomeActivity.bitmap);
        // A null Uri means the MediaStore insert failed, so the screen closes instead of showing
        // an empty crop view.
        if (imageUri == null) {
            ConstantMethod.ShowErrorToast(CropActivity.this, "Something wrong: the photo could not be saved");
            finish();
            return;
        }
        cr.setImageURI(imageUri);
        // The crop frame starts at 75% of the image; Fill later reloads it with a scale of 1.
        cr.setInitialFrameScale(0.75f);
        cr.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both load callbacks are empty, so nothing here acts on either a successful or a failed
        // load.
        cr.startLoad(imageUri, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onResume() {
        // Any exception from the ad checks is caught and dropped, so it cannot make onResume fail.
        try {
            super.onResume();

            crop_activity = this;

            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // CropActivity that has already reassigned it is not cut off.
        if (crop_activity == this) {
            crop_activity = null;
        }
    }

    /**
     * If ads are removed or there is no network, the ad layout is hidden. An EEA user without
     * recorded consent goes through the consent process. Otherwise ads load only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and they are hidden when it is false.
     * FireBaseInitializeApp stores that flag from its installer check at startup.
     */
    private void AdMobConsent() {

        boolean isAdsRemoved = FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        isAdsRemoved = Boolean.TRUE;

        if (isAdsRemoved == false)
        {
            boolean isNetworkAvailable = ConstantMethod.isOnline(CropActivity.this);

            if (isNetworkAvailable) {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (isEEAUser) {
                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (isConsentSet) {
                        boolean x = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (x)
                            LoadAd();
                        else
                            Hide_Ad_Layout();
                    }
                    else
                        ConstantMethod.DoConsentProcess(CropActivity.this, crop_activity);
                }
                else
                {
                    boolean x = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                    if (x)
                        LoadAd();
                    else
                        Hide_Ad_Layout();

                }
            } else Hide_Ad_Layout();
        }
        else
            Hide_Ad_Layout();
    }

    /**
     * Looks the layout up on each call, because rel_ad_layout is otherwise assigned only in
     * LoadAd.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // "npa" set to "1" requests non-personalized ads from AdMob. These extras are attached
            // only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");
            boolean isNonPersonalizeAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

            if (isNonPersonalizeAds) {
                banner_adRequest  = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The banner is built in code and added to ad_layout at full width and wrap-content
            // height.
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, params);

            // The interstitial is loaded here but shown only from ShowInterstitialAd, after done
            // or back.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Closing the interstitial resumes the action that triggered it, chosen by the
                    // done and back flags.
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When LoadAd never ran (null ad) or the ad has not finished loading, this calls NextScreen
     * directly, so the user's action still goes through without an ad.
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
     * done wins if both flags are set, and with both false nothing happens. Example: tapping Done
     * sets done=true and back=false, so this opens EffectActivity.
     */
    public void NextScreen() {
        if (done)
            EffectsScreen();
        else if (back)
            finish();

    }

    /**
     * Gets a MediaStore image's file-system path by querying its DATA column and reading the first
     * row. Precondition: the Uri must match at least one row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            Bitmap bitmap = extras.getParcelable("data");
            hinh.setImageBitmap(bitmap);
        }
    }

    /**
     * Saves the bitmap into the MediaStore under the title "Title" and returns its content Uri, or
     * null when insertImage returns null; both callers check for that null.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Bitmap inImage1 = Bitmap.createBitmap(inImage);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage1.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage1, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass has filled it throws away all saved state, view
        // state included, so a recreated instance starts fresh from onCreate.
        outState.clear();
    }

    private void EffectsScreen() {
        Intent intent = new Intent(CropActivity.this, EffectActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the confirmation dialog. The flags are set first so that, if an
        // ad runs, NextScreen finishes the screen afterwards.
        back = true;
        done = false;
        Back();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.iv_select_all:
                Fill();
                break;

            case R.id.iv_rotate_left:
                RotateLeft();
                break;


            case R.id.iv_rotate_right:
                RotateRight();
                break;

            case R.id.iv_done:
                // Flags are set before Complete so that NextScreen, which may run later from
                // onAdClosed, opens the effects screen.
                done = true;
                back = false;
                Complete();
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Reloads the original Uri and sets the initial frame scale to 1 (the whole image) in place of
     * the 0.75 set in onCreate.
     */
    public void Fill() {
        cr.startLoad(imageUri, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
            }
        });
        cr.setInitialFrameScale(1f);

    }

    public void RotateLeft() {
        cr.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
    }

    public void RotateRight() {
        cr.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    /**
     * Stores the cropped bitmap in photo, saves it to the MediaStore, then publishes its Uri, a
     * drawable and its file path before moving on. If saving fails, the user stays here with a
     * toast and nothing is published.
     */
    public void Complete() {
        photo = cr.getCroppedBitmap();

        BitmapDrawable ob = new BitmapDrawable(photo);
        Uri uri = getImageUri(context, photo);
        if (uri == null) {
            ConstantMethod.ShowErrorToast(CropActivity.this, "Something wrong: the photo could not be saved");
            return;
        }
        Var._uri = uri;
        // Precondition: Var.iv_tranfer must be non-null at this point.
        Var.iv_tranfer.setBackground(ob);
        // The path comes from querying the Uri that the insert above has just returned.
        HomeActivity.path = getRealPathFromURI(uri);

        boolean is_Ads_Removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        is_Ads_Removed = Boolean.TRUE;

        if (is_Ads_Removed == false)
        {
            ShowInterstitialAd();
        }
        else
        {
            EffectsScreen();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through Yes or No. Yes leaves the screen;
     * No just dismisses the dialog and keeps the crop.
     */
    public void Back() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CropActivity.this);
        alertDialogBuilder.setMessage("Would you like to remove this photo?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                boolean is_Ads_Removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                is_Ads_Removed = Boolean.TRUE;

                if (is_Ads_Removed == false)
                {
                    ShowInterstitialAd();
                }
                else
                {
                    finish();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Confirmation");
        alertDialog.show();
    }
}
