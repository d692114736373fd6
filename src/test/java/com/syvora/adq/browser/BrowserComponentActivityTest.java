/*
 * Tests how the component screen starts. With the gate open, it locks portrait, takes a wake lock
 * and registers its screen receiver, then closes once the paused background load finds no ad. A
 * touch also closes it, and a shut gate or no network ends it during create.
 */
package com.syvora.adq.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.view.MotionEvent;

import com.syvora.adq.TestState;
import com.syvora.adq.utils.ADQSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BrowserComponentActivityTest {
    /**
     * Past the 22-hour gate, so storing now minus this value opens it.
     */
    private static final long HOURS_23 = 23 * 3_600_000L;
    private Application mApp;
    private final PausedExecutorService mBackground = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(mBackground);
    }

    @After
    public void tearDown() {
        mBackground.shutdown();
    }

    /**
     * Counts registered receivers of the screen's own type; a count back at 0 after finishing
     * shows the receiver was unregistered.
     */
    private long screenReceivers() {
        return shadowOf(mApp).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof BrowserComponentActivity.SCReciver).count();
    }

    private BrowserComponentActivity open() {
        // Only create runs, so everything asserted here happens in onCreate.
        return Robolectric.buildActivity(BrowserComponentActivity.class).create().get();
    }

    @Test
    public void withTheGateOpenItSetsItselfGoingThenClosesWithNoAd() {
        ADQSharedPreferences.getInstance(mApp).setRequestUpdateTime(System.currentTimeMillis() - HOURS_23);
        BrowserComponentActivity screen = open();

        assertFalse(screen.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, screenReceivers());

        // The background load runs, then its result is handled on the main thread; with getPVC
        // returning null, the screen finishes.
        mBackground.runAll();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals(0, screenReceivers());
        assertTrue("no ad was loaded, so the gate stays open", ADQSharedPreferences.getInstance(mApp).isRequestUpdateTime());
    }

    @Test
    public void aTouchClosesIt() {
        ADQSharedPreferences.getInstance(mApp).setRequestUpdateTime(System.currentTimeMillis() - HOURS_23);
        BrowserComponentActivity screen = open();
        // A single ACTION_DOWN is enough; no up event is sent.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheGateShutOrNoNetworkItFinishesAtOnce() {
        // Reset left no request time stored, and the screen finishes during create.
        BrowserComponentActivity shut = open();
        assertTrue(shut.isFinishing());
        // Unspecified orientation: the screen never locked portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, shut.getRequestedOrientation());

        ADQSharedPreferences.getInstance(mApp).setRequestUpdateTime(System.currentTimeMillis() - HOURS_23);
        // A null active network makes isNetworkConnected false even with the gate open.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BrowserComponentActivity offline = open();
        assertTrue(offline.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, offline.getRequestedOrientation());
    }
}
