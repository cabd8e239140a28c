/*
 * Tests ImageUtils and GPUImageFilterTools on bitmaps from Host.bitmap. The checks cover
 * resampling a 1000 by 500 PNG to a minimum width, failing on text or missing files, fitting into
 * a 400 by 800 box, and each filter adjuster moving a pixel in opposite ways at progress 0 and
 * 100. render builds the filter, sets its strength through FilterAdjuster, runs it through
 * GPUImage and returns one pixel of the first row.
 */
package com.telvinix.online.document.scanner.application.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.telvinix.online.document.scanner.application.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resampleHalvesWhileWideEnoughAndFailsOnNonImages() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Host.bitmap(1000, 500, Color.RED, null, 0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 1000 halves to 500 but not to 250, which is under 300.
        assertEquals(500, ImageUtils.getResampleImageBitmap(Uri.parse(photo.getPath()), context, 300).getWidth());
        // With 600, halving to 500 would fall under the limit, so the width stays 1000; a bare
        // path and a file URI are both accepted.
        assertEquals(1000, ImageUtils.getResampleImageBitmap(Uri.fromFile(photo), context, 600).getWidth());

        File text = new File(context.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // One file exists but is not an image, and the other does not exist.
        for (Uri unreadable : new Uri[]{Uri.parse(text.getPath()), Uri.parse(text.getPath() + ".missing")}) {
            try {
                ImageUtils.getResampleImageBitmap(unreadable, context, 300);
                // fail throws AssertionError, which the catch below does not take.
                fail("no IOException for " + unreadable);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void resizeFitsInsideKeepingAspect() {
        // The scale is the smaller of 400/100 = 4 and 800/50 = 16, giving 400 by 200; the tall
        // image takes min(4, 2) = 2, giving 200 by 800.
        Bitmap small = ImageUtils.resizeBitmap(Host.bitmap(100, 50, Color.RED, null, 0), 400, 800);
        assertEquals(400, small.getWidth());
        assertEquals(200, small.getHeight());
        Bitmap tall = ImageUtils.resizeBitmap(Host.bitmap(100, 400, Color.RED, null, 0), 400, 800);
        assertEquals(200, tall.getWidth());
        assertEquals(800, tall.getHeight());
    }

    private int render(GPUImageFilterTools.FilterType type, int progress, Bitmap bitmap, int x) {
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(context, type);
        new GPUImageFilterTools.FilterAdjuster(filter).adjust(progress);
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap).getPixel(x, 0);
    }

    @Test
    public void adjusterEndsMoveEachFilterOppositeWays() {
        // Four pixels in one row, with channels 180, 120 and 60.
        Bitmap orange = Host.bitmap(4, 1, Color.rgb(180, 120, 60), null, 0);
        // Contrast 0 flattens to mid-gray; saturation 0 leaves the luminance in every channel.
        assertEquals(Color.rgb(128, 128, 128), render(GPUImageFilterTools.FilterType.CONTRAST, 0, orange, 0));
        int gray = render(GPUImageFilterTools.FilterType.SATURATION, 0, orange, 0);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        // At 100 red clips to 255; at 0 it drops under 60.
        assertTrue(Color.red(render(GPUImageFilterTools.FilterType.EXPOSURE, 100, orange, 0)) == 255);
        assertTrue(Color.red(render(GPUImageFilterTools.FilterType.EXPOSURE, 0, orange, 0)) < 60);
        // White balance: warmer at 100 (less blue), cooler at 0 (more blue).
        assertTrue(Color.blue(render(GPUImageFilterTools.FilterType.WHITE_BALANCE, 100, orange, 0)) < 60);
        assertTrue(Color.blue(render(GPUImageFilterTools.FilterType.WHITE_BALANCE, 0, orange, 0)) > 60);

        // Sharpen 100 deepens an edge, 0 softens it.
        Bitmap edge = Host.bitmap(4, 1, Color.rgb(100, 100, 100), new Rect(2, 0, 4, 1), Color.rgb(150, 150, 150));
        assertTrue(Color.red(render(GPUImageFilterTools.FilterType.SHARPEN, 100, edge, 1)) < 100);
        assertTrue(Color.red(render(GPUImageFilterTools.FilterType.SHARPEN, 0, edge, 1)) > 100);
    }
}
