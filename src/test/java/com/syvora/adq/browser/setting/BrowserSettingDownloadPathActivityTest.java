/*
 * Robolectric tests for the download folder picker, run against real folders under
 * ADQConstants.ROOT_ABSOLUTE_PATH. setUp deletes and recreates a fixed tree: Download/adq, a
 * hidden Download/.hidden, Music and Empty. It also stores Download/adq as the download path, so
 * every test starts from the same disk and setting. Helpers read the listed folder names and the
 * breadcrumb labels, and drive the name dialog and the long-press menu. The tests cover browsing,
 * creating folders with name checks, returning the chosen folder, and renaming and deleting. They
 * also check how the stored setting follows the configured folder.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.download.DirObject;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingDownloadPathActivityTest {
    private Application mApp;
    private BrowserSettingDownloadPathActivity mScreen;
    private File mRoot;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        mRoot = new File(ADQConstants.ROOT_ABSOLUTE_PATH);
        // Songs is deleted too because the rename test creates it; deleting first clears anything
        // left over before the tree is rebuilt.
        for (String dir : new String[]{"Download", "Music", "Songs", "Empty"}) {
            delete(new File(mRoot, dir));
        }
        for (String dir : new String[]{"Download/adq", "Download/.hidden", "Music", "Empty"}) {
            new File(mRoot, dir).mkdirs();
        }
        BrowserSettingObject settings = XAdsFunc.getBrowserSettingObject(mApp);
        // The path is stored relative to the root, in the same form as the result extra, e.g.
        // "Download/adq".
        settings.setDownloadPath("Download/adq");
        XAdsFunc.setBrowserSettingObject(settings, mApp);
    }

    /**
     * Deletes depth first, children before the folder, because File.delete removes only empty
     * directories; listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    // The settings screen's custom download path opens the picker at the stored folder.
    private void open(String at) {
        // The extra is a path relative to the root; the empty string opens the picker at the root
        // itself.
        mScreen = Robolectric.buildActivity(BrowserSettingDownloadPathActivity.class,
                new Intent(mApp, BrowserSettingDownloadPathActivity.class).putExtra("extra_key_down_location", at)).setup().get();
    }

    private ListView list() {
        return mScreen.findViewById(R.id.download_path_dir_list_view);
    }

    private TreeSet<String> rows() {
        // A TreeSet sorts the names and drops duplicates, so toString gives a stable form such as
        // "[adq, my files]" whatever the adapter order.
        TreeSet<String> out = new TreeSet<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            out.add(((DirObject) list().getAdapter().getItem(i)).getDirName());
        }
        return out;
    }

    /**
     * Returns the adapter position of the named folder, or -1 when it is absent; callers pass the
     * position straight to the click handlers.
     */
    private int row(String name) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (((DirObject) list().getAdapter().getItem(i)).getDirName().equals(name)) return i;
        }
        return -1;
    }

    private List<String> crumbs() {
        LinearLayout container = mScreen.findViewById(R.id.download_file_path_scroll_container_layout);
        List<String> out = new ArrayList<>();
        // Labels are read left to right; the first crumb is the root, shown as "home".
        for (int i = 0; i < container.getChildCount(); i++) {
            out.add(((TextView) container.getChildAt(i).findViewById(R.id.download_path_item_txt)).getText().toString());
        }
        return out;
    }

    // Types a name into the folder dialog and confirms; answers the toast.
    private String name(String text) {
        // Acts on the most recent dialog and returns the toast that confirming produced, so each
        // call checks the outcome of one name.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_dialog_edit_1)).setText(text);
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        return TestState.lastToast();
    }

    private void longPress(String folder) {
        // Calls the long-click listener directly with a null view, since only the position matters
        // here.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, row(folder), 0);
    }

    @Test
    public void browsesFoldersLeavingHiddenOnesOut() {
        open("Download");
        // Only adq is listed: .hidden starts with a dot and is left out.
        assertEquals("[adq]", rows().toString());
        assertEquals("[home, Download]", crumbs().toString());

        list().performItemClick(null, row("adq"), 0);
        assertEquals("[home, Download, adq]", crumbs().toString());
        // adq has no subfolders, so entering it shows the empty layout with the no-folder message.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.download_path_dir_empty_layout).getVisibility());
        assertEquals(mApp.getString(R.string.browser_setting_down_no_dir_txt), ((TextView) mScreen.findViewById(R.id.lay_common_empty_txt)).getText().toString());

        // The back button goes up one level, to Download.
        mScreen.findViewById(R.id.download_file_path_prev_btn_layout).performClick();
        assertEquals("[adq]", rows().toString());
        ((LinearLayout) mScreen.findViewById(R.id.download_file_path_scroll_container_layout)).getChildAt(0).performClick();
        assertTrue(rows().containsAll(java.util.Arrays.asList("Download", "Empty", "Music")));
    }

    @Test
    public void newFolderNamesAreCheckedAndSaveReturnsTheFolder() {
        open("Download");
        mScreen.findViewById(R.id.download_path_title_mkdir_btn_layout).performClick();
        // Each rejected name gives its own toast: an empty name, a leading dot, a colon, and
        // "adq", which already exists in Download.
        assertEquals(mApp.getString(R.string.browser_setting_down_mkdir_empty_dir_name_msg), name(""));
        assertEquals(mApp.getString(R.string.browser_setting_down_dir_start_name_validate_msg), name(".secret"));
        assertEquals(mApp.getString(R.string.browser_setting_down_dir_name_validate_msg), name("a:b"));
        assertEquals(mApp.getString(R.string.browser_setting_down_mkdir_fail_msg), name("adq"));
        assertEquals(mApp.getString(R.string.browser_setting_down_mkdir_success_msg), name("my files"));
        // A name containing a space is accepted, created on disk and added to the list.
        assertTrue(new File(mRoot, "Download/my files").isDirectory());
        assertEquals("[adq, my files]", rows().toString());

        list().performItemClick(null, row("my files"), 0);
        // Save finishes with RESULT_OK and the current folder's path, relative to the root.
        mScreen.findViewById(R.id.download_path_title_save_btn_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
        assertEquals("Download/my files", shadowOf(mScreen).getResultIntent().getStringExtra("extra_key_down_location"));
    }

    @Test
    public void aFolderGoneWhileBrowsingFallsBackToDownload() {
        open("Download");
        // adq is removed on disk after it was listed, so clicking its row opens a missing folder;
        // the new folder still lands in Download/new.
        new File(mRoot, "Download/adq").delete();
        list().performItemClick(null, row("adq"), 0);
        mScreen.findViewById(R.id.download_path_title_mkdir_btn_layout).performClick();
        assertEquals(mApp.getString(R.string.browser_setting_down_mkdir_success_msg), name("new"));
        assertTrue(new File(mRoot, "Download/new").isDirectory());
    }

    @Test
    public void renamingTheConfiguredFolderMovesTheSetting() {
        open("Download/adq");
        // Opening at Download/adq and going up puts adq in the list, where it can be long-pressed.
        mScreen.findViewById(R.id.download_file_path_prev_btn_layout).performClick();
        longPress("adq");
        // The modify tab opens the name dialog for a rename; renaming the configured folder moves
        // the stored path to Download/adq2.
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_modify_tab).performClick();
        assertEquals(mApp.getString(R.string.browser_setting_down_rename_dir_success_msg), name("adq2"));
        assertTrue(new File(mRoot, "Download/adq2").isDirectory());
        assertEquals("Download/adq2", XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());

        open("");
        // Renaming Music to Songs at the root must leave the stored path alone.
        longPress("Music");
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_modify_tab).performClick();
        name("Songs");
        assertEquals("another folder's rename leaves the setting", "Download/adq2", XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());
    }

    @Test
    public void deletingTheConfiguredFolderResetsTheSetting() throws Exception {
        open("Download/adq");
        mScreen.findViewById(R.id.download_file_path_prev_btn_layout).performClick();
        longPress("adq");
        // The delete tab asks for confirmation first; only the positive button removes the folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertEquals(mApp.getString(R.string.browser_setting_down_delete_dir_success_msg), TestState.lastToast());
        assertFalse(new File(mRoot, "Download/adq").exists());
        // Deleting the configured folder resets the setting to Environment.DIRECTORY_DOWNLOADS.
        assertEquals(android.os.Environment.DIRECTORY_DOWNLOADS, XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());

        // A link whose target is gone can't be listed; it goes with its folder.
        java.nio.file.Files.createSymbolicLink(new File(mRoot, "Empty/link").toPath(), new File(mRoot, "gone").toPath());
        open("");
        longPress("Empty");
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        // Empty can only disappear if the dangling link inside it is removed too.
        assertFalse(new File(mRoot, "Empty").exists());
    }
}
