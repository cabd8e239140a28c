/*
 * Checks the screen that lists saved PDFs: setUp mounts storage and works out the app folder under
 * the external storage root, named by the app_name string, which each test fills or leaves absent
 * before starting PdfActivity. One test expects each created file as a row, a tap on a row to send
 * a PDF view intent for that file, and back to open SecondActivity; the other expects no rows when
 * the folder is missing.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinix.online.document.scanner.application.Host;
import com.telvinix.online.document.scanner.application.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfListTest {
    private File appFolder;

    @Before
    public void setUp() {
        Host.mountStorage();
        appFolder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void listsSavedPdfsAndOpensTappedOne() throws Exception {
        // The folder is absent when a test starts, as the second test asserts, so it is made here;
        // the files are empty, so the rows can depend only on names.
        appFolder.mkdirs();
        new File(appFolder, "receipt.pdf").createNewFile();
        new File(appFolder, "letter.pdf").createNewFile();
        PdfActivity list = Robolectric.setupActivity(PdfActivity.class);
        ListView listView = list.findViewById(R.id.lvPdflist);

        HashSet<String> names = new HashSet<>();
        TextView tapped = null;
        // getView with a null convertView builds each row without laying out the list; the loop
        // leaves tapped on the last row.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            tapped = (TextView) listView.getAdapter().getView(i, null, listView);
            names.add(tapped.getText().toString());
        }
        // Sets are compared, so the order of the rows is not checked.
        assertEquals(new HashSet<>(Arrays.asList("receipt.pdf", "letter.pdf")), names);

        tapped.performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Only the URI's path is compared, which leaves its scheme open.
        assertEquals(new File(appFolder, tapped.getText().toString()).getPath(), view.getData().getPath());

        list.findViewById(R.id.btn_back).performClick();
        assertEquals(SecondActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingFolderListsNothing() {
        // Nothing saved so far: the app's folder does not exist yet.
        assertFalse(appFolder.exists());
        PdfActivity list = Robolectric.setupActivity(PdfActivity.class);
        assertEquals(0, ((ListView) list.findViewById(R.id.lvPdflist)).getAdapter().getCount());
    }
}
