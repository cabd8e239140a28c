/*
 * Tests the effects screen that follows cropping: open inserts a bitmap into the MediaStore,
 * passes its URI through Var._uri, starts EffectActivity and idles. shown waits up to 20 s for the
 * ImageView's background to be a BitmapDrawable and returns its bitmap. setUp resets
 * ImageViewHelper_Effect's statics first, as they outlive each screen. The tests cover the effect
 * buttons, rotations baked into Imagepdf.png when Done opens FilterActivity, the reset on back,
 * and Done when gallery inserts fail.
 */
package com.telvinix.online.document.scanner.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.telvinix.online.document.scanner.application.Activity.FilterActivity;
import com.telvinix.online.document.scanner.application.Processing.Count;
import com.telvinix.online.document.scanner.application.Processing.ImageViewHelper_Effect;
import com.telvinix.online.document.scanner.application.Processing.Var;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    /**
     * The channels are distinct, so a grayscale result with equal channels shows a real change.
     */
    private static final int COLOR = Color.rgb(200, 60, 40);
    private EffectActivity effect;
    private ImageView iv;

    @Before
    public void setUp() {
        Host.mountStorage();
        // A new process: no rotation left from an earlier screen.
        ImageViewHelper_Effect.status = -1;
        ImageViewHelper_Effect.rotate_left = ImageViewHelper_Effect.rotate_right = 0;
        // The crop: one colour with a blue top-left corner.
        open(Host.bitmap(120, 90, COLOR, new Rect(0, 0, 30, 30), Color.BLUE));
    }

    /** Opens the effects screen on the picture, as the crop screen hands it on. */
    private void open(Bitmap picture) {
        String uri = MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(),
                picture, "crop", null);
        Var._uri = Uri.parse(uri);
        effect = Robolectric.setupActivity(EffectActivity.class);
        iv = effect.findViewById(R.id.imageView);
        Host.idle();
    }

    private Bitmap shown() throws InterruptedException {
        Host.waitFor(() -> iv.getBackground() instanceof BitmapDrawable);
        return ((BitmapDrawable) iv.getBackground()).getBitmap();
    }

    @Test
    public void effectsTurnImageGrayBlackAndWhiteAndBack() throws Exception {
        effect.findViewById(R.id.iv_grayscale).performClick();
        // (60, 45) is the centre, away from the 30 by 30 blue corner.
        int gray = shown().getPixel(60, 45);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        assertNull(iv.getDrawable());

        effect.findViewById(R.id.iv_blackwhite).performClick();
        // The grayscale bitmap is still the background, so shown alone could return it at once;
        // waiting for status 2 first avoids reading the stale image.
        Host.waitFor(() -> ImageViewHelper_Effect.status == 2);
        Bitmap bw = shown();
        // Every seventh pixel each way must be pure black or pure white, with alpha masked off.
        for (int x = 0; x < bw.getWidth(); x += 7) {
            for (int y = 0; y < bw.getHeight(); y += 7) {
                int p = bw.getPixel(x, y) & 0xffffff;
                assertTrue(p == 0 || p == 0xffffff);
            }
        }

        effect.findViewById(R.id.iv_original).performClick();
        int original = shown().getPixel(60, 45);
        // The check allows a difference of 8 on red and blue; green is not checked.
        assertEquals(Color.red(COLOR), Color.red(original), 8);
        assertEquals(Color.blue(COLOR), Color.blue(original), 8);

        // The next document's screen works on its own, light, picture.
        int light = Color.rgb(230, 230, 120);
        // open replaces effect and iv but not the statics, so this checks that no picture carries
        // over from the first screen.
        open(Host.bitmap(120, 90, light, null, 0));
        effect.findViewById(R.id.iv_blackwhite).performClick();
        Host.waitFor(() -> iv.getDrawable() == null);
        assertEquals(0xffffff, shown().getPixel(60, 45) & 0xffffff);
        effect.findViewById(R.id.iv_original).performClick();
        original = shown().getPixel(60, 45);
        assertEquals(Color.red(light), Color.red(original), 8);
        assertEquals(Color.blue(light), Color.blue(original), 8);
    }

    @Test
    public void rotationsAddUpAndDoneSavesForFilters() throws Exception {
        effect.findViewById(R.id.iv_rotateleft).performClick();
        effect.findViewById(R.id.iv_rotateleft).performClick();
        effect.findViewById(R.id.iv_rotateright).performClick();
        // Two lefts and one right net one quarter turn left: -90 - 90 + 90 = -90.
        assertEquals(-90f, iv.getRotation(), 0f);

        assertEquals(FilterActivity.class.getName(), Host.doneOpens(effect));
        // Saved turned as shown: upright, with the blue corner turned to the bottom left.
        Bitmap saved = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagepdf.png").getPath());
        assertTrue(saved.getHeight() > saved.getWidth());
        // A 120 by 90 image turned once becomes 90 wide and 120 tall; a left turn moves the
        // top-left corner to the bottom left, sampled here at (5, 114).
        int corner = saved.getPixel(5, saved.getHeight() - 6);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);
        assertEquals(Color.red(COLOR), Color.red(saved.getPixel(5, 5)), 8);
        // The turn is kept in the saved pixels, and the shared view's rotation is 0.
        assertEquals(0f, Var.iv_tranfer.getRotation(), 0f);
        // Count.rotate_left holds 2, the number of left taps, not the net turn.
        assertEquals(2, Count.rotate_left);

        effect.onBackPressed();
        assertEquals(0, ImageViewHelper_Effect.rotate_left);
        assertNull(ImageViewHelper_Effect.original_save);
        assertTrue(effect.isFinishing());
    }

    @Test
    public void doneGoesOnWhenTheGalleryCannotSave() throws Exception {
        Host.blockGallery();
        assertEquals(FilterActivity.class.getName(), Host.doneOpens(effect));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagepdf.png").isFile());
    }
}
