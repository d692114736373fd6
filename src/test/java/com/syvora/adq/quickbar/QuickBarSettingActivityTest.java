/*
 * Robolectric tests for the quick-bar settings screen, which they reach the way a user does. setUp
 * starts QuickBarService with status 0, inflates the posted notification's RemoteViews, taps the
 * first default slot, and builds the activity from the intent that tap started. The tests then
 * read the app grid through its adapter and the four slot icons on the screen. Clicks on rows and
 * slot layouts drive the fill and free rules, saving and reset, and the results are checked
 * against toasts, the ".quickBarSettings.txt" file and the labels StartExample.showQuickBar
 * reports for the redrawn bar.
 */
package com.syvora.adq.quickbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.StartExample;
import com.syvora.adq.TestState;
import com.syvora.adq.ad.AdView;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.XAdsFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickBarSettingActivityTest {
    private Application mApp;
    /**
     * Kept so a test can walk the activity down its lifecycle, as the first test does after
     * checking the banner.
     */
    private ActivityController<QuickBarSettingActivity> mController;
    private QuickBarSettingActivity mScreen;
    private GridView mGrid;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        // Installed out of order so the grid's sort is really exercised: the grid lists them
        // Newest, Middle, Old, which is descending order of the third argument (3000, 2000, 1000).
        TestState.installApp("com.example.old", "Old", 1000);
        TestState.installApp("com.example.newest", "Newest", 3000);
        TestState.installApp("com.example.middle", "Middle", 2000);

        // The default bar's first slot opens the screen.
        mApp.startService(new Intent(mApp, QuickBarService.class).putExtra("extra_quick_bar_status", 0));
        StartExample.showQuickBar(mApp);
        // The notification's content view is inflated into a throwaway FrameLayout so its slot
        // views can be clicked like real taps on the bar.
        View bar = shadowOf((android.app.NotificationManager) mApp.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getNotification(QuickBarService.mQuickBarIds).contentView.apply(mApp, new FrameLayout(mApp));
        bar.findViewById(R.id.quick_bar_default_item_1).performClick();
        // The slot's click goes through the main looper, so the looper is idled before the started
        // activity is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(QuickBarSettingActivity.class.getName(), opened.getComponent().getClassName());

        // The activity is built from the exact intent the slot fired, so whatever extras the bar
        // put in reach it.
        mController = Robolectric.buildActivity(QuickBarSettingActivity.class, opened).setup();
        mScreen = mController.get();
        mGrid = mScreen.findViewById(R.id.quick_bar_install_app_list_view);
        // The grid fills asynchronously. The wait blocks until all three installed apps are
        // listed, or every test would read a partly filled adapter.
        TestState.waitFor(() -> mGrid.getAdapter().getCount() == 3);
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so each call reflects the current
     * marks, and clicking it fires the listener the adapter attaches.
     */
    private View row(int i) {
        return mGrid.getAdapter().getView(i, null, mGrid);
    }

    private String label(int i) {
        return ((TextView) row(i).findViewById(R.id.quick_bar_setting_item_txt)).getText().toString();
    }

    private boolean marked(int i) {
        return row(i).findViewById(R.id.quick_bar_setting_item_selected_icon).getVisibility() == View.VISIBLE;
    }

    /**
     * Slots are numbered 1 to 4 and map to icons[n - 1]. A slot counts as filled when its
     * ImageView holds a drawable.
     */
    private boolean slotShown(int n) {
        int[] icons = {R.id.quick_bar_settings_icon_1, R.id.quick_bar_settings_icon_2, R.id.quick_bar_settings_icon_3, R.id.quick_bar_settings_icon_4};
        return ((ImageView) mScreen.findViewById(icons[n - 1])).getDrawable() != null;
    }

    @Test
    public void gridListsLauncherAppsNewestFirstWithTheAdBannerStandingIn() {
        assertEquals(View.VISIBLE, mGrid.getVisibility());
        assertEquals("Newest", label(0));
        assertEquals("Middle", label(1));
        assertEquals("Old", label(2));
        assertNotNull(((ImageView) row(0).findViewById(R.id.quick_bar_setting_item_icon)).getDrawable());
        assertFalse(marked(0));
        // At start the bar is full, so slots 1 and 4 both show icons.
        assertTrue(slotShown(1) && slotShown(4));

        assertTrue(mScreen.findViewById(R.id.XAds_AD_Banner) instanceof AdView);
        // Drives pause, stop and destroy so the screen's lifecycle calls reach the banner view.
        mController.pause().stop().destroy();
    }

    @Test
    public void slotsFreeAndFillLowestFirstAndAFullBarRefuses() {
        // All four slots are full at start, so picking an app is refused with the not-empty toast.
        row(0).performClick();
        assertEquals(mApp.getString(R.string.quick_bar_setting_not_empty_msg), TestState.lastToast());

        // Clicking a slot layout empties that slot. Slots 3 and 2 are freed here.
        mScreen.findViewById(R.id.quick_bar_setting_item_layout_3).performClick();
        mScreen.findViewById(R.id.quick_bar_setting_item_layout_2).performClick();
        assertFalse(slotShown(2) || slotShown(3));

        // Filling takes the lowest free slot: Newest goes into 2, not 3, and Middle then takes 3.
        row(0).performClick();
        assertEquals(2, mScreen.getCurrentItemNumber("com.example.newest"));
        assertTrue(marked(0) && slotShown(2));
        row(1).performClick();
        assertEquals(3, mScreen.getCurrentItemNumber("com.example.middle"));

        // Clicking a marked app again unmarks it and frees its slot. The lowest empty slot is then
        // 2 again.
        row(0).performClick();
        assertFalse(marked(0));
        assertFalse(slotShown(2));
        assertEquals(2, mScreen.getQuickBarEmptyItemNumber());
    }

    @Test
    public void saveWritesTheBarAndRedrawsTheNotification() throws Exception {
        // Slot 1 is freed, then Newest fills it (it is the lowest free slot) before saving.
        mScreen.findViewById(R.id.quick_bar_setting_item_layout_1).performClick();
        row(0).performClick();
        mScreen.findViewById(R.id.quick_bar_setting_save_btn_layout).performClick();

        assertEquals(mApp.getString(R.string.quick_bar_setting_save_success_msg), TestState.lastToast());
        assertTrue(((String) XAdsFileUtils.readCommonData(mApp, ".quickBarSettings.txt")).contains("com.example.newest"));
        // Saving restarts the service with status 2, which redraws the bar instead of posting it
        // once.
        assertEquals(2, shadowOf(mApp).peekNextStartedService().getIntExtra("extra_quick_bar_status", -1));
        // Slot 1's app shows right after Settings, in place of the default label the bar carries
        // there when no app is saved.
        assertEquals("[Settings, Newest, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));
    }

    @Test
    public void aRowReusedForAnotherAppKeepsThatAppsIcon() {
        ArrayList<ResolveInfo> apps = new ArrayList<>();
        // The three ResolveInfos the screen already loaded feed a separate adapter, so this test
        // controls its icon loads.
        for (int i = 0; i < 3; i++) apps.add((ResolveInfo) mGrid.getAdapter().getItem(i));
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued into loads instead of run, so the test decides which icon load
        // finishes first.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        QuickBarSettingAdapter adapter = new QuickBarSettingAdapter(mScreen, apps);

        View row = adapter.getView(0, null, mGrid);
        // Reuses the row built for position 0 as convertView for position 1. This queues two loads
        // aimed at the same ImageView: index 0 for the first app and index 1 for the second.
        adapter.getView(1, row, mGrid);
        ImageView icon = row.findViewById(R.id.quick_bar_setting_item_icon);
        loads.get(1).run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Drawable second = icon.getDrawable();
        // The first app's stale load finishes last. The assertion checks that it leaves the reused
        // row showing the second app's icon.
        loads.get(0).run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(second == icon.getDrawable());
    }

    @Test
    public void saveWithAnEmptySlotIsRefusedAndResetBringsTheDefaultsBackToTheBar() throws Exception {
        // The saved file and the default labels are captured so the reset at the end can be
        // compared against them.
        String saved = (String) XAdsFileUtils.readCommonData(mApp, ".quickBarSettings.txt");
        String defaults = StartExample.showQuickBar(mApp);
        // Freeing slot 4 and saving is refused with the empty-slot toast. The file is left as it
        // was and no service start is issued.
        mScreen.findViewById(R.id.quick_bar_setting_item_layout_4).performClick();
        mScreen.findViewById(R.id.quick_bar_setting_save_btn_layout).performClick();
        assertEquals(mApp.getString(R.string.quick_bar_setting_empty_msg), TestState.lastToast());
        assertEquals(saved, XAdsFileUtils.readCommonData(mApp, ".quickBarSettings.txt"));
        assertNull(shadowOf(mApp).getNextStartedService());

        // Newest fills the freed slot 4, the only empty one, and this save goes through.
        row(0).performClick();
        mScreen.findViewById(R.id.quick_bar_setting_save_btn_layout).performClick();
        assertTrue(StartExample.showQuickBar(mApp).contains("Newest"));
        // Reset refills slot 4, restores the file to its pre-test contents and brings back the
        // bar's default labels.
        mScreen.findViewById(R.id.quick_bar_setting_reset_btn_layout).performClick();
        assertTrue(slotShown(4));
        assertEquals(saved, XAdsFileUtils.readCommonData(mApp, ".quickBarSettings.txt"));
        assertEquals(defaults, StartExample.showQuickBar(mApp));
    }
}
