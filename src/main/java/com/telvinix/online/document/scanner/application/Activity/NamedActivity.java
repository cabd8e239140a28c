/*
 * Shows the processed page image from a temporary PNG, lets the user name it, and writes it as a
 * one-page PDF into the app's external folder before opening the PDF screen. onCreate loads
 * .TempDir/Imagewm.png from external storage, copies the rotation of the shared Var.iv_tranfer
 * view onto the preview, and creates the output folder. Save, home and back each record an action
 * in action_name and then either show an interstitial or go straight on. NextScreen maps the
 * recorded action to the next step, so the action must be set before any ad is shown. A successful
 * save and going home both delete the temporary folder.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NamedActivity extends AppCompatActivity implements View.OnClickListener{

    //region create variable
    ImageView iv_save,iv_home,iv_back;
    /**
     * Decoded preview bitmap; null when the PNG is missing or cannot be decoded, since
     * BitmapFactory.decodeFile returns null in that case.
     */
    Bitmap bm;
    LinearLayout ll_data;
    /**
     * Output folder set by createFolderScanner; Save_Click builds FILE inside it.
     */
    public static File FOLDER_PDF_SCANNER;
    /**
     * Full path of the PDF to write, set in Save_Click just before saveFilePdf reads it.
     */
    public static String FILE;
    public static String app_name;
    /**
     * Points at the live instance from onCreate and onResume so the consent process can be given
     * it.
     */
    public static Activity named_activity = null;
    //endregion

    //region Ad_Layout
    RelativeLayout rel_ad_layout;
    /**
     * Created only by LoadAd; ShowInterstitialAd treats null as no ad.
     */
    private InterstitialAd mInterstitialAd;
    AdRequest banner_adRequest,interstitial_adRequest ;


    /**
     * Pending action for NextScreen; it defaults to back, so an ad closing before any click
     * finishes the screen.
     */
    String action_name = "back";
    String BACK = "back";
    String SAVE = "save";
    String HOME = "home";
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_named);
        ConstantMethod.BottomNavigationColor(this);
        named_activity = NamedActivity.this;

        // A fresh default VM policy replaces any stricter StrictMode policy for this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);

        iv_home = findViewById(R.id.iv_home);
        iv_home.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        app_name = getString(R.string.app_name);

        // The preview comes from a fixed file under external storage; its rotation is taken from
        // Var.iv_tranfer, which must already be set or getRotation throws.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/.TempDir/Imagewm.png");
        bm = BitmapFactory.decodeFile(imgFile.getPath());
        ImageView img = findViewById(R.id.imageViewNamed);
        img.setImageBitmap(bm);
        img.setRotation(Var.iv_tranfer.getRotation());
        // app_name is assigned above, so the folder name is known by this point.
        createFolderScanner();
    }

    @Override
    protected void onResume() {
        // Failures while resuming or setting up ads are swallowed so the screen stays open.
        try{
            super.onResume();
            named_activity = NamedActivity.this;
            AdMobConsent();
        }catch (Exception ex){
            ex.toString();
        }
    }

    /**
     * Same decision tree as the home screen, except that the ad path calls LoadAd to place a
     * banner and prepare an interstitial.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so the ad layout is always hidden
        if (false) {

            if (ConstantMethod.isOnline(NamedActivity.this)) {

                // Check EEA user or not..
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    // check user open your app first time after installation or again
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        //First time user open your app after installation
                        ConstantMethod.DoConsentProcess(NamedActivity.this, named_activity);
                    }

                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    /**
     * Needs an ad_layout view in activity_named, or the next line throws.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // npa=1 is the AdMob network extra that requests non-personalized ads; it is attached
            // only when SHOW_NON_PERSONALIZE_ADS is stored as true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // The banner is built in code with SMART_BANNER size and added to ad_layout at full
            // width and wrapped height.
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.admob_banner_ad_unit);
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, adParams);

            //Load Interstitial Ads...........
            mInterstitialAd = new InterstitialAd(this);
            // The interstitial is loaded now so it can be ready when the user saves, goes home or
            // presses back.
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the ad continues with the recorded action, so the screen moves on only
                // after the ad is gone.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });
        } catch (Exception ex) {
            // Any ad setup error is printed, and the screen keeps working without ads.
            ex.printStackTrace();
        }
    }

    /**
     * Shows the ad only if it exists and has loaded; otherwise it continues at once with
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
     * Comparison ignores case; SAVE opens the PDF screen, HOME the start screen and BACK finishes,
     * while any other value does nothing.
     */
    public void NextScreen() {
        if (action_name.equalsIgnoreCase(SAVE)) {
            PDFScreen();
        } else if (action_name.equalsIgnoreCase(HOME)) {
            StartScreen();
        } else if (action_name.equalsIgnoreCase(BACK)) {
            finish();
        }
    }


    //*************************************************
    //************ CREATE FOLDER AS NAME {PDF SCANNER}*
    //*************************************************
    public static Boolean createFolderScanner() {
        // true when the folder already exists, else the mkdirs result; the path uses the static
        // app_name set in onCreate.
        Boolean issucess = true;
        FOLDER_PDF_SCANNER = new File(Environment.getExternalStorageDirectory() +
                File.separator +
                app_name);
        if (!FOLDER_PDF_SCANNER.exists()) {
            issucess = FOLDER_PDF_SCANNER.mkdirs();
        }
        return issucess;
    }


    //**************************************************
    //************ SAVE FILE IN .pdf  ******************
    //**************************************************

    public boolean saveFilePdf() {
        try {

            ll_data = findViewById(R.id.ll_data);
            ImageView imageView = findViewById(R.id.imageViewNamed);
            imageView.buildDrawingCache(true);

            // Renders the preview view at its current size into a new bitmap; a null result makes
            // the next line throw, which the outer catch turns into an error toast and false.
            Bitmap bitmap = loadBitmapFromView(imageView);

            PdfDocument document = new PdfDocument();
            // The page is sized to the bitmap's pixel size, so a 1080x1500 bitmap gives a
            // 1080x1500 page numbered 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            //write the document content
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // Painting the page white first makes transparent parts of the image show as white.
            paint.setColor(getResources().getColor(R.color.white));
            canvas.drawPaint(paint);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            // Drawn at the top left with no paint, so it fills the page exactly.
            canvas.drawBitmap(bitmap, 0, 0, null);
            // finish the page
            document.finishPage(page);

            // FILE must already be set by Save_Click; FileOutputStream replaces any existing file
            // of the same name.
            File f = new File(FILE);

            //write the document content
            try (FileOutputStream out = new FileOutputStream(f)) {
                // A write error is reported and returns false, so the caller stays on this screen.
                document.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
                ConstantMethod.ShowErrorToast(NamedActivity.this,"Something wrong: " + e.toString());
                // The document is closed here as well because this path returns before the close
                // below.
                document.close();
                return false;
            }

            // close the document
            document.close();
            ConstantMethod.ShowSuccessToast(NamedActivity.this,"PDF successfully generated!");

            // After a successful write, each file in the temporary folder, the preview PNG
            // included, is deleted, then the folder itself.
            File folderTmp = new File(Environment.getExternalStorageDirectory() + "/.TempDir");
            if (folderTmp.isDirectory()) {
                String[] children = folderTmp.list();
                for (int i = 0; i < children.length; i++) {
                    new File(folderTmp, children[i]).delete();
                }
                folderTmp.delete();
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            ConstantMethod.ShowErrorToast(NamedActivity.this,"Something wrong: " + ex.toString());
        }
        // Reached only when an exception occurred.
        return false;
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap at 4 bytes per pixel, so a 1080x1920 view takes
     * about 8.3 MB.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            // A view not yet measured is measured with no size limits and laid out at the origin
            // so it has a size to draw; otherwise its current size and bounds are used.
            if (v.getMeasuredHeight() <= 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
            } else {
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                v.draw(c);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Errors such as a zero width or height passed to createBitmap end here with null.
            return null;
        }
        return b;
    }

    //************************************************
    //******** CLICK ON .pdf AND FILL THE NAME  ******
    //************************************************
    public void Save_Click() {
        AlertDialog.Builder alert = new AlertDialog.Builder(NamedActivity.this, R.style.CustomDialogTheme);
        alert.setTitle("Save Document");
        alert.setMessage("Enter pdf file name");
        final EditText input = new EditText(NamedActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        input.setPadding(50, 0, 50, 0);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(getResources().getColor(R.color.colorPrimary));
        input.setHint("Type Here");
        input.setHintTextColor(Color.parseColor("#a9a9a9"));
        input.setLayoutParams(lp);
        alert.setView(input);
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty name shows an error and saves nothing; the dialog still closes, since a
                // positive button dismisses an AlertDialog.
                if (input.getText().toString().equals("")) {
                    ConstantMethod.ShowErrorToast(NamedActivity.this,"Enter PDF File Name");
                } else {
                    // Example: the name Receipt gives Receipt.pdf inside FOLDER_PDF_SCANNER; the
                    // text is used exactly as typed.
                    FILE = FOLDER_PDF_SCANNER + File.separator + input.getText().toString() + ".pdf";
                    // A failed save leaves action_name unchanged and stays on this screen.
                    if (!saveFilePdf()) {
                        return;
                    }
                    // Recorded before any ad so that NextScreen opens the PDF screen after the ad
                    // closes.
                    action_name = SAVE;

                    FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                    // Ads are switched off, so no interstitial is shown
                    if (false) {
                        ShowInterstitialAd();
                    } else {
                        PDFScreen();
                    }
                }
            }
        });
        alert.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        // Tapping outside or pressing back cannot close the dialog; one of the two buttons must be
        // chosen.
        alert.setCancelable(false);
        alert.show();
    }

    //*************************************************
    //******** GO BACK TO START SCREEN ****************
    //*************************************************
    public void Home_Click() {
        // Recorded before any ad so that NextScreen goes to the start screen after the ad closes.
        action_name = HOME;

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so no interstitial is shown
        if (false) {
            ShowInterstitialAd();
        } else {
            StartScreen();
        }
    }

    //***************************************************
    //******** START  PDF ACTIVITY ***
    //***************************************************
    private void PDFScreen() {
        Intent intent = new Intent(NamedActivity.this, PdfActivity.class);
        // Tells the PDF screen that it was opened from this screen.
        intent.putExtra("is_from_named", true);
        startActivity(intent);
    }

    //***************************************************
    //******** START  Start ACTIVITY ****
    //***************************************************
    private void StartScreen() {
        // The temporary folder is cleared before leaving, as after a successful save.
        File folderTmp = new File(Environment.getExternalStorageDirectory() + "/.TempDir");
        if (folderTmp.isDirectory()) {
            String[] children = folderTmp.list();
            for (int i = 0; i < children.length; i++) {
                new File(folderTmp, children[i]).delete();
            }
            folderTmp.delete();
        }
        Intent intent = new Intent(NamedActivity.this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TOP removes the activities above an existing start screen in the stack instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //*****************************************************
    //*************  onBackPressed  ******************
    //*****************************************************
    @Override
    public void onBackPressed() {
        // Recorded so NextScreen would finish this screen; super is not called, so finish is what
        // closes it.
        action_name = BACK;

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so no interstitial is shown
        if (false) {
            ShowInterstitialAd();
        } else {
            finish();
        }
    }
    //**************************************************
    //********** CLICK ON "iv_save, iv_home, iv_back"  *
    //**************************************************
    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.iv_save) {
            Save_Click();
        }else  if (id == R.id.iv_home) {
            Home_Click();
        }else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }
}
