/*
 * Robolectric tests of FilterActivity's adjustment flow. setUp saves a 200 x 100 picture under the
 * name Imagepdf.png, left half DARK and right half LIGHT, and opens the screen on it, so the
 * expected value of every pixel is known. Renders complete later, so the helpers note the image
 * view's drawable, start the render and wait until the drawable changes before reading its bitmap.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * The two grays are 60 apart, so spreading or lifting them shows up clearly in the red
     * channel.
     */
    private static final int DARK = Color.rgb(100, 100, 100);
    private static final int LIGHT = Color.rgb(160, 160, 160);
    private FilterActivity filter;
    private ImageView iv;
    private SeekBar seekBar;

    @Before
    public void setUp() throws Exception {
        Host.mountStorage();
        Var.iv_tranfer = new ImageView(RuntimeEnvironment.getApplication());
        // The effects screen's output: a mid-gray pair, darker left half and lighter right half.
        Host.saveTemp(Host.bitmap(200, 100, DARK, new Rect(100, 0, 200, 100), LIGHT), "Imagepdf.png");
        filter = Robolectric.setupActivity(FilterActivity.class);
        iv = filter.findViewById(R.id.imageView);
        seekBar = filter.findViewById(R.id.seekbar);
        Host.idle();
    }

    /** Chooses a property, releases the seek bar at the value and returns the rendered result. */
    private Bitmap render(int button, int progress) throws InterruptedException {
        filter.findViewById(button).performClick();
        seekBar.setProgress(progress);
        // onStopTrackingTouch is called directly because setProgress alone does not report a
        // release of the seek bar.
        return rendered(() -> filter.onStopTrackingTouch(seekBar));
    }

    /** Does what starts a render and returns the rendered result. */
    private Bitmap rendered(Runnable action) throws InterruptedException {
        // Comparing drawables rather than pixels detects a new render even when it looks the same
        // as the old one.
        final Object before = iv.getDrawable();
        action.run();
        Host.waitFor(() -> iv.getDrawable() != before);
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    @Test
    public void contrastSpreads() throws Exception {
        // Progress 100 is the top of the seek bar. The left quarter lies in the DARK half and the
        // right quarter in the LIGHT half, and each must move away from its starting value.
        Bitmap contrast = render(R.id.iv_contrast, 100);
        int width = contrast.getWidth();
        int left = contrast.getPixel(width / 4, contrast.getHeight() / 2);
        int right = contrast.getPixel(width * 3 / 4, contrast.getHeight() / 2);
        assertTrue(Color.red(left) < 100 && Color.red(right) > 160);
    }

    @Test
    public void everyRenderStartsFromTheOpenedPicture() throws Exception {
        Bitmap bright = render(R.id.iv_brightness, 70);
        assertTrue(Color.red(bright.getPixel(10, bright.getHeight() / 2)) > Color.red(DARK));
        filter.findViewById(R.id.btn_ok).performClick();
        // The same six values again give the same pixels.
        Bitmap again = render(R.id.iv_contrast, 50);
        assertEquals(bright.getPixel(10, bright.getHeight() / 2), again.getPixel(10, again.getHeight() / 2));
        filter.findViewById(R.id.btn_ok).performClick();

        // Brightness cancelled: the picture as opened.
        filter.findViewById(R.id.iv_brightness).performClick();
        Bitmap cancelled = rendered(() -> filter.findViewById(R.id.btn_cancel).performClick());
        assertEquals(DARK, cancelled.getPixel(10, cancelled.getHeight() / 2));
        // x = 585 lies in the LIGHT half because the rendered picture is 595 wide, not 200.
        assertEquals(LIGHT, cancelled.getPixel(585, cancelled.getHeight() / 2));
    }

    @Test
    public void valuesAtFiftyLeavePixelsAndDoneSavesForWatermark() throws Exception {
        Bitmap same = render(R.id.iv_exposure, 50);
        assertEquals(595, same.getWidth());
        // Exposure at 50 must give exactly the opened pixels, with no drift from rounding.
        assertEquals(DARK, same.getPixel(10, same.getHeight() / 2));
        assertEquals(LIGHT, same.getPixel(585, same.getHeight() / 2));

        // Done saves the shown image and goes on to the watermark screen.
        assertEquals(WaterMarkActivity.class.getName(), Host.doneOpens(filter));
        File saved = new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagefilter.png");
        // The saved image is the image area as shown.
        assertEquals(filter.findViewById(R.id.rel_image).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void doneGoesOnWhenTheGalleryCannotSave() throws Exception {
        // With the gallery blocked, Done still writes the temp file and opens the watermark
        // screen, whereas CropActivity stops in the same case.
        Host.blockGallery();
        assertEquals(WaterMarkActivity.class.getName(), Host.doneOpens(filter));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagefilter.png").isFile());
    }
}
