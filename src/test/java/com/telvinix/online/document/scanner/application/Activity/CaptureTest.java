/*
 * Robolectric tests of the home screen's two ways to bring in a photo. setUp prepares the host
 * through Host and starts HomeActivity. Each test then plays the other app's part by hand: it
 * takes the intent the screen started for a result, writes or registers a picture and feeds a
 * result back. Success is checked through the next started activity and the static
 * HomeActivity.bitmap. Failure is checked through the latest toast and the lack of any further
 * start.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private HomeActivity home;
    private ShadowActivity shadow;
    /**
     * These come from the activity's display metrics and set the expected size of the scaled
     * bitmap.
     */
    private int screenWidth, screenHeight;

    @Before
    public void setUp() {
        Host.mountStorage();
        Host.grantPermissions();
        home = Robolectric.setupActivity(HomeActivity.class);
        shadow = shadowOf(home);
        screenWidth = home.getResources().getDisplayMetrics().widthPixels;
        screenHeight = home.getResources().getDisplayMetrics().heightPixels;
    }

    private void assertCropOpensWithScreenSizedBitmap() {
        // getNextStartedActivity removes the entry it returns, so this check uses up the crop
        // screen's start.
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A photo wider than the screen ends up exactly as wide as the screen, aspect kept.
        assertEquals(screenWidth, HomeActivity.bitmap.getWidth());
        // A 1600 x 1200 photo keeps its 4:3 ratio, so the height is three quarters of the screen
        // width: a 320 wide screen gives 240. The delta of 1 allows for rounding.
        assertEquals(screenWidth * 3 / 4, HomeActivity.bitmap.getHeight(), 1);
        // Together with the width check, this passes only when width is the limiting side, meaning
        // the screen height is at least three quarters of its width.
        assertTrue(HomeActivity.bitmap.getHeight() <= screenHeight);
    }

    @Test
    public void cameraPhotoReachesCropScreen() throws Exception {
        assertTrue(HomeActivity.FOLDER_PDF_SCANNER.isDirectory());
        home.findViewById(R.id.iv_camera).performClick();
        // getNextStartedActivityForResult also removes its entry, so each click is matched with
        // its own capture intent.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera app writes the photo to the file it was given.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(HomeActivity.path, output.getPath());
        // The result below carries no data, so the picture has to be in the given file before
        // receiveResult for the screen to find it.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Host.bitmap(1600, 1200, Color.BLUE, null, 0).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertCropOpensWithScreenSizedBitmap();
    }

    @Test
    public void galleryPickReachesCropScreen() {
        // insertImage returns the new content uri as a string, and that uri goes back to the
        // screen as the pick result.
        String picked = MediaStore.Images.Media.insertImage(home.getContentResolver(),
                Host.bitmap(1600, 1200, Color.GREEN, null, 0), "picked", null);
        home.findViewById(R.id.iv_gallery).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // The picker lists the user's photos on shared storage.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        assertCropOpensWithScreenSizedBitmap();
    }

    @Test
    public void cancelledOrUnreadableCaptureOpensNothing() {
        home.findViewById(R.id.iv_camera).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The capture intent is also queued as a plain started activity, so it comes off first,
        // and the null after it shows that no crop screen opened.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // The camera reports success but leaves its file empty.
        home.findViewById(R.id.iv_camera).performClick();
        camera = shadow.getNextStartedActivityForResult().intent;
        // A success result over an empty file drives the decode failure path, which is reported
        // only by a toast.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something wrong"));
    }
}
