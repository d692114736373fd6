/*
 * Robolectric tests that drive BrowserMainActivity and BrowserTabManagerActivity together through
 * the ADQWebViewManager singleton. That singleton holds the tab WebViews and the shown position. A
 * typical test opens three tabs, taps the tab counter, and builds the tab manager from the intent
 * started for result. It then acts on the manager and feeds a result back into the browser to
 * check which page is shown. Later tests destroy and rebuild the browser to check that tabs are
 * written to ".tab.txt" and read back, subject to the restore-tab setting.
 */
package com.syvora.adq.browser.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.utils.ADQWebViewManager;
import com.syvora.adq.utils.XAdsFileUtils;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowserTabManagerActivityTest {
    private Application mApp;
    /**
     * Kept so a test can destroy the browser, which saves its tabs, and then build it again.
     */
    private ActivityController<BrowserMainActivity> mBrowserController;
    private BrowserMainActivity mBrowser;
    /**
     * The intent the browser started for result; receiveResult must get this same intent to match
     * the request.
     */
    private Intent mOpened;
    private BrowserTabManagerActivity mTabs;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    private void openBrowser() {
        // A new browser each time; any tabs it shows come from the saved file or the singleton's
        // state.
        mBrowserController = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup();
        mBrowser = mBrowserController.get();
    }

    // The browser with tabs a, b, c (c shown), and its tab counter opening the tab manager.
    private void openTabsOf3() {
        // searchTheWeb loads a.example into the current tab and each newTab adds and shows one
        // more, so c.example ends shown at position 2.
        openBrowser();
        mBrowser.searchTheWeb("https://a.example/");
        mBrowser.newTab("https://b.example/");
        mBrowser.newTab("https://c.example/");
        mBrowser.findViewById(R.id.browser_search_tab_layout).performClick();
        mOpened = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        mTabs = Robolectric.buildActivity(BrowserTabManagerActivity.class, mOpened).setup().get();
    }

    private void backToBrowser(Intent data) {
        // A null data intent leaves the browser to act on the manager's shared state alone; the
        // add-tab test passes the manager's own result intent instead.
        shadowOf(mBrowser).receiveResult(mOpened, Activity.RESULT_OK, data);
    }

    private WebView shown() {
        // The browser shows one WebView at a time, as the first child of its container.
        return (WebView) ((FrameLayout) mBrowser.findViewById(R.id.browser_container)).getChildAt(0);
    }

    private String tab(int i) {
        // Reads tab i's last loaded URL straight from the manager, whether or not that tab is
        // shown.
        return shadowOf(ADQWebViewManager.getInstance().getWebViews().get(i).getWebView()).getLastLoadedUrl();
    }

    private BrowserTabAdapter.TabViewHolder card(int i) {
        RecyclerView list = mTabs.findViewById(R.id.tab_manager_list_view);
        BrowserTabAdapter adapter = (BrowserTabAdapter) list.getAdapter();
        // The holder is created and bound by hand rather than through RecyclerView layout, which
        // gives a card for any position.
        BrowserTabAdapter.TabViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, i);
        return holder;
    }

    private String count() {
        return ((TextView) mTabs.findViewById(R.id.common_title_tab_count_txt)).getText().toString();
    }

    @Test
    public void listShowsEachTabAndTappingOneShowsItInTheBrowser() {
        openTabsOf3();
        assertEquals("3", count());
        assertEquals(3, ((RecyclerView) mTabs.findViewById(R.id.tab_manager_list_view)).getAdapter().getItemCount());
        View first = card(0).itemView;
        // Each card carries a snapshot image of its tab.
        assertNotNull(((ImageView) first.findViewById(R.id.tab_manager_item_content_img)).getDrawable());
        // Only card 2, c.example, is activated, because it is the shown tab.
        assertTrue("the shown tab is marked", card(2).itemView.isActivated());
        assertFalse(first.isActivated());

        first.findViewById(R.id.tab_manager_item_content_layout).performClick();
        // Tapping a card finishes the manager; once back, the browser shows that card's tab.
        assertTrue(mTabs.isFinishing());
        backToBrowser(null);
        assertEquals("https://a.example/", shadowOf(shown()).getLastLoadedUrl());
    }

    @Test
    public void closingATabBeforeTheShownOneKeepsTheShownTab() {
        openTabsOf3();
        // Closing position 0 while 2 is shown shifts the shown tab down by one, to 1, so c.example
        // stays shown.
        card(0).itemView.findViewById(R.id.tab_manager_item_remove_layout).performClick();
        assertEquals("2", count());
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        backToBrowser(null);
        assertEquals("https://c.example/", shadowOf(shown()).getLastLoadedUrl());
    }

    @Test
    public void closingTheShownTabShowsTheLastAndClosingAfterItKeepsIt() {
        openTabsOf3();
        // Tabs a, b, c with b shown at 1: closing c at 2 leaves position 1, then closing a at 0
        // shifts b to 0, so the browser shows b.
        ADQWebViewManager.getInstance().setShowPosition(1);
        card(2).itemView.findViewById(R.id.tab_manager_item_remove_layout).performClick();
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        card(0).itemView.findViewById(R.id.tab_manager_item_remove_layout).performClick();
        assertEquals(0, ADQWebViewManager.getInstance().getShowPosition());
        backToBrowser(null);
        assertEquals("https://b.example/", shadowOf(shown()).getLastLoadedUrl());
    }

    @Test
    public void closingAllAfterConfirmLeavesTheBrowserAFreshTab() {
        openTabsOf3();
        // The delete button asks for confirmation, then closes every tab; the count drops to 0 and
        // the empty layout appears.
        mTabs.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertEquals("0", count());
        assertEquals(View.VISIBLE, mTabs.findViewById(R.id.tab_manager_empty_layout).getVisibility());

        backToBrowser(null);
        // Back in the browser there is one fresh tab, loaded with the homepage URL.
        assertEquals("1", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());
        assertEquals("https://homepage.example", shadowOf(shown()).getLastLoadedUrl());
    }

    @Test
    public void theAddButtonOpensANewHomepageTab() {
        openTabsOf3();
        mTabs.findViewById(R.id.tab_manager_remove_new_tab_btn).performClick();
        // The add button sets a result intent, which must be passed back for the browser to open
        // the new tab, making four.
        backToBrowser(shadowOf(mTabs).getResultIntent());
        assertEquals("4", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());
        assertEquals("https://homepage.example", shadowOf(shown()).getLastLoadedUrl());
    }

    @Test
    public void tabsAreSavedOnLeavingAndRestoredWithTheShownOne() throws Exception {
        openTabsOf3();
        // Choosing card 1 makes b.example shown; destroying the browser then writes .tab.txt with
        // tabPosition 1 and all three URLs.
        card(1).itemView.findViewById(R.id.tab_manager_item_content_layout).performClick();
        backToBrowser(null);
        mBrowserController.pause().stop().destroy();
        String saved = (String) XAdsFileUtils.readCommonData(mApp, ".tab.txt");
        assertTrue(saved.contains("\"tabPosition\":1") && saved.contains("https://c.example/"));

        openBrowser();
        // The rebuilt browser restores all three tabs and the shown position 1.
        assertEquals("3", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        mBrowser.findViewById(R.id.browser_search_tab_layout).performClick();
        // Tapping the counter reveals that the displayed WebView is tab 1's own instance, with
        // each tab keeping its URL in order.
        assertSame(ADQWebViewManager.getInstance().getWebViews().get(1).getWebView(), shown());
        assertEquals("https://a.example/", tab(0));
        assertEquals("https://b.example/", tab(1));
        assertEquals("https://c.example/", tab(2));
        mBrowserController.pause().stop().destroy();
        // Destroying the browser again saves again, so the restored tabs are written back.
        assertTrue(((String) XAdsFileUtils.readCommonData(mApp, ".tab.txt")).contains("https://b.example/"));

        // A search keyword the browser starts with still opens, in the restored shown tab.
        mBrowserController = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class).putExtra("SEARCH_KEYWORD", "https://kw.example/")).setup();
        mBrowser = mBrowserController.get();
        // The keyword loads into the restored shown tab and leaves the shown position at 1.
        assertEquals("https://kw.example/", shadowOf(shown()).getLastLoadedUrl());
        assertEquals(1, ADQWebViewManager.getInstance().getShowPosition());
        mBrowserController.pause().stop().destroy();

        // A second start in the same process reads what the first one saved.
        openBrowser();
        mBrowser.newTab("https://d.example/");
        mBrowserController.pause().stop().destroy();
        openBrowser();
        // Three restored tabs plus d.example make four.
        assertEquals("4", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());
    }

    @Test
    public void withRestoreOffTheBrowserStartsWithOneTab() throws Exception {
        openTabsOf3();
        backToBrowser(null);
        mBrowserController.pause().stop().destroy();
        BrowserSettingObject settings = XAdsFunc.getBrowserSettingObject(mApp);
        // The restore-tab setting is turned off after three tabs were saved.
        settings.setRestoredTab(false);
        XAdsFunc.setBrowserSettingObject(settings, mApp);

        openBrowser();
        // With restore off, the browser starts with a single tab even though three were saved.
        assertEquals("1", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());

        // A long back press closes every tab, so turning restore on later brings none back.
        mBrowser.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mBrowserController.pause().stop().destroy();
        settings.setRestoredTab(true);
        XAdsFunc.setBrowserSettingObject(settings, mApp);
        openBrowser();
        assertEquals("1", ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString());
    }

    @Test
    public void openedBeforeTheBrowserHasTabsItShowsNone() {
        // Built with no intent and no browser activity; the test expects no tabs, so the count is
        // 0 and the empty layout shows.
        mTabs = Robolectric.buildActivity(BrowserTabManagerActivity.class).setup().get();
        assertEquals("0", count());
        assertEquals(View.VISIBLE, mTabs.findViewById(R.id.tab_manager_empty_layout).getVisibility());
    }
}
