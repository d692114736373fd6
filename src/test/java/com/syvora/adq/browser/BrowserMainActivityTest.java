/*
 * Drives BrowserMainActivity under Robolectric through its real views and the shadow web view, and
 * checks what the screen loads, shows, starts and stores. Each test starts from TestState.reset()
 * and the application context, may write stored settings, then builds the activity with open(). It
 * then clicks view ids, calls the activity's methods, or feeds the WebChromeClient and
 * WebViewClient callbacks by hand, because the shadow web view never loads a page on its own.
 * Results are read back from the shadow's last loaded URL, the tab-count label, started intents,
 * the latest dialog, TestState's last toast, and the stored bookmarks, history, cookies and files.
 * The web() helpers always read the container's first child, so after a tab change they follow
 * whichever web view the activity has put there.
 */
package com.syvora.adq.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.bookmark.BookmarkManager;
import com.syvora.adq.browser.bookmark.BrowserBookmarkActivity;
import com.syvora.adq.browser.download.BrowserDownloadActivity;
import com.syvora.adq.browser.history.BrowserHistoryActivity;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.search.BrowserSearchActivity;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.browser.tab.BrowserTabManagerActivity;
import com.syvora.adq.dialog.BrowserLongTabDialog;
import com.syvora.adq.utils.ADQConstants;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserMainActivityTest {
    /**
     * The homepage a fresh screen loads after TestState.reset(). Bookmark, history, sharing,
     * cookie and saved-tab checks all compare against it, so it must match the homepage the stored
     * defaults give.
     */
    static final String HOME = "https://homepage.example";
    private Application mApp;
    /**
     * Kept so lifecycle tests can pause, resume, stop, destroy and deliver new intents to the same
     * activity instance.
     */
    private ActivityController<BrowserMainActivity> mController;
    private BrowserMainActivity mBrowser;

    @Before
    public void setUp() throws Exception {
        // Runs before settings() writes anything or open() builds the activity, so each test's
        // stored changes go on top of the state TestState sets up.
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    // The quick bar's browser slot starts the screen with a plain intent.
    private BrowserMainActivity open() {
        // setup() runs create, start, resume and makes the activity visible. The first page is
        // therefore requested and the views are laid out before any test looks at them.
        mController = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup();
        mBrowser = mController.get();
        return mBrowser;
    }

    private WebView web() {
        // Always the container's first child, not a fixed tab. After newTab or a "new tab" result,
        // this returns the web view now shown.
        return (WebView) ((FrameLayout) mBrowser.findViewById(R.id.browser_container)).getChildAt(0);
    }

    private String loaded() {
        // The shadow only records the URL of the last loadUrl call, since nothing is fetched. This
        // is the tests' only evidence of navigation.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private String tabCount() {
        // Returned as text, so tab counts are compared as strings such as "1" or "10".
        return ((TextView) mBrowser.findViewById(R.id.browser_search_tab_count)).getText().toString();
    }

    private void click(int id) {
        mBrowser.findViewById(id).performClick();
    }

    /**
     * Read, change, write back through XAdsFunc. Called before open(), the activity sees the
     * change at creation. Afterwards it only reaches the running screen through
     * setBrowserSettingUpdate() or a pause and resume, as the tests do.
     */
    private void settings(java.util.function.Consumer<BrowserSettingObject> change) {
        BrowserSettingObject settings = XAdsFunc.getBrowserSettingObject(mApp);
        change.accept(settings);
        XAdsFunc.setBrowserSettingObject(settings, mApp);
    }

    // Plays the web engine's end of a page load.
    private void finishPage() {
        // Full progress is reported before the finish callback, the order the engine uses. The
        // finished URL is whatever loaded() last recorded, so history receives the page actually
        // requested.
        shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
        shadowOf(web()).getWebViewClient().onPageFinished(web(), loaded());
    }

    private Intent result(String url, String newTab) {
        // The extras the bookmark and history screens return. newTab "Y" asks for a new tab; null,
        // or the "N" the bookmark screen sends on a tap, loads into the current tab.
        return new Intent().putExtra("url", url).putExtra("newTab", newTab);
    }

    @Test
    public void startsWithTheHomepageInOneTab() {
        open();
        assertEquals(HOME, loaded());
        // A fresh screen holds exactly one tab, and its action bar is showing.
        assertEquals("1", tabCount());
        assertTrue(mBrowser.isActionBarShowing());
    }

    @Test
    public void theAddressBarOpensSearchAndLoadsWhatComesBack() {
        open();
        ((TextView) mBrowser.findViewById(R.id.search)).setText("homepage.example");
        mBrowser.openBrowserSearch();
        // Editing the address bar doesn't happen in place. The bar's current text is passed as
        // extra_search_text to BrowserSearchActivity, which is started for a result.
        Intent search = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        assertEquals(BrowserSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("homepage.example", search.getStringExtra("extra_search_text"));

        shadowOf(mBrowser).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("searchText", "news.example"));
        assertEquals("http://news.example", loaded());
        shadowOf(mBrowser).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("searchText", "cheap flights"));
        assertEquals("https://www.google.com/search?q=cheap+flights", loaded());
        // Index 0 of the recent-search list holds the keyword just searched.
        assertEquals("cheap flights", com.syvora.adq.browser.search.BrowserRecentlySearchManager.getInstance(mApp).getRecentSearchList().get(0).getKeyword());

        TextView bar = mBrowser.findViewById(R.id.search);
        bar.requestFocus();
        bar.setText("www.example.org");
        mBrowser.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://www.example.org", loaded());
    }

    @Test
    public void searchTextGoesToTheChosenEngineAndUrlsGetAScheme() {
        open();
        assertEquals("https://a.example/x", mBrowser.getCheckUrl("https://a.example/x"));
        assertEquals("http://a.example", mBrowser.getCheckUrl("a.example"));
        assertEquals("http://192.168.0.1", mBrowser.getCheckUrl("192.168.0.1"));
        assertEquals("https://www.google.com/search?q=localhost", mBrowser.getCheckUrl("localhost"));
        String[] prefixes = {ADQConstants.SEARCH_ENGINE_GOOGLE, ADQConstants.SEARCH_ENGINE_YAHOO, ADQConstants.SEARCH_ENGINE_NAVER, ADQConstants.SEARCH_ENGINE_BAIDU};
        // Engines 1 to 4 map to the prefixes in array order. For example, engine 3 gives
        // prefixes[2] + "two+words".
        for (int engine = 1; engine <= 4; engine++) {
            final int chosen = engine;
            settings(s -> s.setSearchEngine(chosen));
            // Applies the newly stored engine to the running screen before the next getCheckUrl
            // call.
            mBrowser.setBrowserSettingUpdate();
            assertEquals(prefixes[engine - 1] + "two+words", mBrowser.getCheckUrl("two words"));
        }
    }

    @Test
    public void homeRefreshAndForward() {
        open();
        mBrowser.searchTheWeb("a.example");
        // Home reloads HOME even after another page was requested.
        click(R.id.browser_search_home_layout);
        assertEquals(HOME, loaded());

        TextView bar = mBrowser.findViewById(R.id.search);
        // Progress below 100 means still loading. The bar's end compound drawable (index 2) then
        // shows the stop icon.
        shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 40);
        assertEquals(R.drawable.browser_loading_stop, shadowOf(bar.getCompoundDrawables()[2]).getCreatedFromResId());
        // While the page is loading, the same control stops it; the reload count stays at zero.
        mBrowser.refreshOrStop();
        assertEquals("a loading page is stopped, not reloaded", 0, shadowOf(web()).getReloadInvocations());
        shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
        // The refresh icon is checked only after 300 ms of main-looper work has run following the
        // progress of 100.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.brwoser_refresh, shadowOf(bar.getCompoundDrawables()[2]).getCreatedFromResId());

        // The shadow has no forward page, so forward shows the not-found toast instead of
        // navigating.
        click(R.id.menu_top_forward_btn);
        assertEquals(mApp.getString(R.string.browser_forward_page_not_found_msg), TestState.lastToast());
    }

    @Test
    public void backClosesFindThenDrawerThenGoesBackThenAsksTwiceToExit() {
        open();
        DrawerLayout drawer = mBrowser.findViewById(R.id.browser_main_layout);
        View menu = mBrowser.findViewById(R.id.browser_search_option_menu_layout);
        View find = mBrowser.findViewById(R.id.find_in_page_container_layout);

        mBrowser.findInPage();
        drawer.openDrawer(menu, false);
        shadowOf(web()).setCanGoBack(true);

        // Back is handled in a fixed order: find bar first, then drawer, then web history, then
        // the exit prompt. This first press only hides the find bar and leaves the drawer open.
        mBrowser.onBackPressed();
        assertEquals(View.GONE, find.getVisibility());
        assertTrue(drawer.isDrawerOpen(menu));
        // The second press only closes the drawer: no goBack call and no toast.
        mBrowser.onBackPressed();
        assertEquals("the drawer closes first", 0, shadowOf(web()).getGoBackInvocations());
        assertNull(TestState.lastToast());
        drawer.closeDrawer(menu, false);   // the close animation, which Robolectric doesn't draw
        // With the drawer shut and canGoBack true, back now navigates the web view once.
        mBrowser.onBackPressed();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());

        shadowOf(web()).setCanGoBack(false);
        // With no history, the first press only shows the finish toast. The second press finishes
        // the activity.
        mBrowser.onBackPressed();
        assertEquals(mApp.getString(R.string.common_finish_msg), TestState.lastToast());
        assertFalse(mBrowser.isFinishing());
        mBrowser.onBackPressed();
        assertTrue(mBrowser.isFinishing());
    }

    @Test
    public void backOnAFirstPageLeavesFullscreenVideoAndTellsThePage() {
        open();
        int[] hidden = {0};
        // Shows a custom view the way the engine starts fullscreen video. The callback counts how
        // many times the activity tells the page the view is hidden.
        shadowOf(web()).getWebChromeClient().onShowCustomView(new FrameLayout(mBrowser), () -> hidden[0]++);
        assertTrue((mBrowser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The shadow can't go back here, so without the video this press would show the finish
        // toast. The null toast proves the fullscreen case is handled first: the callback fires
        // once, the fullscreen flag is cleared, and the web view is visible again.
        mBrowser.onBackPressed();
        assertEquals(1, hidden[0]);
        assertEquals(0, mBrowser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, web().getVisibility());
        assertNull(TestState.lastToast());
    }

    @Test
    public void aNewIntentSearchesItsOwnKeywordAndOpensNoLocalFile() {
        // Launched with a SEARCH_KEYWORD extra, which the first page load uses.
        mController = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class).putExtra("SEARCH_KEYWORD", "https://old.example/")).setup();
        mBrowser = mController.get();
        // The new intent is delivered while the activity is paused, as the system does. After
        // resume, the new keyword's URL is loaded rather than the one from the launch intent.
        mController.pause().newIntent(new Intent(mApp, BrowserMainActivity.class).putExtra("SEARCH_KEYWORD", "https://new.example/")).resume();
        assertEquals("https://new.example/", loaded());

        // A file: URI is refused even with the package-named Origin extra set. The page stays on
        // new.example and the block toast is shown.
        mController.newIntent(new Intent(mApp, BrowserMainActivity.class).setData(Uri.parse("file:///sdcard/a.html")).putExtra(mApp.getPackageName() + ".Origin", 1));
        assertEquals("https://new.example/", loaded());
        assertEquals(mApp.getString(R.string.browser_local_file_block_msg), TestState.lastToast());
    }

    @Test
    public void pagesRefuseInsecureScriptsAndAWebLinkMentioningMailtoStaysInThePage() {
        open();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web().getSettings().getMixedContentMode());
        // false leaves the load to the web view. A mailto: that appears only in the query string
        // doesn't divert an https page.
        assertFalse(shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "https://a.example/?to=mailto:b@c.example"));
    }

    @Test
    public void bookmarkStarAddsAndRemovesThePageAndFollowsTheBookmarksScreen() {
        open();
        View star = mBrowser.findViewById(R.id.menu_top_bookmark_icon);
        // The unstarred background is kept so that its resource id can be compared after two
        // toggles.
        Drawable before = star.getBackground();

        // The first click stores HOME as a bookmark and swaps in the starred icon.
        click(R.id.menu_top_bookmark_btn);
        assertTrue(BookmarkManager.getInstance(mApp).isBookMark(HOME));
        assertNotSameDrawable(before, star.getBackground());

        click(R.id.menu_top_bookmark_btn);
        assertFalse(BookmarkManager.getInstance(mApp).isBookMark(HOME));
        // The second click removes HOME and brings back the resource the star started with.
        assertEquals(shadowOf(before).getCreatedFromResId(), shadowOf(star.getBackground()).getCreatedFromResId());

        // Starred in the drawer, then deleted on the bookmarks screen: the drawer opens unstarred.
        DrawerLayout drawer = mBrowser.findViewById(R.id.browser_main_layout);
        View menu = mBrowser.findViewById(R.id.browser_search_option_menu_layout);
        drawer.openDrawer(menu, false);
        click(R.id.menu_top_bookmark_btn);
        click(R.id.browser_menu_bookmark);
        Intent opened = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        // Built from the intent the browser actually started, so the bookmark screen works on the
        // same BookmarkManager store.
        BrowserBookmarkActivity bookmarks = Robolectric.buildActivity(BrowserBookmarkActivity.class, opened).setup().get();
        bookmarks.findViewById(R.id.common_title_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        // A cancelled result with no data: the star can't learn of the deletion from the returned
        // intent.
        shadowOf(mBrowser).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // Closing and reopening the drawer must re-read the store, so the star shows unregistered
        // even though it was starred before the screen opened.
        drawer.closeDrawer(menu, false);
        drawer.openDrawer(menu, false);
        assertEquals(R.drawable.option_menu_bookmark_unregister_icon, shadowOf(star.getBackground()).getCreatedFromResId());
        // The click acts on the stored state. It adds HOME again instead of toggling the stale
        // starred state off.
        click(R.id.menu_top_bookmark_btn);
        assertTrue(BookmarkManager.getInstance(mApp).isBookMark(HOME));
    }

    /**
     * Checks both that b is exactly the starred icon and that a came from a different resource, so
     * a star that never changed fails.
     */
    private static void assertNotSameDrawable(Drawable a, Drawable b) {
        assertEquals(R.drawable.option_menu_bookmark_icon, shadowOf(b).getCreatedFromResId());
        assertFalse(shadowOf(a).getCreatedFromResId() == shadowOf(b).getCreatedFromResId());
    }

    @Test
    public void newTabStopsAtTen() {
        open();
        // The screen starts with one tab, so nine clicks (i from 2 to 10) reach ten.
        for (int i = 2; i <= 10; i++) {
            click(R.id.browser_menu_new_tab);
        }
        assertEquals("10", tabCount());
        // The eleventh request is refused. The count stays at 10, and the toast is the max-count
        // message formatted with 10.
        click(R.id.browser_menu_new_tab);
        assertEquals("10", tabCount());
        assertEquals(String.format(mApp.getString(R.string.tab_max_count_msg), 10), TestState.lastToast());
    }

    @Test
    public void drawerOpensTheOtherScreensAndTheirUrlsComeBack() {
        open();
        // Tabs, downloads and settings are started with a plain startActivity. Bookmarks and
        // history are started for a result, because they hand a URL back.
        click(R.id.browser_search_tab_layout);
        assertEquals(BrowserTabManagerActivity.class.getName(), shadowOf(mBrowser).getNextStartedActivity().getComponent().getClassName());
        click(R.id.browser_menu_download);
        assertEquals(BrowserDownloadActivity.class.getName(), shadowOf(mBrowser).getNextStartedActivity().getComponent().getClassName());
        click(R.id.browser_menu_settings);
        assertEquals(BrowserSettingActivity.class.getName(), shadowOf(mBrowser).getNextStartedActivity().getComponent().getClassName());

        click(R.id.browser_menu_bookmark);
        Intent bookmarks = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        assertEquals(BrowserBookmarkActivity.class.getName(), bookmarks.getComponent().getClassName());
        // A null newTab loads the saved URL into the current tab, so the count stays at 1.
        shadowOf(mBrowser).receiveResult(bookmarks, Activity.RESULT_OK, result("https://saved.example/", null));
        assertEquals("https://saved.example/", loaded());

        click(R.id.browser_menu_history);
        Intent history = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        assertEquals(BrowserHistoryActivity.class.getName(), history.getComponent().getClassName());
        // newTab "Y" opens a second tab, and web() now returns that tab showing the visited URL.
        shadowOf(mBrowser).receiveResult(history, Activity.RESULT_OK, result("https://visited.example/", "Y"));
        assertEquals("2", tabCount());
        assertEquals("https://visited.example/", loaded());
    }

    @Test
    public void shareOffersAnInstalledPreferredAppFirstAndCopyLink() {
        // Registers an installed app by package name, label and a number before the screen is
        // built.
        TestState.installApp("org.telegram.messenger", "Messenger", 1000);
        open();
        click(R.id.browser_menu_share);
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HOME, send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Exactly one initial intent is offered ahead of the chooser list: an ACTION_SEND aimed at
        // the installed package and carrying the same page URL.
        Parcelable[] preferred = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, preferred.length);
        assertEquals(Intent.ACTION_SEND, ((Intent) preferred[0]).getAction());
        assertEquals("org.telegram.messenger", ((Intent) preferred[0]).getPackage());
        assertEquals(HOME, ((Intent) preferred[0]).getStringExtra(Intent.EXTRA_TEXT));

        // Copy link puts the current URL as the clipboard's first item and shows a toast.
        click(R.id.browser_menu_copy_link);
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HOME, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(mApp.getString(R.string.common_copy_clip_board_msg), TestState.lastToast());
    }

    @Test
    public void findInPageShowsTheCountAndCloses() {
        open();
        // Opening find-in-page shows its bar and hides the action bar.
        click(R.id.browser_menu_search_page);
        View find = mBrowser.findViewById(R.id.find_in_page_container_layout);
        assertEquals(View.VISIBLE, find.getVisibility());
        assertFalse(mBrowser.isActionBarShowing());

        ((EditText) mBrowser.findViewById(R.id.find_in_page_search_edit)).setText("word");
        // The active-match index is zero-based, so match 0 of 3 is shown as "1/3".
        mBrowser.setFindResult(0, 3);   // the engine's answer
        assertEquals("1/3", ((TextView) mBrowser.findViewById(R.id.find_in_page_result_txt)).getText().toString());
        click(R.id.find_in_page_search_down_btn);
        click(R.id.find_in_page_search_up_btn);

        // Exit hides the bar and empties the search field, so the next find starts blank.
        click(R.id.find_in_page_exit_btn);
        assertEquals(View.GONE, find.getVisibility());
        assertEquals("", ((EditText) mBrowser.findViewById(R.id.find_in_page_search_edit)).getText().toString());
    }

    @Test
    public void longPressOnALinkActsOnTheLink() {
        open();
        // An anchor hit test makes the long press act on a link.
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/a"));
        // onLongPress is called directly, reading the shadow's hit test. The dialog offers link
        // actions and hides image download for a link.
        mBrowser.onLongPress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrowserLongTabDialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.long_tab_dialog_copy_link).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.long_tab_dialog_download_images).getVisibility());

        // The dialog's new-tab item opens the link as a second tab, and web() now returns that
        // tab.
        dialog.findViewById(R.id.long_tab_dialog_new_tab).performClick();
        assertEquals("2", tabCount());
        assertEquals("https://link.example/a", loaded());
    }

    @Test
    public void longPressOnAnImageSavesItIntoTheDownloadPath() throws Exception {
        // A path relative to external storage; the request destination ends with it followed by
        // the file name.
        settings(s -> s.setDownloadPath("Download/adq"));
        // External storage is reported as mounted before the screen is built, so the image
        // download can go ahead.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        open();
        // An image hit test makes the dialog show the download-images item.
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://img.example/cat.png"));
        mBrowser.onLongPress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.long_tab_dialog_download_images).getVisibility());
        dialog.findViewById(R.id.long_tab_dialog_download_images).performClick();

        DownloadManager downloads = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is waited for rather than checked at once, because it may be queued after
        // the click returns.
        TestState.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://img.example/cat.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/adq/cat.png"));
        assertEquals(mApp.getString(R.string.browser_start_download), TestState.lastToast());
    }

    @Test
    public void captureSavesAJpegOrSaysItFailed() throws Exception {
        open();
        String failed = mApp.getString(R.string.browser_capture_failed_msg);
        // The capture dialog's "all" choice tries to draw the whole page. 600 ms of main-looper
        // work is then run so the outcome toast has been posted.
        click(R.id.browser_menu_capture);
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_dialog_all_txt).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Robolectric's web view has no page to draw", failed, TestState.lastToast());

        // The engine's picture of the screen, as the current-screen capture hands it on
        mBrowser.new CaptureTask().execute(android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888));
        // The task finishes off the calling thread. The test waits until the toast is no longer
        // the earlier failure message before checking for success.
        TestState.waitFor(() -> !failed.equals(TestState.lastToast()));
        assertEquals(mApp.getString(R.string.browser_capture_complete_msg), TestState.lastToast());
        // The saved picture goes under DCIM/Screenshots in external storage, and exactly one .jpg
        // file is expected there.
        java.io.File[] shots = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
    }

    @Test
    public void finishedPagesGoToHistoryAndLeavingSavesTabsAndClears() throws Exception {
        // All three exit-clearing options are stored before the screen is built, so the activity
        // starts with them on.
        settings(s -> { s.setExitClearHistory(true); s.setExitClearCookies(true); s.setExitClearCache(true); });
        open();
        // A finished page is what puts HOME into history.
        finishPage();
        // History is written asynchronously, so the test waits for isDeleteHistory() to report
        // true before reading the newest item.
        TestState.waitFor(() -> new HistoryDBManager(mApp).isDeleteHistory());
        assertEquals(HOME, new HistoryDBManager(mApp).getLastHundredItems().get(0).getUrl());

        CookieManager.getInstance().setCookie(HOME, "a=1");
        // Captured before destroy, so the clear-cache check targets the web view that was shown.
        WebView shown = web();
        mController.pause().stop().destroy();

        // Leaving saves the open tabs to .tab.txt even when clearing is on.
        assertTrue(((String) XAdsFileUtils.readCommonData(mApp, ".tab.txt")).contains(HOME));
        // isDeleteHistory() turns false, the cookie set for HOME is gone, and clearCache was
        // called on the shown web view.
        assertFalse(new HistoryDBManager(mApp).isDeleteHistory());
        assertNull(CookieManager.getInstance().getCookie(HOME));
        assertTrue(shadowOf(shown).wasClearCacheCalled());
    }

    @Test
    public void withNoExitClearingHistoryAndCookiesStayAndEveryTabIsDestroyed() throws Exception {
        open();
        finishPage();
        TestState.waitFor(() -> new HistoryDBManager(mApp).isDeleteHistory());
        CookieManager.getInstance().setCookie(HOME, "a=1");
        WebView first = web();
        // Each newTab puts a new web view into the container, so first, middle and shown are three
        // different tabs.
        mBrowser.newTab("https://b.example/");
        WebView middle = web();
        mBrowser.newTab("https://c.example/");
        WebView shown = web();
        // Destroying the screen destroys every tab's web view, not just the shown one.
        mController.pause().stop().destroy();
        assertTrue(shadowOf(first).wasDestroyCalled() && shadowOf(middle).wasDestroyCalled() && shadowOf(shown).wasDestroyCalled());

        // With clearing off, history keeps its entry, the cookie stays, and clearCache is never
        // called.
        assertTrue(new HistoryDBManager(mApp).isDeleteHistory());
        assertEquals("a=1", CookieManager.getInstance().getCookie(HOME));
        assertFalse(shadowOf(shown).wasClearCacheCalled());
    }

    @Test
    public void displayModeImagesAndCookiesReachTheOpenTabs() {
        open();
        // The engine's default mobile user agent is recorded first. Mobile mode must restore
        // exactly this string.
        String mobile = web().getSettings().getUserAgentString();
        // Desktop mode, blocked images and refused cookies are stored, then applied through a
        // pause and resume.
        settings(s -> { s.setDisplayMode(ADQConstants.USER_AGENT_DESKTOP); s.setBlockImages(true); s.setAllowedCookies(false); });
        mController.pause().resume();
        assertEquals(ADQConstants.DESKTOP_USER_AGENT, web().getSettings().getUserAgentString());
        assertTrue(web().getSettings().getBlockNetworkImage());
        // Cookie acceptance is set on the process-wide CookieManager, not per tab.
        assertFalse(CookieManager.getInstance().acceptCookie());

        settings(s -> { s.setDisplayMode(ADQConstants.USER_AGENT_MOBILE); s.setBlockImages(false); s.setAllowedCookies(true); });
        mController.pause().resume();
        // Mobile mode brings back the recorded default string rather than a fixed constant.
        assertEquals(mobile, web().getSettings().getUserAgentString());
        assertFalse(web().getSettings().getBlockNetworkImage());
        assertTrue(CookieManager.getInstance().acceptCookie());
    }
}
