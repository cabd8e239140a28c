/*
 * Drives the step that turns the watermarked image into a PDF: setUp writes Imagewm.png into
 * .TempDir, where NamedActivity reads it, and then starts that screen; saveAs clicks save, types a
 * name into the dialog and confirms. The tests expect a one-page PDF of the image, a success
 * toast, .TempDir removed and PdfActivity opened. An empty or unwritable name leaves the app
 * folder empty and the temp image in place. Home clears .TempDir and opens StartActivity.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavePdfTest {
    private NamedActivity named;
    private File appFolder;

    @Before
    public void setUp() throws Exception {
        Host.mountStorage();
        // Replaced before each test so that no view from an earlier test stays in this shared
        // static.
        Var.iv_tranfer = new ImageView(RuntimeEnvironment.getApplication());
        // The watermarked image: white paper with a blue mark in the middle.
        Host.saveTemp(Host.bitmap(200, 150, Color.WHITE, new Rect(80, 60, 120, 90), Color.BLUE), "Imagewm.png");
        named = Robolectric.setupActivity(NamedActivity.class);
        // Read after setupActivity; the second test lists this folder without making it, so it
        // relies on the folder existing once the screen has started.
        appFolder = new File(Environment.getExternalStorageDirectory(), named.getString(R.string.app_name));
    }

    private void saveAs(String name) {
        named.findViewById(R.id.iv_save).performClick();
        // Takes the dialog that the click just opened; its custom view must be the EditText itself
        // for the cast below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work, such as the toast and the start of the next activity, before the test
        // checks.
        Host.idle();
    }

    @Test
    public void savesOnePagePdfOfTheImage() throws Exception {
        saveAs("receipt");
        File pdf = new File(appFolder, "receipt.pdf");
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            PDPage page = document.getPage(0);
            // The page is 200 by 150 within half a point, so it takes the image's size at one
            // point per pixel.
            assertEquals(200, page.getMediaBox().getWidth(), 0.5);
            assertEquals(150, page.getMediaBox().getHeight(), 0.5);
            COSName name = page.getResources().getXObjectNames().iterator().next();
            BufferedImage image = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
            // (100, 75) lies in the blue rectangle spanning 80–120 by 60–90, and (10, 10) lies
            // outside it; the mask drops alpha.
            assertEquals(0x0000ff, image.getRGB(100, 75) & 0xffffff);
            assertEquals(0xffffff, image.getRGB(10, 10) & 0xffffff);
        }
        assertEquals("PDF successfully generated!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".TempDir").exists());
        assertEquals(PdfActivity.class.getName(),
                shadowOf(named).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrUnwritableNameWritesNothing() {
        saveAs("");
        assertEquals("Enter PDF File Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, appFolder.list().length);

        // A folder that does not exist: the failure is shown, and the image stays to save again.
        saveAs("drafts/receipt");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something wrong"));
        assertEquals(0, appFolder.list().length);
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".TempDir/Imagewm.png").isFile());
        // Null means the failed save starts no screen.
        assertNull(shadowOf(named).getNextStartedActivity());
    }

    @Test
    public void homeClearsTempAndOpensStart() {
        named.findViewById(R.id.iv_home).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".TempDir").exists());
        assertEquals(StartActivity.class.getName(),
                shadowOf(named).getNextStartedActivity().getComponent().getClassName());
    }
}
