/*
 * Robolectric tests for the notification quick bar and what its slots open. QuickBarService reads
 * "extra_quick_bar_status": 0 posts the bar only once per service instance, 2 redraws it, and 1
 * removes it, stops the service and arms a restart alarm aimed at QuickBarActionReceiver. The
 * bar's contents are checked through the label list StartExample.showQuickBar returns, and the
 * user's saved slots come from QuickBarItemManager. The two receivers re-arm that alarm and bring
 * the bar back. QuickBarController and QuickBarUserController are the activities the slots open,
 * and they either forward to a target or show a not-installed popup.
 */
package com.syvora.adq.quickbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.syvora.adq.QuickBarConfig;
import com.syvora.adq.R;
import com.syvora.adq.StartExample;
import com.syvora.adq.TestState;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.custom.QuickBarController;
import com.syvora.adq.quickbar.receiver.QuickBarActionReceiver;
import com.syvora.adq.quickbar.receiver.QuickBarReceiver;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuickBarTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // sAlarmAsCamera is static and would carry into later tests, so it is cleared after each
        // one.
        QuickBarConfig.sAlarmAsCamera = false;
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds the start intent for QuickBarService with the given status code.
     */
    private static Intent status(int status) {
        return new Intent(RuntimeEnvironment.getApplication(), QuickBarService.class).putExtra("extra_quick_bar_status", status);
    }

    @Test
    public void statusZeroPostsOncePerServiceStatusTwoRedrawsStatusOneRemovesAndReArms() {
        // The first status-0 command on a fresh service posts the bar under
        // QuickBarService.mQuickBarIds.
        ServiceController<QuickBarService> service = Robolectric.buildService(QuickBarService.class, status(0)).create().startCommand(0, 1);
        assertNotNull(shadowOf(notifications()).getNotification(QuickBarService.mQuickBarIds));

        // With the notification cancelled, a second status 0 on the same service posts nothing,
        // which shows 0 acts only once per service.
        notifications().cancelAll();
        service.withIntent(status(0)).startCommand(0, 2);
        assertNull(shadowOf(notifications()).getNotification(QuickBarService.mQuickBarIds));

        // Status 2 redraws the bar even after status 0 has been used up.
        service.withIntent(status(2)).startCommand(0, 3);
        assertNotNull(shadowOf(notifications()).getNotification(QuickBarService.mQuickBarIds));

        // Status 1 removes the bar, stops the service and schedules the restart alarm, whose saved
        // intent targets QuickBarActionReceiver.
        service.withIntent(status(1)).startCommand(0, 4);
        assertNull(shadowOf(notifications()).getNotification(QuickBarService.mQuickBarIds));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(QuickBarActionReceiver.class.getName(), shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void defaultBarShowsTheSavedAppsAndTheDefaultsForEmptySlots() {
        TestState.installApp("com.example.notes", "Notes", 1);
        // Slot 1 holds an installed app. Slot 3 is saved with an empty package and label, which
        // the bar treats as empty and fills with its default.
        QuickBarItemManager.getInstance(mApp).setQuickBarList(new QuickBarListObject(Arrays.asList(
                new QuickBarItemObject(1, "com.example.notes", "Notes"), new QuickBarItemObject(3, "", ""))));

        mApp.startService(status(0));
        assertEquals("[Settings, Notes, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));
    }

    @Test
    public void customBarTakesTheConfigOrTheHostsOwn() {
        // Flag 1 selects the custom bar.
        ADQSharedPreferences.getInstance(mApp).setQuickBarFlag(1);
        mApp.startService(status(0));
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));

        // With sAlarmAsCamera set, the slot labelled Camera shows Alarm instead. Status 2 is sent
        // so the bar is rebuilt with the changed config.
        QuickBarConfig.sAlarmAsCamera = true;
        mApp.startService(status(2));
        assertEquals("[Settings, Calendar, Calculator, Alarm, Alarm, Browser]", StartExample.showQuickBar(mApp));
    }

    @Test
    public void receiverOnBootReArmsAndBringsTheBarBack() {
        // Boot arms exactly one alarm and shows the bar.
        new QuickBarReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));

        // A package-replaced broadcast while the bar is already showing issues no service start.
        new QuickBarReceiver().onReceive(mApp, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull("a bar already showing is left alone", shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void receiverSkipsARefusedConsent() {
        // With the quick-bar status stored as false, the receiver starts nothing, even for an
        // explicit intent with no action.
        ADQSharedPreferences.getInstance(mApp).setQuickBarStatus(false);
        new QuickBarReceiver().onReceive(mApp, new Intent(mApp, QuickBarReceiver.class));
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void restartAlarmReachesTheActionReceiverWhichReArmsAndAsksForTheBar() {
        // An empty intent is enough: the receiver does not look at the action before re-arming and
        // showing the bar.
        new QuickBarActionReceiver().onReceive(mApp, new Intent());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));
    }

    /**
     * Points the extras intent at the activity class and runs it through setup, so by return
     * onCreate has already forwarded, finished or shown its popup.
     */
    private Activity tap(Class<? extends Activity> controller, Intent extras) {
        return Robolectric.buildActivity(controller, extras.setClass(mApp, controller)).setup().get();
    }

    @Test
    public void customSlotsOpenSettingsOrShowTheNotFoundPopup() {
        // quick_001 forwards to the browser's settings screen.
        Activity settings = tap(QuickBarController.class, new Intent().putExtra("extra_start_number", "quick_001"));
        assertEquals(BrowserSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // quick_003 targets Calculator, which is not installed here. The activity stays open
        // behind the popup until its button is clicked.
        Activity calculator = tap(QuickBarController.class, new Intent().putExtra("extra_start_number", "quick_003"));
        assertEquals("Calculator is not installed.", ((TextView) calculator.findViewById(R.id.common_dialog_content_txt)).getText().toString());
        assertFalse(calculator.isFinishing());
        calculator.findViewById(R.id.common_dialog_btn).performClick();
        assertTrue(calculator.isFinishing());

        // quick_009 matches no slot, so the activity finishes at once.
        assertTrue(tap(QuickBarController.class, new Intent().putExtra("extra_start_number", "quick_009")).isFinishing());
    }

    @Test
    public void userSlotsOpenTheSavedAppOrTheBuiltInAction() {
        TestState.installApp("com.example.notes", "Notes", 1);
        QuickBarItemManager.getInstance(mApp).setQuickBarList(new QuickBarListObject(Arrays.asList(
                new QuickBarItemObject(1, "", ""), new QuickBarItemObject(2, "com.example.notes", "Notes"))));

        // Slot 1 is saved empty, so it falls back to the built-in action: ACTION_VIEW on a
        // CalendarContract time URI.
        Intent calendar = shadowOf(tap(QuickBarUserController.class, new Intent().putExtra("extra_user_quick_bar_number", 1))).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getData().toString().startsWith(CalendarContract.CONTENT_URI + "/time/"));

        // Slot 2's saved package is launched by its package name.
        Intent notes = shadowOf(tap(QuickBarUserController.class, new Intent().putExtra("extra_user_quick_bar_number", 2))).getNextStartedActivity();
        assertEquals("com.example.notes", notes.getComponent().getPackageName());

        // A saved package that is not installed gives the popup, worded with the saved label
        // "Gone".
        QuickBarItemManager.getInstance(mApp).setQuickBarList(new QuickBarListObject(Arrays.asList(new QuickBarItemObject(3, "com.gone.app", "Gone"))));
        Activity gone = tap(QuickBarUserController.class, new Intent().putExtra("extra_user_quick_bar_number", 3));
        assertEquals("Gone is not installed.", ((TextView) gone.findViewById(R.id.common_dialog_content_txt)).getText().toString());
    }

    @Test
    public void browserSlotOpensTheBrowser() throws Exception {
        mApp.startService(status(0));
        StartExample.showQuickBar(mApp);
        android.widget.RemoteViews bar = shadowOf(notifications()).getNotification(QuickBarService.mQuickBarIds).contentView;
        android.view.View views = bar.apply(mApp, new android.widget.FrameLayout(mApp));
        // quick_bar_default_item_6 is the Browser slot. Clicking it and idling the looper starts
        // BrowserMainActivity.
        views.findViewById(R.id.quick_bar_default_item_6).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BrowserMainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
