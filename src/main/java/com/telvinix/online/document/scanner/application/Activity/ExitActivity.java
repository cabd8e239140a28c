/*
 * Asks the user to confirm leaving the app. Yes calls finishAffinity, which closes this activity
 * and the ones below it in the task that share its affinity. No, or the back key, returns to
 * StartActivity and closes this screen. Each resume runs the same ad checks as the crop screen,
 * but here the ad is a native ad loaded through ConstantMethod.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_yes, btn_no;
    RelativeLayout ad_layout;
    /**
     * An instance field, set in onResume and passed to the consent process and to the native ad
     * loader.
     */
    public Activity exit_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        btn_yes = findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
        btn_yes.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(ExitActivity.this));

        btn_no = findViewById(R.id.btn_no);
        btn_no.setOnClickListener(this);
        btn_no.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(ExitActivity.this));

        ConstantMethod.BottomNavigationColor(ExitActivity.this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            exit_activity = this;

            // Exceptions from the ad checks are dropped so they cannot make onResume fail.
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The checks run in the same order as in CropActivity: ads removed or offline hides the
     * layout, an EEA user without consent goes to the consent process, and the Play installer flag
     * decides between loading a native ad into this activity and hiding the layout.
     */
    private void AdMobConsent() {

        boolean isAdsRemoved = FastSave.getInstance().getBoolean("REMOVE_ADS",false);

        isAdsRemoved = Boolean.TRUE;

        if (isAdsRemoved == false)
        {
            boolean isNetworkAvailable = ConstantMethod.isOnline(ExitActivity.this);

            if (isNetworkAvailable) {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (isEEAUser) {
                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (isConsentSet) {
                        boolean x = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (x)
                            ConstantMethod.LoadUnifiedNativeAd(exit_activity);
                        else
                            Hide_Ad_Layout();
                    }
                    else
                        ConstantMethod.DoConsentProcess(ExitActivity.this, exit_activity);
                }
                else
                {
                    boolean x = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                    if (x)
                        ConstantMethod.LoadUnifiedNativeAd(exit_activity);
                    else
                        Hide_Ad_Layout();

                }
            } else Hide_Ad_Layout();
        }
        else
            Hide_Ad_Layout();
    }

    private void Hide_Ad_Layout() {
        ad_layout = findViewById(R.id.ad_layout);
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * finishAffinity needs API 16 (Jelly Bean), which is why this annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.btn_yes:
                finishAffinity();
                break;
            case R.id.btn_no:
                StartActivity();
                break;
        }
    }

    /**
     * Finishing after the start returns the user to StartActivity without leaving this exit screen
     * on the back stack.
     */
    public void StartActivity() {
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The back key acts the same as No.
     */
    @Override
    public void onBackPressed() {
        StartActivity();
    }
}
