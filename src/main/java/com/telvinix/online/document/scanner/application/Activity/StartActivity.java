/*
 * The launcher screen: onCreate shows one button, colours the navigation bar and gives the button
 * the bundled bold font. A click on the button and the back key each replace this screen with the
 * next one. The click goes to SecondActivity and the back key goes to ExitActivity.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;

/**
 * Launcher screen. Start opens SecondActivity; back opens the exit confirmation.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ConstantMethod.BottomNavigationColor(this);

        btn_start = findViewById(R.id.btn_start);
        // The activity is the listener for its own button, so onClick checks the view id, and
        // btn_start is the only view registered here.
        btn_start.setOnClickListener(this);
        btn_start.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(StartActivity.this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            SecondScreen();
        }
    }

    /**
     * Finishes this screen: SecondActivity and ExitActivity both open a new StartActivity on back.
     */
    private void SecondScreen() {
        Intent intent = new Intent(StartActivity.this, SecondActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, the default handling never runs, so back always opens
        // ExitActivity and never closes the app directly.
        BackScreen();
    }

    private void BackScreen() {
        Intent intent = new Intent(StartActivity.this, ExitActivity.class);
        startActivity(intent);
        finish();
    }
}
