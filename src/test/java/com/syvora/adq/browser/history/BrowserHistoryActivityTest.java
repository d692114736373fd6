/*
 * Checks the history screen: it groups visits stored by HistoryDBManager by day, newest first, and
 * lets the user bookmark, copy, reopen and delete them. open() writes the visits before starting
 * the screen, because the screen loads them at setup. The screen reports a chosen visit back to
 * the browser as a result intent, with a "url" extra and a "newTab" extra of "Y" or "N". Deletions
 * are checked both in the list and in the database, through a new manager.
 */
package com.syvora.adq.browser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.browser.bookmark.BookmarkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryActivityTest {
    private static final long DAY = 24 * 3_600_000L;
    private Application mApp;
    private BrowserHistoryActivity mScreen;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Local midnight in the default time zone. Times built from it fall exactly on day boundaries,
     * whatever time the test runs.
     */
    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    // Visits recorded oldest first, then the browser's drawer opens the screen.
    private void open(Object... urlsAndTimes) {
        HistoryDBManager db = new HistoryDBManager(mApp);
        for (int i = 0; i < urlsAndTimes.length; i += 2) {
            db.visitHistoryItem((String) urlsAndTimes[i], "T " + urlsAndTimes[i], (Long) urlsAndTimes[i + 1]);
        }
        BrowserMainActivity browser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup().get();
        browser.findViewById(R.id.browser_menu_history).performClick();
        // The drawer starts history for a result, so the intent is taken from the for-result
        // queue, not from the plain started-activity queue.
        mScreen = Robolectric.buildActivity(BrowserHistoryActivity.class, shadowOf(browser).getNextStartedActivityForResult().intent).setup().get();
    }

    private ExpandableListView list() {
        return mScreen.findViewById(R.id.history_expandable_list_view);
    }

    private String group(int g) {
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        return ((TextView) adapter.getGroupView(g, true, null, list()).findViewById(R.id.list_group_item_title)).getText().toString();
    }

    private View child(int g, int c) {
        return list().getExpandableListAdapter().getChildView(g, c, false, null, list());
    }

    private String url(int g, int c) {
        return ((TextView) child(g, c).findViewById(R.id.history_url)).getText().toString();
    }

    @Test
    public void visitsAreGroupedByDayNewestFirst() {
        long today = startOfToday();
        // today - 1 is 23:59:59.999 yesterday, so four visits make three groups: today (now and
        // midnight), yesterday, and two days ago.
        open("https://older.example/", today - 2 * DAY, "https://yesterday-late.example/", today - 1, "https://today.example/", today, "https://now.example/", today + 1000);

        assertEquals(3, list().getExpandableListAdapter().getGroupCount());
        assertEquals(mApp.getString(R.string.common_today), group(0));
        // Days other than today are expected to be labelled yyyy-MM-dd, in the same default time
        // zone as startOfToday.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today - 1), group(1));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today - 2 * DAY), group(2));
        // Within a group the newest comes first, so today + 1000 comes before today.
        assertEquals("https://now.example/", url(0, 0));
        assertEquals("https://today.example/", url(0, 1));
        assertEquals("https://yesterday-late.example/", url(1, 0));
    }

    @Test
    public void tapOpensAndTheStarBookmarksAndUnbookmarks() {
        open("https://a.example/", System.currentTimeMillis());
        View row = child(0, 0);
        // The star's state is read from the id of the drawable resource it was created from.
        assertEquals(R.drawable.bookmark_unreg_icon, shadowOf(row.findViewById(R.id.history_register_bookmark_icon).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.history_register_bookmark_layout).performClick();
        assertTrue(BookmarkManager.getInstance(mApp).isBookMark("https://a.example/"));
        // The row is built again, because the first view still shows the state it had when it was
        // built.
        assertEquals(R.drawable.bookmark_reg_icon, shadowOf(child(0, 0).findViewById(R.id.history_register_bookmark_icon).getBackground()).getCreatedFromResId());
        child(0, 0).findViewById(R.id.history_register_bookmark_layout).performClick();
        assertTrue(!BookmarkManager.getInstance(mApp).isBookMark("https://a.example/"));

        child(0, 0).performClick();
        assertEquals("https://a.example/", shadowOf(mScreen).getResultIntent().getStringExtra("url"));
        // A plain tap returns the visit's url and asks the browser to use the current tab.
        assertEquals("N", shadowOf(mScreen).getResultIntent().getStringExtra("newTab"));
    }

    @Test
    public void theMenuCopiesOpensInANewTabOrDeletesOneVisit() {
        long now = System.currentTimeMillis();
        open("https://a.example/", now - 1000, "https://b.example/", now);
        // Newest first puts a.example, the older visit, in the second row.
        child(0, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_copy_link_tab).performClick();
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://a.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        child(0, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        assertEquals(1, list().getExpandableListAdapter().getChildrenCount(0));
        assertEquals("https://a.example/", url(0, 0));
        // Deleting a row removes that one visit from the database too, not only from the list.
        assertEquals(1, new HistoryDBManager(mApp).getLastHundredItems().size());

        child(0, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_new_tab).performClick();
        assertEquals("Y", shadowOf(mScreen).getResultIntent().getStringExtra("newTab"));
    }

    @Test
    public void deletingTodaysVisitKeepsAnEarlierVisitToTheSameUrl() {
        long now = System.currentTimeMillis();
        // The same URL was visited twice, two days apart. Deleting today's row must remove only
        // that visit, so one group remains and the stored visit keeps its older time.
        open("https://a.example/", now - 2 * DAY, "https://a.example/", now);
        child(0, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_delete_tab).performClick();
        assertEquals(1, list().getExpandableListAdapter().getGroupCount());
        java.util.List<HistoryItemObject> left = new HistoryDBManager(mApp).getLastHundredItems();
        assertEquals(1, left.size());
        assertEquals(now - 2 * DAY, left.get(0).getCreateDate());
    }

    @Test
    public void closingAnOlderHistoryManagerLeavesANewerOneWorking() {
        // Two managers exist at once. Closing the older one must not leave the newer one unable to
        // write.
        HistoryDBManager older = new HistoryDBManager(mApp);
        HistoryDBManager newer = new HistoryDBManager(mApp);
        older.close();
        newer.visitHistoryItem("https://a.example/", "A", 1L);
        // After one stored visit, isDeleteHistory is expected to report true.
        assertTrue(newer.isDeleteHistory());
    }

    @Test
    public void deleteAllAfterConfirmEmptiesTheList() {
        open("https://a.example/", System.currentTimeMillis());
        mScreen.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.history_empty_layout).getVisibility());
        assertEquals(0, new HistoryDBManager(mApp).getLastHundredItems().size());

        // Once the history is empty, the delete button gives a toast instead of the confirm
        // dialog.
        mScreen.findViewById(R.id.common_title_delete_btn).performClick();
        assertEquals(mApp.getString(R.string.history_not_found_msg), TestState.lastToast());
    }
}
