/*
 * Checks start-up and the navigation of the first screens. One test expects FireBaseInitializeApp
 * as the application, Constant's ids set to fixed strings and the stored installer flag false. The
 * others click buttons on StartActivity, ExitActivity and SecondActivity and read each started
 * intent through next. The hub starts nothing until camera and storage permissions are granted.
 */
package com.telvinix.online.document.scanner.application;

import android.content.Intent;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.online.document.scanner.application.Activity.ExitActivity;
import com.telvinix.online.document.scanner.application.Activity.HomeActivity;
import com.telvinix.online.document.scanner.application.Activity.PdfActivity;
import com.telvinix.online.document.scanner.application.Activity.SecondActivity;
import com.telvinix.online.document.scanner.application.Activity.StartActivity;
import com.telvinix.online.document.scanner.application.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the following
     * start, or null when none is queued.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startFillsConstantsFromNativeLibAndKeepsInstallerCheck() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FireBaseInitializeApp);
        // Each id is expected to equal its own field name.
        assertEquals("admob_pub_id", Constant.admob_pub_id);
        assertEquals("firebase_key", Constant.firebase_key);
        assertEquals("fb_interstitial_id", Constant.fb_interstitial_id);
        // Nothing here installs the app from a store, so the installer check stays false.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
    }

    @Test
    public void startScreenOpensHubAndBackOpensExit() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btn_start).performClick();
        assertEquals(SecondActivity.class.getName(), next(start).getComponent().getClassName());

        // A fresh screen keeps the back press's intent apart from the start button's.
        start = Robolectric.setupActivity(StartActivity.class);
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), next(start).getComponent().getClassName());
    }

    @Test
    public void exitYesFinishesTaskAndNoReturnsToStart() {
        ExitActivity exit = Robolectric.setupActivity(ExitActivity.class);
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
        // Yes finishes and starts nothing, while No below both finishes and opens StartActivity.
        assertNull(next(exit));

        exit = Robolectric.setupActivity(ExitActivity.class);
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), next(exit).getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void hubOpensScreensOnlyWithPermissions() {
        SecondActivity hub = Robolectric.setupActivity(SecondActivity.class);
        hub.findViewById(R.id.iv_scan).performClick();
        hub.findViewById(R.id.iv_pdf).performClick();
        // One call is enough: if either click had started a screen, its intent would be queued
        // here.
        assertNull(next(hub));

        // Grants the camera permission plus read and write external storage.
        Host.grantPermissions();
        hub.findViewById(R.id.iv_scan).performClick();
        assertEquals(HomeActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.iv_pdf).performClick();
        assertEquals(PdfActivity.class.getName(), next(hub).getComponent().getClassName());
    }
}
