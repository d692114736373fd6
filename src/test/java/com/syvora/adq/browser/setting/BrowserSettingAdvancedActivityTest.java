/*
 * Robolectric tests that drive the advanced browser settings screen the way a user reaches it.
 * Each test taps the advanced row on the main settings screen and builds the screen from the
 * intent that tap started. They check three behaviours. Each checkbox row flips and stores its
 * value at once, so a rebuilt screen reads it back. Clearing history and cookies waits for a
 * confirm dialog, while clearing the cache does not. Ten taps in a row on the version row reveal a
 * hidden sync row. TestState is reset before every test, so the last toast and other shared state
 * start empty.
 */
package com.syvora.adq.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.TestState;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.dialog.ConfirmDialog;
import com.syvora.adq.dialog.ProgressDialog;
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
public class BrowserSettingAdvancedActivityTest {
    /**
     * Each pair is a tappable row and the checkbox it drives; the first test walks the pairs in
     * this order and reads the checkbox from column 1.
     */
    private static final int[][] TOGGLES = {
            {R.id.advanced_exit_delete_cache_layout, R.id.advanced_exit_delete_cache_checkbox},
            {R.id.advanced_exit_delete_history_layout, R.id.advanced_exit_delete_history_checkbox},
            {R.id.advanced_exit_delete_cookies_layout, R.id.advanced_exit_delete_cookies_checkbox},
            {R.id.advanced_block_images_layout, R.id.advanced_block_images_checkbox},
            {R.id.advanced_allowed_cookies_layout, R.id.advanced_allowed_cookies_checkbox},
            {R.id.advanced_restore_tab_layout, R.id.advanced_restore_tab_checkbox}};
    private Application mApp;
    /**
     * Kept so a test can take the screen through pause, stop and destroy before reopening it, or
     * hand it a new intent while it is running.
     */
    private ActivityController<BrowserSettingAdvancedActivity> mController;
    private BrowserSettingAdvancedActivity mScreen;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    // The settings screen's advanced row opens it.
    private void open() {
        BrowserSettingActivity settings = Robolectric.buildActivity(BrowserSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_browser_advanced_layout).performClick();
        // getNextStartedActivity consumes the intent the row click started, so every call to
        // open() needs its own click on a fresh settings screen.
        mController = Robolectric.buildActivity(BrowserSettingAdvancedActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        mScreen = mController.get();
    }

    private boolean checked(int id) {
        return ((CheckBox) mScreen.findViewById(id)).isChecked();
    }

    @Test
    public void eachToggleSavesAtOnceAndIsReadBack() {
        open();
        // Each box is recorded before its row is clicked, so after reopening, the expected state
        // is simply the inverse of what was recorded.
        boolean[] before = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            before[i] = checked(TOGGLES[i][1]);
            mScreen.findViewById(TOGGLES[i][0]).performClick();
        }
        // The setting is read right after the clicks, with no pause or destroy, so it proves each
        // tap saves on its own.
        com.syvora.adq.browser.setting.BrowserSettingObject stored = XAdsFunc.getBrowserSettingObject(mApp);
        // Because every toggle was flipped once, these values mean the first four boxes started
        // off and the last two, allowed cookies and restore tab, started on.
        assertTrue(stored.isExitClearCache() && stored.isExitClearHistory() && stored.isExitClearCookies() && stored.isBlockImages());
        assertFalse(stored.isAllowedCookies() || stored.isRestoredTab());

        // Destroying and reopening builds a new screen, which can only show what was stored.
        mController.pause().stop().destroy();
        open();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(!before[i], checked(TOGGLES[i][1]));
        }
    }

    @Test
    public void clearHistoryAndCookiesAfterConfirmAndClearCache() {
        // One history row and one cookie are seeded so both clear actions have something to
        // remove.
        new HistoryDBManager(mApp).visitHistoryItem("https://a.example/", "a", 1);
        CookieManager.getInstance().setCookie("https://a.example/", "k=v");
        open();

        mScreen.findViewById(R.id.advanced_clear_history_layout).performClick();
        // The row shows a confirm dialog first; only its positive button performs the clear and
        // closes it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(new HistoryDBManager(mApp).isDeleteHistory());
        assertEquals(mApp.getString(R.string.browser_advanced_clear_history_msg), TestState.lastToast());

        mScreen.findViewById(R.id.advanced_clear_cookies_layout).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_confirm_positive_btn).performClick();
        assertFalse(confirm.isShowing());
        // After the clear, the cookie for this URL is gone, so getCookie returns null.
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertEquals(mApp.getString(R.string.browser_advanced_clear_cookies_msg), TestState.lastToast());

        // The cache row has no confirm dialog: its toast follows the tap directly.
        mScreen.findViewById(R.id.advanced_clear_cache_layout).performClick();
        assertEquals(mApp.getString(R.string.browser_advanced_clear_cache_msg), TestState.lastToast());
    }

    @Test
    public void tenTapsOnTheVersionRevealSyncWhichStartsTheServiceWithProgress() {
        open();
        TextView version = mScreen.findViewById(R.id.advanced_app_version_sub_txt);
        // The version text is the version name followed by "(", with more text after it.
        assertTrue(version.getText().toString().startsWith(XAdsFunc.getVersionname() + "("));
        View sync = mScreen.findViewById(R.id.advanced_app_sync_layout);

        for (int i = 0; i < 9; i++) {
            mScreen.findViewById(R.id.advanced_app_version_layout).performClick();
        }
        assertEquals(View.GONE, sync.getVisibility());
        // Tapping any other row resets the tap count, so the next version tap counts as one, not
        // ten.
        mScreen.findViewById(R.id.advanced_block_images_layout).performClick();
        mScreen.findViewById(R.id.advanced_app_version_layout).performClick();
        assertEquals("another row's tap starts the count again", View.GONE, sync.getVisibility());
        // One tap plus nine more makes ten in a row, which shows the sync row.
        for (int i = 0; i < 9; i++) {
            mScreen.findViewById(R.id.advanced_app_version_layout).performClick();
        }
        assertEquals(View.VISIBLE, sync.getVisibility());

        // Sync asks for confirmation first, and confirming does three things. It starts
        // ADQBaseRequestService with extra_sync_type 501, shows a progress dialog, and hides the
        // sync row again.
        sync.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_positive_btn).performClick();
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(ADQBaseRequestService.class.getName(), service.getComponent().getClassName());
        assertEquals(501, service.getIntExtra("extra_sync_type", -1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, sync.getVisibility());

        // The service reopens the screen when the sync is done.
        mController.pause().newIntent(new Intent(mApp, BrowserSettingAdvancedActivity.class)).resume();
        // Delivering the new intent and resuming must dismiss the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
