/*
 * Lets the user bring in a page image by taking a photo or by picking one from the gallery, fits
 * it to the screen size and hands it to the crop screen. A tap on the camera or gallery icon first
 * asks for permissions. It then launches the system intent with request code TAKE_PHOTO_CODE or
 * 1610. onActivityResult decodes the returned image, resizes it when needed and stores it in the
 * shared Var.iv_tranfer view before starting CropActivity. The camera output path is kept in the
 * static path field between launch and result, and onCreate must run first because it measures the
 * screen and creates the folders the later steps write into.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;
import com.telvinix.online.document.scanner.application.Utils.ImageUtils;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener {

    //region create variable
    ImageView iv_back, iv_camera, iv_gallery;
    /**
     * Read in onCreate before createFolderScanner runs, since that static method builds its folder
     * name from this value.
     */
    public static String app_name;
    /**
     * Set by createFolderScanner to the app-named folder under external storage and shared
     * statically.
     */
    public static File FOLDER_PDF_SCANNER;
    /**
     * Counts photos taken in this process; it starts at 0 with the class, so the first capture is
     * named 1.jpg and names repeat after the process restarts.
     */
    public static int count;
    /**
     * Holds the most recent imported and resized image; each successful import in onActivityResult
     * overwrites it.
     */
    public static Bitmap bitmap;
    /**
     * Full path of the file the camera was told to write; stored before the capture starts because
     * onActivityResult reads the image back from here, not from the returned intent.
     */
    public static String path;
    //endregion

    //region call variable in save
    final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/.ImgTmp/";
    /**
     * Request code for the camera intent; the gallery uses the literal 1610, so the two values
     * must stay distinct for onActivityResult to tell them apart.
     */
    int TAKE_PHOTO_CODE = 0;
    //endregion

    //region Ad_Layout
    RelativeLayout ad_layout;
    /**
     * Set to this activity on every resume and passed to the consent process together with the
     * activity itself.
     */
    public Activity home_activity = null;
    //endregion


    private int screenHeight = 0;
    private int screenWidth = 0;
    DisplayMetrics displaymetrics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ConstantMethod.BottomNavigationColor(this);

         // Screen size in pixels is read once per creation and reused by every import.
         displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         screenWidth = displaymetrics.widthPixels;
         screenHeight = displaymetrics.heightPixels;

        // app_name must be set before createFolderScanner, otherwise the folder path would end in
        // the text null.
        app_name = getString(R.string.app_name);
        createFolderScanner();
        // Creates the hidden temporary picture folder ahead of time so Camera can create its
        // output file inside it; mkdirs returns false and changes nothing if the folder already
        // exists.
        File newdir = new File(dir);
        newdir.mkdirs();

        //*******************************************
        //************ SET ALL CLICK ****************
        //*******************************************
        setview();

    }

    //*************************************************
    //******* SET  ALL CLICK USING XML ID *************
    //*************************************************
    private void setview() {
        // Each icon routes to onClick with this activity as listener, so the ids wired here must
        // match the branches there.
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);

        iv_gallery = findViewById(R.id.iv_gallery);
        iv_gallery.setOnClickListener(this);



    }



    @Override
    protected void onResume() {
        // Any exception from resuming or from the ad logic is caught and dropped so the screen
        // still opens.
        try {
            super.onResume();
            // Refreshed before AdMobConsent, which may hand it to the consent process.
            home_activity = HomeActivity.this;
            AdMobConsent();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Checks go in order: online status, then the EEA flag, then whether consent was already
     * given, then the store-only flag; every path that does not load an ad or start consent ends
     * in Hide_Ad_Layout.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are switched off, so the ad layout is always hidden
        if (false) {

            if (ConstantMethod.isOnline(HomeActivity.this)) {

                // Check EEA user or not..
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    // check user open your app first time after installation or again
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            ConstantMethod.LoadUnifiedNativeAd(HomeActivity.this);
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        //First time user open your app after installation
                        ConstantMethod.DoConsentProcess(HomeActivity.this, home_activity);
                    }

                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        ConstantMethod.LoadUnifiedNativeAd(HomeActivity.this);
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
     * Looks the ad container up on each call, so activity_home must contain an ad_layout view or
     * the next line throws.
     */
    private void Hide_Ad_Layout() {
        ad_layout = findViewById(R.id.ad_layout);
        ad_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_camera) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The camera path needs both camera and storage permission; Camera runs only when all
            // requested permissions are granted, and a denial is only logged.
            TedPermission.with(HomeActivity.this)
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.e("Permission:", "Permission Granted!");
                            Camera();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Log.e("Permission:", "Permission Denied!");
                        }
                    }).check();
        } else if (id == R.id.iv_gallery) {
            // Gallery import asks for write and read storage permission before opening the picker;
            // a denial is only logged.
            TedPermission.with(HomeActivity.this)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.e("Permission:", "Permission Granted!");
                            Gallery();
                        }

                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            Log.e("Permission:", "Permission Denied!");
                        }
                    })
                    .check();
        }
    }

    //*************************************************
    //******** CLICK ON CAMERA  &&  TAKE PICTURE ******
    //*************************************************
    public void Camera() {
        // Example: on the third capture in this process, count becomes 3 and the file is
        // .ImgTmp/3.jpg inside the public Pictures folder.
        count = count + 1;
        String file = dir + count + ".jpg";
        File newfile = new File(file);
        try {
            // The empty file is created up front as the camera's target; if creation fails, the
            // error is printed and the capture still starts.
            newfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri outputFileUri = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Stored before launching so the result handler can find the image.
        path = file;
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    //*************************************************
    //******** CLICK ON  GALLARY &&  TAKE PICTURE *****
    //*************************************************
    public void Gallery() {

        //Create an intent, with the type image
        Intent intentGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        //Pass the intent to the image picker
        startActivityForResult(Intent.createChooser(intentGallery, "Select Picture"), 1610);

    }

    //*************************************************
    //******** START CAMERA && GALLERY ACTIVITY  ******
    //*************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled capture leaves everything unchanged.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {

            Uri selectedImage = null;
            Log.e("pathdata", "" + path);

            // The stored file path, not the result intent, identifies the captured image.
            selectedImage = Uri.parse(path);
            try {
                // The decoder gets the screen width as its size hint; its result is then checked
                // against the full screen size.
                bitmap = ImageUtils.getResampleImageBitmap(selectedImage, this, screenWidth);
                // Resize runs when either side exceeds the screen or both sides are smaller, since
                // && binds tighter than ||. With a 1080x1920 screen, 1200x900 is resized (too
                // wide) and 800x1200 is resized (both smaller), but 1080x1500 is kept because its
                // width equals the screen.
                if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > screenHeight || bitmap.getWidth() < screenWidth && bitmap.getHeight() < screenHeight) {
                    bitmap = ImageUtils.resizeBitmap(bitmap, screenWidth, screenHeight);
                }
            } catch (IOException e) {
                // An unreadable photo is reported and the crop screen is not opened.
                e.printStackTrace();
                ConstantMethod.ShowErrorToast(HomeActivity.this, "Something wrong: " + e.toString());
                return;
            }

            // The image goes to the next screen through the static Var.iv_tranfer view, set both
            // as image and as background drawable; NamedActivity later copies this view's
            // rotation.
            Var.iv_tranfer = new ImageView(HomeActivity.this);
            Var.iv_tranfer.setImageBitmap(bitmap);
            BitmapDrawable drawableBG = new BitmapDrawable(bitmap);
            Var.iv_tranfer.setBackgroundDrawable(drawableBG);
            // The crop screen starts only after Var.iv_tranfer is filled.
            CropScreen();
        } else if (requestCode == 1610 && resultCode == RESULT_OK) {
            // A null result intent means no image was returned, so nothing happens.
            if (data != null) {
                Log.e("pathdata", "" + data.getData());
                // Gallery results carry the picked image as a URI in the intent data.
                Uri selectedImages = data.getData();
                try {
                    bitmap = ImageUtils.getResampleImageBitmap(selectedImages, this, screenWidth);

                    // Same fit rule as the camera branch.
                    if (bitmap.getWidth() > screenWidth || bitmap.getHeight() > screenHeight || bitmap.getWidth() < screenWidth && bitmap.getHeight() < screenHeight) {
                        bitmap = ImageUtils.resizeBitmap(bitmap, screenWidth, screenHeight);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ConstantMethod.ShowErrorToast(HomeActivity.this, "Something wrong: " + e.toString());
                    return;
                }
                // Same hand-off as the camera branch.
                Var.iv_tranfer = new ImageView(HomeActivity.this);
                Var.iv_tranfer.setImageBitmap(bitmap);
                BitmapDrawable drawableBG = new BitmapDrawable(bitmap);
                Var.iv_tranfer.setBackgroundDrawable(drawableBG);
                CropScreen();
            }
        }
    }


    //*************************************************
    //************ CREATE FOLDER AS NAME {PDF SCANNER}*
    //*************************************************
    public static Boolean createFolderScanner() {
        // Stays true when the folder already exists; otherwise it takes the result of mkdirs.
        Boolean issucess = true;
        // Rebuilds the static File on each call from the current app_name.
        FOLDER_PDF_SCANNER = new File(Environment.getExternalStorageDirectory() + File.separator + app_name);
        if (!FOLDER_PDF_SCANNER.exists()) {
            issucess = FOLDER_PDF_SCANNER.mkdirs();
        }
        return issucess;
    }

    //************************************************
    //******** START CROP ACTIVITY THROUGH INTENT ****
    //************************************************
    private void CropScreen() {
        // No extras are passed; the image travels only through the static fields set just before.
        Intent cropScreen = new Intent(HomeActivity.this, CropActivity.class);
        startActivity(cropScreen);
    }

}
