/*
 * Lets the user tune six image adjustments (contrast, brightness, sharpness, saturation, exposure,
 * white balance) on a page image, then hands the result to WaterMarkActivity. onCreate decodes
 * Imagepdf.png from the external .TempDir into the static bitmapResized_filter and copies the
 * rotation of Var.iv_tranfer. Picking a tool opens the seek bar, and releasing the bar stores that
 * tool's value; applyProgress then re-renders all six filters together from that bitmap on a
 * worker thread. The done button snapshots rel_image, saves it as Imagefilter.png and publishes
 * its URI, rotation and rotate counts through Var and Count before opening the watermark screen.
 * The back and done flags tell NextScreen where to go after an interstitial closes.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.Processing.Count;
import com.telvinix.online.document.scanner.application.Processing.ImageViewHelper_Effect;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.Constant;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;
import com.telvinix.online.document.scanner.application.Utils.GPUImageFilterTools;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class FilterActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static source bitmap for filtering: it is decoded in onCreate, scaled by applyProgress, and
     * replaced by the rel_image snapshot when the user taps done.
     */
    public static Bitmap bitmapResized_filter;
    ImageView iv_brightness, iv_contrast, iv_saturation, iv_sharpness, iv_exposure, iv_whitebalance;
    ImageButton btn_cancel, btn_ok;
    /**
     * Static handle to the live instance, set in onCreate and onResume and handed to the consent
     * flow; onDestroy clears it.
     */
    public static Activity filter_activity;
    private RelativeLayout buttons_lay, seekbar_lay;
    private SeekBar seekBar;
    private GPUImage gpuImage;
    /**
     * Selected tool: 0 means none yet, and 1 to 6 match the cases in onClick. Both
     * onStopTrackingTouch and cancel use it to choose which value to change.
     */
    private int currentActive = 0;
    /**
     * Stored seek bar positions, one for each adjustment. All six start at 50, and cancel puts the
     * selected one back to 50.
     */
    private int brightnessProg = 50, contrastProg = 50, exposureProg = 50, saturationProg = 50, sharpnessProg = 50, whiteBalProg = 50;
    ImageView iv_back, iv_done;
    ImageView iv;
    /**
     * Filtered result written by the worker thread in applyProgress and read on the UI thread by
     * the dialog's dismiss listener.
     */
    Bitmap tempBit;
    RelativeLayout rel_image;
    /**
     * Output size, computed just before each render from rel_image and shared by applyProgress and
     * the done task.
     */
    private int width = 0, height = 0;
    /**
     * Chooses between the fixed 595-wide output and the on-screen size. It starts true and nothing
     * in this class reassigns it.
     */
    private boolean isA4 = true;
    private InterstitialAd mInterstitialAd;
    AdRequest interstitial_adRequest,banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Var.iv_tranfer must already be set by the screen that starts this one, since its
        // rotation is read at once below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        ConstantMethod.BottomNavigationColor(FilterActivity.this);

        filter_activity = this;

        buttons_lay = findViewById(R.id.buttons_lay);
        seekbar_lay = findViewById(R.id.seekbar_lay);
        seekBar = findViewById(R.id.seekbar);


        gpuImage = new GPUImage(FilterActivity.this);

        rel_image = findViewById(R.id.rel_image);

        // decodeFile returns null if the file is missing or can't be decoded; the image view is
        // then empty and the later scaling throws inside the worker's catch.
        bitmapResized_filter = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/.TempDir/Imagepdf.png").getPath());
        iv = findViewById(R.id.imageView);
        iv.setImageBitmap(bitmapResized_filter);

        iv.setRotation(Var.iv_tranfer.getRotation());

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        iv_contrast = findViewById(R.id.iv_contrast);
        iv_contrast.setOnClickListener(this);

        iv_brightness = findViewById(R.id.iv_brightness);
        iv_brightness.setOnClickListener(this);

        iv_sharpness = findViewById(R.id.iv_sharpness);
        iv_sharpness.setOnClickListener(this);

        iv_saturation = findViewById(R.id.iv_saturation);
        iv_saturation.setOnClickListener(this);

        iv_exposure = findViewById(R.id.iv_exposure);
        iv_exposure.setOnClickListener(this);

        iv_whitebalance = findViewById(R.id.iv_whitebalance);
        iv_whitebalance.setOnClickListener(this);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    /**
     * Runs the ad decision again each time the screen comes back; any exception thrown by it is
     * caught and dropped here.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            filter_activity = this;

            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this instance, so an older instance
        // being destroyed can't null out a newer one.
        if (filter_activity == this) {
            filter_activity = null;
        }
    }

    /**
     * Decision order: online, then EEA status, then saved consent, then the store flag. Only the
     * store flag being true leads to LoadAd; every other path hides the ad layout or starts the
     * consent process.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off; the stored flag is read but not used.
        final boolean REMOVE_ADS = true;
        if (!REMOVE_ADS) {
            if (ConstantMethod.isOnline(FilterActivity.this)) {
                boolean EEA_USER = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (EEA_USER) {
                    boolean ADS_CONSENT_SET = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ADS_CONSENT_SET) {
                        boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (GOOGLE_PLAY_STORE_USERS_ONLY) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(FilterActivity.this, filter_activity);
                    }
                } else {
                    boolean GOOGLE_PLAY_STORE_USERS_ONLY = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (GOOGLE_PLAY_STORE_USERS_ONLY) {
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
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds a banner and an interstitial request. With SHOW_NON_PERSONALIZE_ADS set, both carry
     * the npa=1 extra, which asks AdMob for non-personalized ads.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean SHOW_NON_PERSONALIZE_ADS = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (SHOW_NON_PERSONALIZE_ADS) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            AdView adView = new AdView(FilterActivity.this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Constant.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(adView, params);


            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation never waits for an ad: if no interstitial exists or it hasn't loaded, NextScreen
     * runs at once.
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
     * With done set, it opens the watermark screen. With back set, it finishes. With neither set,
     * it does nothing.
     */
    public void NextScreen() {
        if (done) {
            WaterMark_Screen();
        } else if (back) {
            finish();
        }
    }

    public void WaterMark_Screen() {
        startActivity(new Intent(FilterActivity.this, WaterMarkActivity.class));
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap at the view's own size, returning null if
     * anything throws (for example, a zero width or height makes createBitmap fail).
     */
    public static Bitmap loadBitmapFromView(View v) {
        try {
            // A view that hasn't been measured is measured unconstrained and laid out at the
            // origin, so it has a size to draw at.
            if (v.getMeasuredHeight() <= 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                return b;
            }
            // A view that is already laid out is drawn at its current width and height, and layout
            // is rerun with its existing bounds.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(c);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts a copy of the bitmap into the shared image store under the title "Title" and returns
     * its content URI, or null when insertImage returns no path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Bitmap OutImage = Bitmap.createBitmap(inImage);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), OutImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Swaps the tool buttons for the seek bar and loads that tool's stored value. The caller
     * detaches the listener first, so the progress is set before this activity listens again.
     */
    private void showSeekbarLayout(int prog) {
        seekbar_lay.setVisibility(View.VISIBLE);
        buttons_lay.setVisibility(View.GONE);
        seekBar.setProgress(prog);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Re-renders the full filter chain from bitmapResized_filter each time, so the six values
     * always act together and never stack on earlier output.
     */
    private void applyProgress() {

        // The dialog can't be cancelled, so the user can't touch the tools until the worker
        // dismisses it.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(FilterActivity.this, "", "processing image", true);
        ringProgressDialog.setCancelable(false);

        // The shown layout is read here, on the UI thread; the worker only filters.
        // The output keeps the layout's aspect ratio at a fixed width of 595. For
        // example, a 1080x1440 layout gives height = 1440 * 595 / 1080 = 793.33,
        // truncated to 793. When isA4 is false, the on-screen size is used unchanged.
        if (!isA4) {
            width = rel_image.getWidth();
            height = rel_image.getHeight();
        } else {
            // If rel_image has zero width, the double division yields infinity or NaN and the cast
            // gives Integer.MAX_VALUE or 0; the scaling then throws inside the worker's catch.
            height = (int) ((double) rel_image.getHeight() * 595 / rel_image.getWidth());
            width = 595;
        }

        Drawable drawable = rel_image.getBackground();
        Bitmap bitmap;
        try {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Exception e) {
            rel_image.buildDrawingCache(true);
            bitmap = rel_image.getDrawingCache(true);
        }

        // The filters run off the UI thread; width, height and bitmapResized_filter are read from
        // fields set before the thread starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    GPUImageFilter contrastFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter brightnessFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter sharpnessFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.SHARPEN);
                    GPUImageFilter saturationFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.SATURATION);
                    GPUImageFilter exposureFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.EXPOSURE);
                    GPUImageFilter whitebalanceFilter = GPUImageFilterTools
                            .createFilterForType(FilterActivity.this, GPUImageFilterTools.FilterType.WHITE_BALANCE);


                    // Each stored seek bar value goes to its own filter through FilterAdjuster
                    // before the filters are grouped.
                    new GPUImageFilterTools.FilterAdjuster(contrastFilter).adjust(contrastProg);
                    new GPUImageFilterTools.FilterAdjuster(brightnessFilter).adjust(brightnessProg);
                    new GPUImageFilterTools.FilterAdjuster(sharpnessFilter).adjust(sharpnessProg);
                    new GPUImageFilterTools.FilterAdjuster(saturationFilter).adjust(saturationProg);
                    new GPUImageFilterTools.FilterAdjuster(exposureFilter).adjust(exposureProg);
                    new GPUImageFilterTools.FilterAdjuster(whitebalanceFilter).adjust(whiteBalProg);

                    // The group applies the filters in the order they are added: contrast,
                    // brightness, sharpness, saturation, exposure, then white balance.
                    GPUImageFilterGroup filter_group = new GPUImageFilterGroup();
                    filter_group.addFilter(contrastFilter);
                    filter_group.addFilter(brightnessFilter);
                    filter_group.addFilter(sharpnessFilter);
                    filter_group.addFilter(saturationFilter);
                    filter_group.addFilter(exposureFilter);
                    filter_group.addFilter(whitebalanceFilter);

                    gpuImage.setFilter(filter_group);
                    gpuImage.requestRender();


                    // The filter flag false scales without bilinear filtering. With the default A4
                    // mode, this gives 595 wide by the computed height.
                    Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmapResized_filter, width, height, false);


                    // If any step above throws, tempBit keeps its earlier value, and that is what
                    // the dismiss listener shows.
                    tempBit = gpuImage.getBitmapWithFilterApplied(resizedbitmap);
                    Log.i("testings","Bitmap Congfig : " + tempBit.getConfig());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissing from the worker ends the dialog even after an exception, and it fires
                // the listener that shows tempBit.
                ringProgressDialog.dismiss();
            }
        }).start();

        // The listener runs on the UI thread, which makes it the step that moves the worker's
        // bitmap into the image view.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iv.setImageBitmap(tempBit);
            }
        });
    }

    /**
     * Returns to the tool buttons. The selected value is already stored by onStopTrackingTouch, so
     * OK only changes the layout.
     */
    private void hideSeekbarLayout(boolean anim) throws InterruptedException {
        seekbar_lay.setVisibility(View.GONE);
        buttons_lay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_done:
                // The flags are set before the task starts, so NextScreen opens the watermark
                // screen if an interstitial closes later.
                done = true;
                back = false;
                // The task snapshots rel_image on the UI thread, saves it in the background, then
                // moves on.
                new addThumbToHs2().execute();
                break;
            case R.id.iv_contrast:
                currentActive = 1; // 1 stands for contrast

                // The listener is removed before showSeekbarLayout sets the progress, and
                // showSeekbarLayout attaches it again.
                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(contrastProg);
                break;
            case R.id.iv_brightness:
                currentActive = 2; // 2 stands for brightness

                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(brightnessProg);
                break;
            case R.id.iv_sharpness:
                currentActive = 3; // 3 stands for sharpness

                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(sharpnessProg);
                break;
            case R.id.iv_saturation:
                currentActive = 4; // 4 stands for saturation

                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(saturationProg);
                break;
            case R.id.iv_exposure:
                currentActive = 5; // 5 stands for exposure

                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(exposureProg);
                break;
            case R.id.iv_whitebalance:
                currentActive = 6; // 6 stands for white balance

                seekBar.setOnSeekBarChangeListener(null);
                showSeekbarLayout(whiteBalProg);
                break;
            case R.id.btn_ok:
                try {
                    hideSeekbarLayout(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_cancel:
                // Cancel resets only the selected tool to 50; with currentActive still 0, no value
                // changes, but the image is still rendered again.
                if (currentActive == 1) contrastProg = 50;
                else if (currentActive == 2) brightnessProg = 50;
                else if (currentActive == 3) sharpnessProg = 50;
                else if (currentActive == 4) saturationProg = 50;
                else if (currentActive == 5) exposureProg = 50;
                else if (currentActive == 6) whiteBalProg = 50;

                // Rendering again is needed because the image view still shows output made with
                // the old value.
                applyProgress();
                // The listener is attached at this point, but onProgressChanged is empty, so this
                // only moves the bar.
                seekBar.setProgress(50);
                try {
                    hideSeekbarLayout(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Values are stored and rendered only when the user lets go of the bar, so dragging doesn't
     * start a new render on every step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (currentActive == 1) contrastProg = seekBar.getProgress();
        else if (currentActive == 2) brightnessProg = seekBar.getProgress();
        else if (currentActive == 3) sharpnessProg = seekBar.getProgress();
        else if (currentActive == 4) saturationProg = seekBar.getProgress();
        else if (currentActive == 5) exposureProg = seekBar.getProgress();
        else if (currentActive == 6) whiteBalProg = seekBar.getProgress();

        applyProgress();
    }

    /**
     * Writes the bitmap as PNG into .TempDir on external storage when it is mounted; otherwise it
     * writes to the app's private directory of that name.
     */
    public void saveImg(Bitmap bitmap, String name) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/.TempDir");
            // mkdirs creates .TempDir the first time, and its result isn't checked.
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            file = getDir(".TempDir", Context.MODE_PRIVATE);
        }

        String filePath = file.toString() + "/" + name;
        // try-with-resources closes the buffered stream and the file stream even when writing
        // fails.
        try (FileOutputStream fos = new FileOutputStream(filePath);
             BufferedOutputStream bos = new BufferedOutputStream(fos)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();

        } catch (FileNotFoundException e) {
            // Failures are only logged, so the caller can't tell whether the file was written.
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
    }

    /**
     * Mark whether the user is leaving or moving forward; NextScreen reads them after an
     * interstitial closes.
     */
    boolean back = false, done = false;

    /**
     * Marks the exit as back before BackScreen, so an interstitial closing later finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        back = true;
        done = false;
        BackScreen();
    }

    /**
     * With REMOVE_ADS fixed to true, back finishes the activity at once.
     */
    private void BackScreen() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off; the stored flag is read but not used.
        final boolean REMOVE_ADS = true;
        if (!REMOVE_ADS) {
            ShowInterstitialAd();
        } else {
            finish();
        }
    }

    /**
     * Runs the done flow: onPreExecute snapshots on the UI thread, doInBackground saves and
     * publishes, and onPostExecute moves to the next screen.
     */
    private class addThumbToHs2 extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(FilterActivity.this);
            pd.setMessage("Applying");
            pd.show();

            // The shown layout is read and drawn here, on the UI thread; the background saves the
            // result.
            rel_image = findViewById(R.id.rel_image);
            // Same sizing as applyProgress: for example, a 1000x1500 layout gives height = 1500 *
            // 595 / 1000 = 892.5, truncated to 892.
            if (!isA4) {
                width = rel_image.getWidth();
                height = rel_image.getHeight();
            } else {
                height = (int) ((double) rel_image.getHeight() * 595 / rel_image.getWidth());
                width = 595;
            }

            Drawable drawable = rel_image.getBackground();
            try {
                ((BitmapDrawable) drawable).getBitmap();
            } catch (Exception e) {
                rel_image.buildDrawingCache(true);
                rel_image.getDrawingCache(true);
            }
            // rel_image is laid out by now, so this takes the current-size path. The snapshot
            // replaces the static source bitmap, which is then saved and published.
            bitmapResized_filter = loadBitmapFromView(rel_image);
        }

        /**
         * Runs on the UI thread after the save, so the progress dialog is closed before moving on.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            // Ads are switched off; the stored flag is read but not used.
            final boolean REMOVE_ADS = true;
            if (!REMOVE_ADS) {
                ShowInterstitialAd();
            } else {
                // With REMOVE_ADS fixed to true, the watermark screen opens directly.
                WaterMark_Screen();
            }
        }

        /**
         * Saves the snapshot, then publishes it for the next screen through the static fields in
         * Var and Count.
         */
        protected Void doInBackground(Void... unused) {
            // The file name Imagefilter.png sets this output apart from the Imagepdf.png input
            // read in onCreate.
            saveImg(bitmapResized_filter, "Imagefilter.png");

            // getImageUri runs twice here, so the image view and Var._uri each come from a
            // separate insert into the image store.
            Var.iv_tranfer = new ImageView(FilterActivity.this);
            Var.iv_tranfer.setImageURI(getImageUri(FilterActivity.this, bitmapResized_filter));

            Var._uri = getImageUri(FilterActivity.this, bitmapResized_filter);

            // The snapshot's rotation goes with the image, so the next screen can show it turned
            // the same way.
            Var.iv_tranfer.setRotation(rel_image.getRotation());

            // The rotation counters are copied into Count for use by later screens.
            Count.rotate_left = ImageViewHelper_Effect.rotate_left;
            Count.rotate_right = ImageViewHelper_Effect.rotate_right;

            return null;
        }
    }
}
