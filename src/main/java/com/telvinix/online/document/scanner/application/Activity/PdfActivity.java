/*
 * Lists the entries of the app-named folder in external storage and leads back to the second
 * screen. onCreate sets the layout and records this instance in a static field. It then makes sure
 * a hidden temporary image folder exists under Pictures, wires the back button and fills the list
 * through LoadFilePDF. onResume records the instance again and runs the ad check, which, as the
 * condition stands, ends by hiding the ad area. Back always opens SecondActivity and closes this
 * screen.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.Adapter.PdfAdapter;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;

import java.io.File;
import java.util.ArrayList;

public class PdfActivity extends AppCompatActivity {

    /**
     * Hidden ".ImgTmp" folder inside the public Pictures directory; onCreate creates it.
     */
    final String dir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/.ImgTmp/";
    PdfAdapter adapter;
    /**
     * Static handle to the instance last created or resumed; AdMobConsent passes it to the consent
     * process.
     */
    public static Activity pdf_list_activity = null;
    ListView lvPdfList;
    Button btn_back;
    /**
     * LoadFilePDF appends to this list and never clears it, so each entry appears once only
     * because the method runs once, from onCreate.
     */
    ArrayList<File> file_name = new ArrayList<>();
    boolean is_from_named = false;
    RelativeLayout ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ConstantMethod.BottomNavigationColor(this);
        pdf_list_activity = PdfActivity.this;
        // An empty builder yields a VM policy with no detections, replacing any policy set before,
        // so no VM violations are reported or penalized.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        is_from_named = getIntent().getBooleanExtra("is_from_named", false);
        lvPdfList = findViewById(R.id.lvPdflist);
        // mkdirs also creates any missing parent folders.
        File imgTmpDir = new File(dir);
        imgTmpDir.mkdirs();

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must run after lvPdfList is found, because LoadFilePDF sets the adapter on it.
        LoadFilePDF();
    }

    /**
     * Takes every entry of <external storage>/<app_name>, folders included, with no filter on
     * extension, in the order listFiles returns them.
     */
    public void LoadFilePDF() {
        File fileList[] = new File(Environment.getExternalStorageDirectory() +
                File.separator + getString(R.string.app_name)).listFiles();

        // listFiles() returns null when the folder does not exist yet
        if (fileList != null) {
            for (int cnt = 0; cnt < fileList.length; ++cnt) {
                file_name.add(fileList[cnt]);
            }
        }
        // The adapter is attached even when the list is empty, so a missing folder shows an empty
        // list instead of failing.
        adapter = new PdfAdapter(PdfActivity.this, file_name);
        lvPdfList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            pdf_list_activity = PdfActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decides whether to load a native ad, start consent, or hide the ad area; every path other
     * than a native ad load hides ad_layout.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are switched off regardless of the saved setting.
        if (false) {

            if (ConstantMethod.isOnline(PdfActivity.this)) {

                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {

                    boolean is_ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_ads_consent_set) {
                        boolean is_show_admob_ads_google_play_store_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (is_show_admob_ads_google_play_store_only) {
                            ConstantMethod.LoadUnifiedNativeAd(PdfActivity.this);
                        } else {

                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(PdfActivity.this, pdf_list_activity);
                    }

                } else {
                    boolean is_show_admob_ads_google_play_store_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (is_show_admob_ads_google_play_store_only) {
                        ConstantMethod.LoadUnifiedNativeAd(PdfActivity.this);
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
     * Looks the view up on each call, so the layout must contain ad_layout or setVisibility
     * throws.
     */
    private void Hide_Ad_Layout() {
        ad_layout = findViewById(R.id.ad_layout);
        ad_layout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    private void BackScreen() {
        Second_Activity();
    }

    /**
     * Finishes this screen so back does not return here; overridePendingTransition(0, 0), called
     * after finish, removes the switch animation.
     */
    public void Second_Activity() {
        Intent intent = new Intent(this, SecondActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
