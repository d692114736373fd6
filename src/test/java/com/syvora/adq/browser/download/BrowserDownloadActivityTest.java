/*
 * Checks the downloads screen against real files in the shared Downloads folder, which it groups
 * by age, labels with a size, opens through a content URI, and lets the user select, share and
 * delete in edit mode. Each test writes its files first and only then calls open(), because the
 * screen is expected to read the folder when it is set up. The helpers read rows and labels from
 * views the list's adapter builds on demand, so nothing has to be laid out or scrolled. setUp
 * clears TestState so toasts and saved values from an earlier test can't leak into the next one.
 */
package com.syvora.adq.browser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadActivityTest {
    /**
     * The long literal makes every product long: 60 * DAY is 5,184,000,000 ms, which would
     * overflow an int.
     */
    private static final long DAY = 24 * 3_600_000L;
    private Application mApp;
    private BrowserDownloadActivity mScreen;
    private File mFolder;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        mFolder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // The folder has to exist even when a test writes no files, so the empty-folder case can
        // show its message; mkdirs returning false for an existing folder is ignored.
        mFolder.mkdirs();
    }

    /**
     * Writes a file of the given number of zero bytes, then sets its modified time. The time is
     * set after close() because the write itself would move it, and the screen's grouping is
     * expected to follow this time.
     */
    private void file(String name, int bytes, long modified) throws Exception {
        File file = new File(mFolder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        file.setLastModified(modified);
    }

    // The browser's drawer opens the screen.
    private void open() {
        // The screen is reached the way a user reaches it: the main activity is fully set up and
        // its drawer entry is clicked.
        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup().get();
        browser.findViewById(R.id.browser_menu_download).performClick();
        // The intent the drawer click started is reused, so the screen gets exactly the extras the
        // browser sends.
        mScreen = Robolectric.buildActivity(BrowserDownloadActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
    }

    private ExpandableListView list() {
        return mScreen.findViewById(R.id.browser_download_expandable_list_view);
    }

    /**
     * With no view to recycle, the adapter inflates a fresh row from its current data. Call it
     * again after any change instead of keeping an old row.
     */
    private View child(int g, int c) {
        return list().getExpandableListAdapter().getChildView(g, c, false, null, list());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String count() {
        // The selection counter sits in the bottom option menu rather than in a row, so the lookup
        // starts from the activity's content view.
        return text(mScreen.findViewById(android.R.id.content), R.id.browser_download_bottom_option_menu_select_cnt_txt);
    }

    @Test
    public void filesAreGroupedTodayRecentAndAMonthAgoWithTheirSize() throws Exception {
        // Expected grouping: a file modified now goes under today, one from 7 days ago under
        // recent, one from 60 days ago under a month ago, so each group holds one file. 3 * 1024 *
        // 1024 = 3,145,728 bytes is expected to read as 3.0MB, and 500 bytes stays below 1 KB and
        // reads 500.0Byte.
        long now = System.currentTimeMillis();
        file("today.pdf", 1536, now);
        file("week.txt", 500, now - 7 * DAY);
        file("old.png", 3 * 1024 * 1024, now - 60 * DAY);
        // A subfolder is not a download, so it must add neither a row nor a group.
        new File(mFolder, "sub").mkdirs();
        open();

        assertEquals(3, list().getExpandableListAdapter().getGroupCount());
        String[] groups = {mApp.getString(R.string.common_today), mApp.getString(R.string.common_recently_msg), mApp.getString(R.string.common_month_ago_msg)};
        for (int g = 0; g < 3; g++) {
            assertEquals(groups[g], text(list().getExpandableListAdapter().getGroupView(g, true, null, list()), R.id.list_group_item_title));
        }
        assertEquals("today.pdf", text(child(0, 0), R.id.browser_download_list_item_filename_txt));
        // Only the start of the size label is checked, since the text after " | " varies with the
        // file's time.
        assertTrue(text(child(0, 0), R.id.browser_download_list_item_file_size_txt).startsWith("1.0KB | "));
        assertTrue(text(child(1, 0), R.id.browser_download_list_item_file_size_txt).startsWith("500.0Byte | "));
        assertTrue(text(child(2, 0), R.id.browser_download_list_item_file_size_txt).startsWith("3.0MB | "));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyMessage() {
        open();
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.browser_download_empty_layout).getVisibility());
        // With nothing listed, the title's delete button shows a toast instead of a confirm
        // dialog.
        mScreen.findViewById(R.id.common_title_delete_btn).performClick();
        assertEquals(mApp.getString(R.string.history_not_found_msg), TestState.lastToast());
    }

    @Test
    public void tappingAFileOpensItThroughTheFileProvider() throws Exception {
        file("doc.pdf", 10, System.currentTimeMillis());
        open();
        child(0, 0).performClick();

        // The screen starts a chooser, and the ACTION_VIEW intent is wrapped in its EXTRA_INTENT.
        // The MIME type is expected to follow the .pdf extension, and the read grant lets the
        // receiving app open the content URI.
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.syvora.adq.com.syvora.adq.provider/external/Download/doc.pdf", view.getData().toString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void editModeSelectsCountsSharesAndDeletesAfterConfirm() throws Exception {
        long now = System.currentTimeMillis();
        // The files are one second apart, so their order inside the today group is fixed.
        file("a.txt", 10, now);
        file("b.txt", 10, now - 1000);
        file("c.txt", 10, now - 2000);
        open();

        View row = child(0, 0);
        // Gives the detached row a parent before the long press is performed on it.
        new android.widget.FrameLayout(mScreen).addView(row);
        assertTrue("the long press is consumed, so no click follows", row.performLongClick());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.browser_download_bottom_option_menu).getVisibility());
        // The counter reads selected/total: the long press enters edit mode and selects the
        // pressed row.
        assertEquals("1/3", count());

        // With one file selected, sharing sends a single content URI through ACTION_SEND.
        mScreen.findViewById(R.id.browser_download_bottom_option_menu_share_btn).performClick();
        Intent one = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("content", ((Uri) one.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Select-all toggles: the first press selects all three, and the second press, further
        // down, clears the selection back to 0/3.
        mScreen.findViewById(R.id.browser_download_bottom_option_menu_select_all_btn).performClick();
        assertEquals("3/3", count());
        mScreen.findViewById(R.id.browser_download_bottom_option_menu_share_btn).performClick();
        Intent several = shadowOf(mApp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());

        mScreen.findViewById(R.id.browser_download_bottom_option_menu_select_all_btn).performClick();
        assertEquals("0/3", count());
        // The name is read before the tap because the file deleted is whichever one sits second in
        // the sorted group.
        String chosen = text(child(0, 1), R.id.browser_download_list_item_filename_txt);
        child(0, 1).performClick();
        assertEquals("1/3", count());
        mScreen.findViewById(R.id.common_title_delete_btn).performClick();
        // Nothing is deleted until the confirm dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(new File(mFolder, chosen).exists());
        assertEquals(2, mFolder.list().length);
        // The list is rebuilt after the delete, so the group now holds two rows.
        assertEquals(2, list().getExpandableListAdapter().getChildrenCount(0));
    }
}
