/*
 * Checks the search screen the browser opens for a result: recent keywords when the field is
 * empty, history matches while typing, and the text returned to the browser. With no network
 * reachable, only local sources can fill the list. Recent keywords live in
 * BrowserRecentlySearchManager, which is fetched with getInstance, so keywords added before the
 * screen opens are the ones it shows. backToBrowser delivers the search screen's result to the
 * browser, so the browser's own handling of that result runs too.
 */
package com.syvora.adq.browser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.browser.history.HistoryDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserSearchActivityTest {
    private Application mApp;
    private BrowserMainActivity mBrowser;
    private Intent mOpened;
    private BrowserSearchActivity mSearch;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        // The suggestion service can't be reached from here: the screen asks it nothing.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void addRecent(String... keywords) throws InterruptedException {
        for (String keyword : keywords) {
            BrowserRecentlySearchManager.getInstance(RuntimeEnvironment.getApplication()).addRecentSearchKeyword(keyword);
            // Newest-first order depends on each keyword having a later time than the one before
            // it.
            Thread.sleep(2);   // each keyword its own time
        }
    }

    // The browser's address bar, holding text, opens the search screen.
    private void openSearch(String barText) {
        mBrowser = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(mApp, BrowserMainActivity.class)).setup().get();
        ((TextView) mBrowser.findViewById(R.id.search)).setText(barText);
        mBrowser.openBrowserSearch();
        // The opening intent is kept, because receiveResult has to match it when the result is
        // delivered.
        mOpened = shadowOf(mBrowser).getNextStartedActivityForResult().intent;
        mSearch = Robolectric.buildActivity(BrowserSearchActivity.class, mOpened).setup().get();
    }

    private List<String> rows() {
        ListView list = mSearch.findViewById(R.id.suggestion_list_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.search_item_keyword)).getText().toString());
        }
        return out;
    }

    private void backToBrowser() {
        // Passes on whatever code and intent the search screen set, including a cancel with no
        // intent.
        shadowOf(mBrowser).receiveResult(mOpened, shadowOf(mSearch).getResultCode(), shadowOf(mSearch).getResultIntent());
    }

    @Test
    public void emptyFieldShowsRecentKeywordsNewestFirstAndATapOpensOne() throws Exception {
        addRecent("old", "middle", "new");
        openSearch("");
        assertEquals("[new, middle, old]", rows().toString());
        ListView list = mSearch.findViewById(R.id.suggestion_list_view);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.browser_recent_keyword_icon, shadowOf(first.findViewById(R.id.search_item_icon).getBackground()).getCreatedFromResId());

        // The item is chosen by the position argument: 1 picks "middle", whatever row view is
        // passed.
        list.performItemClick(first, 1, 0);
        assertTrue(mSearch.isFinishing());
        assertEquals("middle", shadowOf(mSearch).getResultIntent().getStringExtra("searchText"));
        backToBrowser();
        android.webkit.WebView shown = (android.webkit.WebView) ((android.widget.FrameLayout) mBrowser.findViewById(R.id.browser_container)).getChildAt(0);
        // With no engine chosen, the keyword is expected to load as a Google search URL.
        assertEquals("https://www.google.com/search?q=middle", shadowOf(shown).getLastLoadedUrl());
        // Choosing a recent keyword moves it to the front of the recent list.
        assertEquals("middle", BrowserRecentlySearchManager.getInstance(mApp).getRecentSearchList().get(0).getKeyword());
    }

    @Test
    public void goReturnsTheTypedTextAndTheClearButtonEmptiesIt() {
        openSearch("homepage.example");
        EditText field = mSearch.findViewById(R.id.browser_search_edit);
        assertEquals("homepage.example", field.getText().toString());
        // The clear button shows only while the field holds text: it is visible here and goes away
        // once the field is empty.
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.browser_search_del_btn).getVisibility());

        mSearch.findViewById(R.id.browser_search_del_btn).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, mSearch.findViewById(R.id.browser_search_del_btn).getVisibility());

        field.setText("news.example");
        // GO returns the field's text as searchText with RESULT_OK.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("news.example", shadowOf(mSearch).getResultIntent().getStringExtra("searchText"));
        assertEquals(Activity.RESULT_OK, shadowOf(mSearch).getResultCode());
    }

    @Test
    public void goWithEmptyTextReturnsNothing() {
        openSearch("");
        ((EditText) mSearch.findViewById(R.id.browser_search_edit)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(mSearch.isFinishing());
        // Empty text finishes the screen with no result intent and a hint toast, so the browser
        // gets RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mSearch).getResultCode());
        assertNull(shadowOf(mSearch).getResultIntent());
        assertEquals(mApp.getString(R.string.search_txt_hint), TestState.lastToast());
    }

    @Test
    public void recentListKeepsTheFiveNewestOnceEach() throws Exception {
        // Seven adds with k3 twice give six distinct keywords. The repeated k3 moves to the front,
        // only five are kept, and k1, the oldest, drops out.
        addRecent("k1", "k2", "k3", "k4", "k5", "k6", "k3");
        // The list is read after clearReferences and is still expected to hold the five newest
        // keywords.
        BrowserRecentlySearchManager.getInstance(mApp).clearReferences();
        assertEquals("[k3, k6, k5, k4, k2]", keywords(BrowserRecentlySearchManager.getInstance(mApp).getRecentSearchList()));
    }

    private static String keywords(List<BrowserSearchItemObject> list) {
        List<String> out = new ArrayList<>();
        for (BrowserSearchItemObject item : list) {
            out.add(item.getKeyword());
        }
        return out.toString();
    }

    @Test
    public void typingListsHistoryMatchesAndWithoutTheServiceNothingMore() throws Exception {
        // The visit's time plays no part here; only its url and title can match the typed text.
        new HistoryDBManager(mApp).visitHistoryItem("https://weather.example/", "Weather today", 1);
        openSearch("");
        EditText field = mSearch.findViewById(R.id.browser_search_edit);

        field.setText("weath");
        // Matching is waited for instead of checked at once, because the list may update after
        // setText returns.
        TestState.waitFor(() -> rows().size() == 1);
        assertEquals("[https://weather.example/]", rows().toString());

        field.setText("zzz");
        // The pause and an always-true wait let pending work finish before the list is checked, so
        // an update that comes late would still be seen.
        Thread.sleep(200);
        TestState.waitFor(() -> true);
        assertEquals("no match leaves the list as it was", "[https://weather.example/]", rows().toString());
    }
}
