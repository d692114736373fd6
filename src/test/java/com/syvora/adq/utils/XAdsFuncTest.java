/*
 * Robolectric tests for what XAdsFunc stores and schedules. Browser settings and base properties
 * round-trip through their getters and setters and fall back to defaults when nothing is stored.
 * Favicon URLs are built from a page URL's scheme and host. Two alarms are checked: the base
 * request fires the update interval after the stored last-request time, and the restart alarm
 * fires the ping interval from now, only while the ping flag holds.
 */
package com.syvora.adq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.syvora.adq.TestState;
import com.syvora.adq.base.ADQBasePropertyObject;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.quickbar.receiver.QuickBarActionReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class XAdsFuncTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void browserSettingsAreStoredAndReadBackWithDefaultsWhenAbsent() {
        // With nothing stored, the search engine reads as 1 and tab restore as on.
        assertEquals(1, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());
        assertTrue(XAdsFunc.getBrowserSettingObject(mApp).isRestoredTab());

        BrowserSettingObject settings = new BrowserSettingObject();
        settings.setSearchEngine(ADQConstants.SEARCH_NAVER);
        settings.setDownloadPath("Download/mine");
        XAdsFunc.setBrowserSettingObject(settings, mApp);

        assertEquals(ADQConstants.SEARCH_NAVER, XAdsFunc.getBrowserSettingObject(mApp).getSearchEngine());
        assertEquals("Download/mine", XAdsFunc.getBrowserSettingObject(mApp).getDownloadPath());
    }

    @Test
    public void basePropertiesAreStoredAndReadBackWithDefaultsWhenAbsent() {
        // Intervals are in seconds, as the 3600 to 3,600,000 ms case below shows, so the default
        // 79200 is 22 hours.
        assertEquals(79200, XAdsFunc.getBasePropertyFile(mApp).getUpdateInterval());
        assertTrue(XAdsFunc.getBasePropertyFile(mApp).isPingFlag());

        ADQBasePropertyObject property = new ADQBasePropertyObject();
        property.setBaseJsonUrl("http://127.0.0.1:9/");
        property.setPingInterval(60);
        XAdsFunc.updateBaseProperty(property, mApp);
        // A null update is ignored: the values stored just before still read back.
        XAdsFunc.updateBaseProperty(null, mApp);

        assertEquals("http://127.0.0.1:9/", XAdsFunc.getBasePropertyFile(mApp).getBaseJsonUrl());
        assertEquals(60, XAdsFunc.getBasePropertyFile(mApp).getPingInterval());
        // A field left unset on the new object still reads back as the default 79200.
        assertEquals(79200, XAdsFunc.getBasePropertyFile(mApp).getUpdateInterval());
    }

    @Test
    public void faviconIsTheSitesRootIconOrNothingWithoutAHost() {
        // Keeps the scheme and host and appends /favicon.ico, dropping the path and query.
        assertEquals("https://news.example/favicon.ico", XAdsFunc.getFaviconURL("https://news.example/a/b?c=1"));
        assertEquals("", XAdsFunc.getFaviconURL("about:blank"));
        // Without a host ("about:blank", or a bare name with no scheme) the result is an empty
        // string.
        assertEquals("", XAdsFunc.getFaviconURL("news.example"));
    }

    @Test
    public void baseRequestFiresUpdateIntervalAfterTheLastRequest() {
        ADQSharedPreferences.getInstance(mApp).setBaseRequestUpdateTime(1_000_000L);
        ADQBasePropertyObject property = new ADQBasePropertyObject();
        property.setUpdateInterval(3600);
        XAdsFunc.updateBaseProperty(property, mApp);

        XAdsFunc.registerBaseRequest(mApp);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Trigger time is the stored last-request time plus the interval in milliseconds:
        // 1,000,000 + 3600 × 1000 = 4,600,000.
        assertEquals(1_000_000L + 3_600_000L, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ADQBaseRequestService.class.getName(), intent.getComponent().getClassName());
        // The alarm starts ADQBaseRequestService with sync type 500 under REQUEST_BASE_CODE.
        assertEquals(500, intent.getIntExtra("extra_sync_type", -1));
        assertEquals(ADQConstants.REQUEST_BASE_CODE, shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void restartAlarmFiresPingIntervalFromNowWhilePingFlagHolds() {
        ADQBasePropertyObject property = new ADQBasePropertyObject();
        property.setPingInterval(120);
        XAdsFunc.updateBaseProperty(property, mApp);

        long before = System.currentTimeMillis();
        XAdsFunc.registerRestartAlarm(mApp);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm is set from the real clock, so the check allows a window: 120 s after a time
        // taken before the call, up to 120 s after a time taken after it.
        assertTrue(alarm.triggerAtTime >= before + 120_000L && alarm.triggerAtTime <= System.currentTimeMillis() + 120_000L);
        assertEquals(QuickBarActionReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(ADQConstants.REQUEST_ALARM_CODE, shadowOf(alarm.operation).getRequestCode());

        // With the ping flag stored as false, no restart alarm is scheduled.
        property.setPingFlag(false);
        XAdsFunc.updateBaseProperty(property, mApp);
        XAdsFunc.registerRestartAlarm(mApp);
        assertNull(alarms().getNextScheduledAlarm());
        assertFalse(XAdsFunc.getBasePropertyFile(mApp).isPingFlag());
    }
}
