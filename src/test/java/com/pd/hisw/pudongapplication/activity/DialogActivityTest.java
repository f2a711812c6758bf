/*
 * Opens the attachment screen with two stub server file URLs under "others" and checks that a
 * picked attachment, once confirmed, is saved to the app's files directory under its URL's last
 * path segment, while OK with nothing picked only warns.
 */
package com.pd.hisw.pudongapplication.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.pd.hisw.pudongapplication.R;
import com.pd.hisw.pudongapplication.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class DialogActivityTest extends ServerTestBase {

    private DialogActivity open() {
        ArrayList<String> others = new ArrayList<>(Arrays.asList(baseUrl + "files/agenda.txt", baseUrl + "files/list.txt"));
        return Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("others", others)).setup().get();
    }

    @Test
    public void pickedAttachmentIsDownloaded() throws Exception {
        DialogActivity activity = open();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Picks row 1, list.txt, then confirms OK and the dialog that follows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File file = new File(activity.getFilesDir(), "list.txt");
        // The download runs asynchronously; its toast marks completion.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("附件已保存到" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved bytes must match a fresh download of the same file from the stub server.
        try (InputStream in = new URL(baseUrl + "files/list.txt").openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void okWithNothingPickedDownloadsNothing() {
        DialogActivity activity = open();
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先选择要下载的附件", ShadowToast.getTextOfLatestToast());
        // No dialog appears when nothing is picked, and cancel finishes the screen.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
