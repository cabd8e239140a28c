/*
 * Exercises the watermark screen: setUp writes a plain gray Imagefilter.png into .TempDir, starts
 * WaterMarkActivity, adds a sticker, lets 500 ms of delayed main-thread work run, taps the
 * sticker's centre and types DRAFT. The tests draw the sticker view into bitmaps and classify
 * pixels by colour. A magenta pick must colour the text and reach Imagewm.png when Done opens
 * NamedActivity. The last visible font must change the drawing without adding a second line. Done
 * must still go on when gallery inserts fail.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkTest {
    /**
     * Gray 220 in every channel matches neither countMagenta's test nor textHeight's, so the paper
     * never counts.
     */
    private static final int PAPER = Color.rgb(220, 220, 220);
    private WaterMarkActivity watermark;
    private View stickerView;

    @Before
    public void setUp() throws Exception {
        Host.mountStorage();
        Var.iv_tranfer = new ImageView(RuntimeEnvironment.getApplication());
        Host.saveTemp(Host.bitmap(200, 150, PAPER, null, 0), "Imagefilter.png");
        watermark = Robolectric.setupActivity(WaterMarkActivity.class);
        stickerView = watermark.findViewById(R.id.sticker_view);

        // Add the watermark, then tap it and type its text.
        watermark.findViewById(R.id.add_watermark).performClick();
        shadowOf(watermark.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.tap(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("DRAFT");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Gives the view an exact size at (0, 0), so taps in its own coordinates land on known places.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static int countMagenta(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when red and blue exceed 150 and green is under 90; pure magenta
                // (255, 0, 255) counts, while gray and white do not.
                count += Color.red(p) > 150 && Color.blue(p) > 150 && Color.green(p) < 90 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void colourAndTypedTextEndUpInSavedImage() throws Exception {
        assertEquals(0, countMagenta(Host.draw(stickerView)));
        watermark.findViewById(R.id.rel_color).performClick();
        View colorBar = watermark.findViewById(R.id.seekbar_txtcolor);
        // Eight stops over seven gaps put stop k at 280*k/7, so the seventh stop (k = 6) sits at x
        // = 240, and y = 16 is half of 32.
        layout(colorBar, 280, 32);
        // Magenta is the seventh of the bar's eight stops.
        Host.tap(colorBar, 280 * 6 / 7f, 16);
        assertTrue(countMagenta(Host.draw(stickerView)) > 20);

        assertEquals(NamedActivity.class.getName(), Host.doneOpens(watermark));
        Bitmap saved = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagewm.png").getPath());
        // The saved image is 595 px wide where the source is 200, so it is scaled, and more
        // magenta pixels are expected below.
        assertEquals(595, saved.getWidth());
        assertTrue(countMagenta(saved) > 50);
        // The paper away from the text is untouched.
        assertEquals(PAPER, saved.getPixel(5, 5));
    }

    /** The height of the rows that hold the sticker's text, drawn in #3c3c3c. */
    private static int textHeight(Bitmap bitmap) {
        // With no matching pixel, top stays at the height and bottom at -1, so the result is minus
        // the height.
        int top = bitmap.getHeight(), bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // The text is near-gray 0x3c: opaque, red within 19 of 0x3c and equal to blue,
                // with green unchecked. Rows are scanned downwards, so bottom ends on the last
                // matching row.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - 0x3c) < 20 && Color.red(p) == Color.blue(p)) {
                    top = Math.min(top, y);
                    bottom = y;
                }
            }
        }
        return bottom - top + 1;
    }

    @Test
    public void fontListHoldsEveryAssetFontAndTapChangesTypeface() throws Exception {
        watermark.findViewById(R.id.rel_font).performClick();
        RecyclerView fonts = watermark.findViewById(R.id.rv_font_list);
        String[] assets = watermark.getAssets().list("fonts");
        // One item is expected for each file under assets/fonts.
        assertEquals(assets.length, fonts.getAdapter().getItemCount());
        assertTrue(Arrays.asList(assets).contains("GOTHICB.TTF"));

        layout(fonts, 300, 60);
        Bitmap before = Host.draw(stickerView);
        // This is the last child laid out in 300 px, which need not be the last font in the list;
        // y = 30 is mid-height.
        View last = fonts.getChildAt(fonts.getChildCount() - 1);
        Host.tap(fonts, (last.getLeft() + last.getRight()) / 2f, 30);
        Bitmap after = Host.draw(stickerView);
        int[] a = new int[before.getWidth() * before.getHeight()];
        int[] b = new int[a.length];
        before.getPixels(a, 0, before.getWidth(), 0, 0, before.getWidth(), before.getHeight());
        after.getPixels(b, 0, after.getWidth(), 0, 0, after.getWidth(), after.getHeight());
        // Both bitmaps take the view's size, so the whole pixel arrays can be compared; any
        // difference shows the redraw.
        assertFalse(Arrays.equals(a, b));
        // Still one line in the new font: not the height of two.
        assertTrue(textHeight(after) < textHeight(before) * 3 / 2);
    }

    @Test
    public void doneGoesOnWhenTheGalleryCannotSave() throws Exception {
        Host.blockGallery();
        assertEquals(NamedActivity.class.getName(), Host.doneOpens(watermark));
        // The temp image is written even when the gallery insert fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagewm.png").isFile());
    }
}
