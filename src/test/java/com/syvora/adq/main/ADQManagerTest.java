/*
 * Robolectric tests for ADQManager's entry points, using a plain Activity as host and the
 * ADQSharedPreferences singleton. The initADQ overloads take a key alone, or a key with an int
 * flag, a boolean, or both. For each, the tests check whether the first-run approval dialog
 * appears, what accepting or declining stores, and how many alarms are scheduled. They also check
 * whether the quick bar is posted, read back through StartExample.showQuickBar. Other tests cover
 * the notification permission check and request, and starting and clearing the bar through service
 * intents.
 */
package com.syvora.adq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import com.syvora.adq.R;
import com.syvora.adq.StartExample;
import com.syvora.adq.TestState;
import com.syvora.adq.custom.ApprovalWindowDialog;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADQManagerTest {
    private Application mApp;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        // A plain Activity is built as the host that initADQ receives.
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ADQSharedPreferences prefs() {
        return ADQSharedPreferences.getInstance(mApp);
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firstRunShowsTheDialogAndRegistersBothAlarms() {
        ADQManager.initADQ(mHost, "KEY-1");

        // The first run shows the approval dialog and stores the key. The flag defaults to 0, and
        // two alarms are scheduled. No service is started yet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApprovalWindowDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("KEY-1", prefs().getAppAgentKey());
        assertEquals(0, prefs().getQuickBarFlag());
        assertEquals(2, shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertNull(shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void acceptingPostsTheDefaultBar() {
        ADQManager.initADQ(mHost, "KEY-1");
        // Accepting turns the quick bar status on and the first-window status off, closes the
        // dialog, and posts the default six-item bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.approved_positive_btn).performClick();

        assertTrue(prefs().isQuickBarStatus());
        assertFalse(prefs().isFirstApprovalWindowStatus());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mHost));
    }

    @Test
    public void decliningStoresTheRefusalAndNoBarAppears() {
        ADQManager.initADQ(mHost, "KEY-1");
        // Declining also clears the first-window status, so the dialog is not shown again, but it
        // leaves the bar off.
        ShadowDialog.getLatestDialog().findViewById(R.id.approved_negative_btn).performClick();

        assertFalse(prefs().isQuickBarStatus());
        assertFalse(prefs().isFirstApprovalWindowStatus());
        assertEquals("none", StartExample.showQuickBar(mHost));
    }

    @Test
    public void laterRunsStartThePlatformWithoutTheDialog() {
        // With the first-run status already cleared, initADQ shows no dialog, stores flag 1 and
        // posts the bar at once.
        prefs().setFistApprovalWindowStatus(false);
        ADQManager.initADQ(mHost, "KEY-2", 1);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, prefs().getQuickBarFlag());
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mHost));
    }

    @Test
    public void withoutTheCustomDialogTheFirstRunApprovesAtOnce() {
        // Quick bar status is set false first, so the test shows that initADQ with false turns it
        // on without a dialog.
        prefs().setQuickBarStatus(false);
        ADQManager.initADQ(mHost, "KEY-3", false);

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(prefs().isQuickBarStatus());
        assertFalse(prefs().isFirstApprovalWindowStatus());
        assertEquals(2, shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mHost));
    }

    @Test
    public void withoutNotificationPermissionNothingIsPosted() {
        // With notifications disabled, isNotificationPermission reports false and initADQ posts no
        // bar.
        shadowOf(notifications()).setNotificationsEnabled(false);
        assertFalse(ADQManager.isNotificationPermission(mApp));

        ADQManager.initADQ(mHost, "KEY-4", 0, false);
        assertEquals("none", StartExample.showQuickBar(mHost));
    }

    @Test
    public void requestingPermissionMakesTheChannelAndAsksThroughTheLauncher() {
        List<String> asked = new ArrayList<>();
        // A fake launcher records each permission it is asked for instead of showing a prompt;
        // getContract returns null because the test never reads it.
        ActivityResultLauncher<String> launcher = new ActivityResultLauncher<String>() {
            @Override
            public void launch(String input, ActivityOptionsCompat options) {
                asked.add(input);
            }

            @Override
            public void unregister() {}

            @Override
            public ActivityResultContract<String, ?> getContract() {
                return null;
            }
        };

        // The request creates the "ADQ_QUICKBAR" channel and launches POST_NOTIFICATIONS exactly
        // once.
        ADQManager.requestADQPermission(mApp, launcher);

        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS), asked);
        assertNotNull(notifications().getNotificationChannel("ADQ_QUICKBAR"));
    }

    @Test
    public void startAndClearTheQuickBar() {
        ADQManager.clearQuickBar(mApp);
        assertFalse(ADQManager.isQuickBar(mApp));
        // clearQuickBar starts a service with status 1; getNextStartedService consumes that
        // intent, so the next check sees only the start request.
        Intent stop = shadowOf(mApp).getNextStartedService();
        assertEquals(1, stop.getIntExtra("extra_quick_bar_status", -1));

        ADQManager.startQuickBar(mApp);
        assertTrue(ADQManager.isQuickBar(mApp));
        // Starting the bar sends QuickBarService status 0; peek leaves that intent queued.
        Intent start = shadowOf(mApp).peekNextStartedService();
        assertEquals(QuickBarService.class.getName(), start.getComponent().getClassName());
        assertEquals(0, start.getIntExtra("extra_quick_bar_status", -1));
        assertEquals("[Settings, Calendar, Calculator, Alarm, Camera, Browser]", StartExample.showQuickBar(mApp));
    }
}
