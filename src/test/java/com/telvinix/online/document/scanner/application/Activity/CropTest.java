/*
 * Robolectric tests of CropActivity, the step between a picked photo and the effects screen. setUp
 * places a known picture in the static HomeActivity.bitmap before the activity starts, so every
 * expected pixel is known, and it sets Var.iv_tranfer. The tests work the screen by clicking its
 * views. They read the results from CropActivity.photo, Var._uri, the file at HomeActivity.path
 * and the next started activity.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.telvinix.online.document.scanner.application.EffectActivity;
import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private CropActivity crop;

    @Before
    public void setUp() {
        Host.mountStorage();
        // 400 x 200, red with a blue centre of 75 % of each side.
        HomeActivity.bitmap = Host.bitmap(400, 200, Color.RED, new Rect(50, 25, 350, 175), Color.BLUE);
        crop = Robolectric.setupActivity(CropActivity.class);
        Var.iv_tranfer = new ImageView(crop);
        Host.idle();
    }

    @Test
    public void doneHandsCentredCropToEffects() {
        crop.findViewById(R.id.iv_done).performClick();
        Bitmap photo = CropActivity.photo;
        // The default crop is 300 x 150, exactly the blue rectangle from (50, 25) to (350, 175).
        assertEquals(300, photo.getWidth());
        assertEquals(150, photo.getHeight());
        // Near each corner the crop is the blue centre (MediaStore keeps it as a JPEG, so the
        // very edge blurs).
        for (int[] p : new int[][]{{4, 4}, {295, 4}, {4, 145}, {295, 145}}) {
            // The points sit 4 or 5 pixels inside each corner, so a crop box off by about five
            // pixels would land one of them on red.
            int pixel = photo.getPixel(p[0], p[1]);
            // The loose bounds allow for JPEG error while still telling blue from red.
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        }
        // A content scheme shows that the crop is handed on as a MediaStore entry and not as a
        // plain path.
        assertEquals("content", Var._uri.getScheme());
        assertTrue(new File(HomeActivity.path).isFile());
        assertEquals(EffectActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillCropsWholeImageAndRotateTurnsIt() {
        // Select all makes the crop the whole 400 x 200 image, and one right turn swaps it to 200
        // x 400.
        crop.findViewById(R.id.iv_select_all).performClick();
        Host.idle();
        crop.findViewById(R.id.iv_rotate_right).performClick();
        crop.findViewById(R.id.iv_done).performClick();
        assertEquals(200, CropActivity.photo.getWidth());
        assertEquals(400, CropActivity.photo.getHeight());
    }

    @Test
    public void failedGallerySaveIsReportedAndGoesNoFurther() throws Exception {
        // The gallery is blocked after the first crop screen has started, so the second one fails
        // while starting, and the first fails only when Done is pressed.
        Host.blockGallery();
        CropActivity second = Robolectric.setupActivity(CropActivity.class);
        assertTrue(second.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something wrong"));

        // The reset ensures that the next toast check sees only the failure caused by Done.
        ShadowToast.reset();
        crop.findViewById(R.id.iv_done).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something wrong"));
        assertFalse(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void backAsksThenYesFinishes() {
        crop.findViewById(R.id.iv_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the screen open, and the positive one below finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(crop.isFinishing());

        crop.findViewById(R.id.iv_back).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(crop.isFinishing());
    }
}
