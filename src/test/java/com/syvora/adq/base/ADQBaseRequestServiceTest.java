/*
 * Tests the base request service end to end against a local HTTP server. The stored base_json_url
 * points at the server, the service is started with a sync type, and AsyncTask work waits in a
 * paused executor until finish runs it. Each test then checks what reached the server, what was
 * stored, which alarm was set, whether the service stopped itself and whether an activity was
 * started.
 */
package com.syvora.adq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvora.adq.TestState;
import com.syvora.adq.browser.setting.BrowserSettingAdvancedActivity;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFileUtils;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ADQBaseRequestServiceTest {
    /**
     * The server's answer: an update_interval of 3600 s becomes the 3,600,000 ms that the alarm
     * check adds to the finish time.
     */
    private static final String ANSWER = "{\"update_interval\":3600,\"ping_flag\":false,\"ping_interval\":60}";
    private Application mApp;
    private UpdateServer mServer;
    /**
     * AsyncTask work waits here until runAll, so a start made before finish meets a request that
     * is still pending.
     */
    private final PausedExecutorService mBackground = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
    }

    @After
    public void tearDown() {
        // Only tests that called serve have a server to stop.
        if (mServer != null) {
            mServer.stop();
        }
        mBackground.shutdown();
    }

    // The update server's stand-in on loopback, and the stored base_json_url pointing at it.
    private void serve(int status) throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back for the URL.
        mServer = new UpdateServer(0, ANSWER, status).start();
        pointAt("http://127.0.0.1:" + mServer.getPort() + "/base/updatecheck.php");
    }

    private void pointAt(String url) {
        ADQBasePropertyObject property = new ADQBasePropertyObject();
        property.setBaseJsonUrl(url);
        // Saves a property file holding only the URL, so every other value is the object's
        // default.
        XAdsFunc.updateBaseProperty(property, mApp);
    }

    private ServiceController<ADQBaseRequestService> start(int type) {
        Intent intent = new Intent(mApp, ADQBaseRequestService.class).putExtra("extra_sync_type", type);
        // Creates the service, then sends one start with flags 0 and start id 1.
        return Robolectric.buildService(ADQBaseRequestService.class, intent).create().startCommand(0, 1);
    }

    private void finish() {
        // Background work runs first, then the main looper, so the task's result is delivered
        // before the test checks anything.
        mBackground.runAll();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scheduledRequestPostsTheParamsAndStoresWhatTheServerAnswers() throws Exception {
        serve(200);
        ADQSharedPreferences.getInstance(mApp).setAppAgentKey("AGENT-7");
        // Taken before the start, so the stored finish time can be shown to be no earlier.
        long before = System.currentTimeMillis();
        ServiceController<ADQBaseRequestService> service = start(500);
        finish();

        // The exact JSON text the service posted, including field order and this device's SDK
        // level.
        assertEquals("{\"deviceLevel\":" + Build.VERSION.SDK_INT + ",\"pkgName\":\"com.syvora.adq\",\"versionInfo\":\"1.0\"}", mServer.lastParams);
        assertEquals("com.syvora.adq", mServer.lastHeaders.get("X-REQUESTED-WITH"));
        assertEquals("AGENT-7", mServer.lastHeaders.get("XADS-AGENTKEY"));
        assertEquals("1.0", mServer.lastHeaders.get("XADS-VERSION"));
        assertEquals(XAdsFunc.getdeviceid(mApp), mServer.lastHeaders.get("XADS-DEVICE1"));

        ADQBasePropertyObject stored = XAdsFunc.getBasePropertyFile(mApp);
        assertEquals(3600, stored.getUpdateInterval());
        assertFalse(stored.isPingFlag());
        long finished = ADQSharedPreferences.getInstance(mApp).getBaseRequestUpdateTime();
        assertTrue(finished >= before);
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The finish time plus 3600 × 1000 ms, the same sum that registerBaseRequest makes.
        assertEquals(finished + 3_600_000L, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Type 500 opens no screen.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void syncFromAdvancedSettingsReopensThatScreen() throws Exception {
        serve(200);
        start(501);
        finish();

        Intent reopened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BrowserSettingAdvancedActivity.class.getName(), reopened.getComponent().getClassName());
        // The flags must match exactly: new task and clear top, nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, reopened.getFlags());
    }

    @Test
    public void aSecondStartWhileARequestRunsIsDropped() throws Exception {
        serve(200);
        ServiceController<ADQBaseRequestService> service = start(500);
        // A second start, id 2, arrives before the paused request has run; the server still counts
        // one request.
        service.startCommand(0, 2);
        finish();
        assertEquals(1, mServer.requests.get());
    }

    @Test
    public void aRefusedRequestChangesNothingStoredAndStillStops() throws Exception {
        serve(500);
        // The file that pointAt wrote exists, so this read doesn't throw.
        String before = (String) XAdsFileUtils.readCommonData(mApp, ".XAdsProperty.txt");
        ServiceController<ADQBaseRequestService> service = start(500);
        finish();

        // The request is still made once; the 500 reply just isn't stored.
        assertEquals(1, mServer.requests.get());
        assertEquals(before, XAdsFileUtils.readCommonData(mApp, ".XAdsProperty.txt"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anUnreachableServerChangesNothingStoredAndStillStops() throws Exception {
        serve(200);
        // Stopping the server leaves the URL pointing at a closed port, so the connection fails.
        mServer.stop();
        String before = (String) XAdsFileUtils.readCommonData(mApp, ".XAdsProperty.txt");
        ServiceController<ADQBaseRequestService> service = start(500);
        finish();

        assertEquals(before, XAdsFileUtils.readCommonData(mApp, ".XAdsProperty.txt"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void anEmptyUrlOrAnotherTypeStopsAtOnce() {
        pointAt("");
        // There is no finish call: with an empty URL, the service has stopped before any
        // background work runs.
        assertTrue(shadowOf(start(500).get()).isStoppedBySelf());
        assertEquals("", XAdsFunc.getBasePropertyFile(mApp).getBaseJsonUrl());

        // With type 502, the service stops within startCommand, before any background run could
        // try this URL.
        pointAt("http://127.0.0.1:9/");
        assertTrue(shadowOf(start(502).get()).isStoppedBySelf());
        assertNotNull(XAdsFunc.getBasePropertyFile(mApp));
    }
}
