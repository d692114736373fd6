/*
 * Tests the bookmark screen the way the browser opens it. open() seeds BookmarkManager with each
 * URL, titled "Title of " plus the URL, then builds BrowserMainActivity, taps its drawer's
 * bookmark entry, and builds BrowserBookmarkActivity from the intent the browser started for a
 * result, so both screens use the same store. Rows are built straight from the list adapter, and
 * the row menu and edit dialog are reached by long-pressing a row and taking the latest dialog.
 * Outcomes are read from the screen's result intent and code, TestState toasts, the list and
 * BookmarkManager.
 */
package com.syvora.adq.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.utils.XAdsFileUtils;
import com.syvora.adq.browser.BrowserMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserBookmarkActivityTest {
    private Application mApp;
    private ActivityController<BrowserBookmarkActivity> mScreenController;
    private BrowserBookmarkActivity mScreen;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    // The browser's drawer opens the screen.
    private void open(String... urls) {
        // With no URLs, nothing is seeded, which is how the empty-list test gets an empty store.
        for (String url : urls) {
            BookmarkManager.getInstance(mApp).addBookmark(new BookMarkItemObject(url, "Title of " + url, null, 1));
        }
        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup().get();
        browser.findViewById(R.id.browser_menu_bookmark).performClick();
        // The screen is built from the intent the browser's drawer actually produced, not a
        // hand-made one.
        mScreenController = Robolectric.buildActivity(BrowserBookmarkActivity.class, shadowOf(browser).getNextStartedActivityForResult().intent).setup();
        mScreen = mScreenController.get();
    }

    private View row(int i) {
        ListView list = mScreen.findViewById(R.id.bookmark_list_view);
        // A null convertView makes the adapter build a new row on each call, so a row read after
        // an edit shows the current data.
        return list.getAdapter().getView(i, null, list);
    }

    private Dialog longPress(int i) {
        // The row's own long-click handler opens the menu, so this works on a row that isn't
        // attached to the list.
        row(i).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listShowsTitleUrlAndFaviconOrTheEmptyMessage() {
        // about:blank has no site icon, yet both rows must still show some favicon drawable.
        open("https://news.example/", "about:blank");
        assertEquals("Title of https://news.example/", ((TextView) row(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertEquals("https://news.example/", ((TextView) row(0).findViewById(R.id.book_mark_url)).getText().toString());
        assertNotNull(((ImageView) row(0).findViewById(R.id.book_mark_favicon)).getDrawable());
        assertNotNull(((ImageView) row(1).findViewById(R.id.book_mark_favicon)).getDrawable());
        assertEquals(View.GONE, mScreen.findViewById(R.id.bookmark_empty_layout).getVisibility());
    }

    @Test
    public void closingTheScreenKeepsEveryBookmark() throws Exception {
        open("https://a.example/", "https://b.example/");
        // The first screen is destroyed before a new browser and screen are opened. The count of 3
        // proves the earlier bookmarks survived, and .bookmark.txt holds them.
        mScreenController.pause().stop().destroy();
        open("https://c.example/");
        assertEquals(3, ((ListView) mScreen.findViewById(R.id.bookmark_list_view)).getAdapter().getCount());
        assertTrue(((String) XAdsFileUtils.readCommonData(mApp, ".bookmark.txt")).contains("https://a.example/"));
    }

    @Test
    public void noBookmarksShowsTheEmptyMessage() {
        open();
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.bookmark_empty_layout).getVisibility());
        assertEquals(mApp.getString(R.string.bookmark_empty_msg), ((TextView) mScreen.findViewById(R.id.lay_common_empty_txt)).getText().toString());
    }

    @Test
    public void tapOpensHereAndTheMenuOpensInANewTab() {
        open("https://a.example/");
        // A tap returns the URL with newTab "N", meaning the browser loads it in the current tab.
        row(0).performClick();
        assertEquals("https://a.example/", shadowOf(mScreen).getResultIntent().getStringExtra("url"));
        assertEquals("N", shadowOf(mScreen).getResultIntent().getStringExtra("newTab"));

        // A second screen is opened so its result intent doesn't already hold the tap's result.
        open("https://a.example/");
        longPress(0).findViewById(R.id.list_dialog_new_tab).performClick();
        assertEquals("Y", shadowOf(mScreen).getResultIntent().getStringExtra("newTab"));
        assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
    }

    @Test
    public void editRefusesAnEmptyTitleOrUrlAndMovesTheStarToTheNewUrl() {
        open("https://old.example/");
        longPress(0).findViewById(R.id.list_dialog_modify_tab).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.edit_dialog_edit_1);
        EditText url = edit.findViewById(R.id.edit_dialog_edit_2);

        // An empty title is refused with its toast. An empty URL is then refused with its own
        // toast, and the dialog stays open through both.
        title.setText("");
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        assertEquals(mApp.getString(R.string.bookmark_edit_title_empty), TestState.lastToast());
        title.setText("New");
        url.setText("");
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        assertEquals(mApp.getString(R.string.bookmark_edit_url_empty), TestState.lastToast());
        assertTrue(edit.isShowing());

        // A valid edit closes the dialog, shows the new title, and moves the bookmark from the old
        // URL to the new one.
        url.setText("https://new.example/");
        edit.findViewById(R.id.edit_dialog_positive_btn).performClick();
        assertFalse(edit.isShowing());
        assertEquals("New", ((TextView) row(0).findViewById(R.id.bookmark_title)).getText().toString());
        assertTrue(BookmarkManager.getInstance(mApp).isBookMark("https://new.example/"));
        assertFalse(BookmarkManager.getInstance(mApp).isBookMark("https://old.example/"));
    }

    @Test
    public void deleteOneAndDeleteAllAfterConfirm() {
        open("https://a.example/", "https://b.example/");
        // Deleting from the row menu removes only that row and shows the unregister toast.
        longPress(0).findViewById(R.id.list_dialog_delete_tab).performClick();
        assertEquals(mApp.getString(R.string.bookmark_unregister_success), TestState.lastToast());
        assertEquals(1, ((ListView) mScreen.findViewById(R.id.bookmark_list_view)).getAdapter().getCount());

        // Delete-all acts only after the confirm dialog's positive button.
        mScreen.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.bookmark_empty_layout).getVisibility());
        assertFalse(BookmarkManager.getInstance(mApp).isBookMark("https://b.example/"));
        // After delete-all, addBookmark returns true for b again, so the store no longer counts
        // it.
        assertTrue(BookmarkManager.getInstance(mApp).addBookmark(new BookMarkItemObject("https://b.example/", "b", null, 2)));
    }
}
