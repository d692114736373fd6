/*
 * Static helpers the rest of the SDK calls: settings and base properties kept as JSON text files,
 * alarms for the next base request and for the restart broadcast, network and favicon checks,
 * image loader setup, clearing of cookies, history and web cache, and the component screen's gate
 * and setup. Reads fall back to a fresh default object, and writes swallow their exceptions, so
 * callers always get an object back and never learn that a save failed. Both alarm methods read
 * the base properties stored at the moment they are called.
 */
package com.syvora.adq.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvora.adq.base.ADQBasePropertyObject;
import com.syvora.adq.base.ADQBaseRequestService;
import com.syvora.adq.browser.BrowserComponentActivity;
import com.syvora.adq.browser.history.HistoryDBManager;
import com.syvora.adq.browser.module.vo.ADQModuleElementObject;
import com.syvora.adq.browser.setting.BrowserSettingObject;
import com.syvora.adq.quickbar.receiver.QuickBarActionReceiver;
import com.syvora.adq.quickbar.receiver.QuickBarReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared calls: stored settings and base properties, alarms, network, favicons, image
 * loading and clearing. The ad engine is not part of this SDK: getPVC, load, setAContext, the
 * setActive* members, getHMap and getGoogleAdId are plain stand-ins that fetch and show nothing,
 * and getKeySec returns the string it is given.
 */
public class XAdsFunc {
    /**
     * Returned by getVersionname; the request service test expects this same text in its version
     * header and params.
     */
    private static final String VERSION_NAME = "1.0";

    // -- stored settings -- //
    public static BrowserSettingObject getBrowserSettingObject(Context context) {
        BrowserSettingObject obj = readStored(context, ADQConstants.BROWSER_SETTING_FILE, BrowserSettingObject.class);
        // A missing or unreadable file yields a new default object, so callers never get null.
        return obj != null ? obj : new BrowserSettingObject();
    }

    public static void setBrowserSettingObject(BrowserSettingObject obj, Context context) {
        writeStored(context, ADQConstants.BROWSER_SETTING_FILE, obj);
    }

    public static ADQBasePropertyObject getBasePropertyFile(Context context) {
        ADQBasePropertyObject obj = readStored(context, ADQConstants.XADS_PROPERTY_FILE, ADQBasePropertyObject.class);
        return obj != null ? obj : new ADQBasePropertyObject();
    }

    public static void updateBaseProperty(ADQBasePropertyObject obj, Context context) {
        // Null is ignored, leaving the stored file as it was.
        if (obj == null) return;

        writeStored(context, ADQConstants.XADS_PROPERTY_FILE, obj);
    }

    // The object stored as JSON in the file, or null when there is none or it can't be read.
    private static <T> T readStored(Context context, String fileName, Class<T> type) {
        try {
            // Any failure, from a missing file to text that doesn't convert, is caught and turned
            // into null.
            return JsonUtils.JsonToObj(XAdsFileUtils.readCommonData(context, fileName), type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every exception is dropped, so the caller can't tell whether the save happened.
     */
    private static void writeStored(Context context, String fileName, Object obj) {
        try {
            XAdsFileUtils.writeCommonData(context, fileName, JsonUtils.JsonToString(obj));
        } catch (Exception e) {}
    }

    // -- alarms -- //
    // The next base request: update_interval seconds after the last one finished.
    public static void registerBaseRequest(Context context) {
        try {
            // Counts from the stored finish time, not from now: a finish at T with update_interval
            // 3600 gives T + 3,600,000 ms, and multiplying by 1000L keeps the sum in long
            // arithmetic.
            long triggerTime = ADQSharedPreferences.getInstance(context).getBaseRequestUpdateTime()
                    + getBasePropertyFile(context).getUpdateInterval() * 1000L;

            Intent intent = new Intent(context, ADQBaseRequestService.class);
            // Type 500 is the scheduled run; the service test shows that 501 reopens the advanced
            // settings screen and 502 stops at once.
            intent.putExtra("extra_sync_type", 500);
            // The same request code and an equal intent each time, so FLAG_UPDATE_CURRENT reuses
            // one PendingIntent and set() replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getService(context, ADQConstants.REQUEST_BASE_CODE, intent, getPendingIntentFlag());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; a trigger time already past
            // fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        } catch (Exception e) {}
    }

    // Reaches QuickBarActionReceiver ping_interval seconds from now; cancelled while ping_flag is off.
    public static void registerRestartAlarm(Context context) {
        try {
            ADQBasePropertyObject property = getBasePropertyFile(context);
            Intent intent = new Intent(context, QuickBarActionReceiver.class);
            // Built the same way on both branches, because cancel only removes an alarm whose
            // PendingIntent matches this one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ADQConstants.REQUEST_ALARM_CODE, intent, getPendingIntentFlag());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (property.isPingFlag()) {
                // A ping_interval of 60 gives an alarm 60,000 ms from now; each call moves that
                // alarm rather than adding a second one.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + property.getPingInterval() * 1000L, pendingIntent);
            } else {
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {}
    }

    // The restart alarm's work: the same request as the SDK's start, so QuickBarReceiver brings
    // the quick bar back when the user agreed and it is not showing.
    public static void setBTA(Context context) {
        context.sendBroadcast(new Intent(context, QuickBarReceiver.class));
    }

    public static void setBTB(Context context) {
        setBTA(context);
    }

    public static int getPendingIntentFlag() {
        // FLAG_IMMUTABLE exists from Android 6.0, and apps targeting Android 12 must state
        // mutability, so it is added from M on; older releases get only FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    // -- device and SDK -- //
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, hence false; a network that exists but is still
        // connecting also gives false.
        return info != null && info.isConnected();
    }

    public static String getdeviceid(Context context) {
        return ADQSharedPreferences.getInstance(context).getDeviceId(context);
    }

    public static String getVersionname() {
        return VERSION_NAME;
    }

    // The site's /favicon.ico, or "" when the URL has no host.
    public static String getFaviconURL(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getHost().isEmpty()) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    // -- images -- //
    public static void initImageLoader(Context context) {
        // Only the first call configures the shared loader; later calls keep that configuration.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context keeps the loader from holding on to an activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static DisplayImageOptions getNoRoundOption(int failImage, int loadingImage) {
        // The fail image covers both an empty URI and a failed load; results are cached in memory
        // and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageForEmptyUri(failImage)
                .showImageOnFail(failImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    // -- clearing -- //
    public static void clearCookies(Context context) {
        // Passing null skips the completion callback; flush then asks the store to persist its
        // state.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    // True when the history table is empty afterwards.
    public static boolean clearHistory(Context context) {
        HistoryDBManager db = new HistoryDBManager(context);
        db.deleteAllHistory();
        return !db.isDeleteHistory();
    }

    public static void webViewTempFileClear(Context context) {
        // A throwaway WebView just to reach clearCache(true), which also removes disk files from
        // the cache the app's web views share; creating a WebView needs the main thread.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    // -- component screen -- //
    // The 22-hour gate that BrowserComponentActivity resets after a load.
    public static boolean isComponent(Context context) {
        return ADQSharedPreferences.getInstance(context).isRequestUpdateTime();
    }

    public static void setComponent(BrowserComponentActivity activity) {
        activity.settingView();
        activity.initComponent();
        activity.setTurnRunnable();
    }

    // -- ad engine stand-ins -- //
    // No ad today: the component screen closes itself.
    public static String getPVC(Context context) {
        return null;
    }

    public static void load(Activity activity, String data, int type) {}

    public static void setAContext(Context context) {}

    public static void setActiveB() {}

    public static void setActiveC(ADQModuleElementObject element, Context context, int type) {}

    public static void setActiveDCA(ADQModuleElementObject element, Context context, int type) {}

    public static void setActiveE(Activity activity) {}

    public static void setActiveL(ADQModuleElementObject element, Context context) {}

    public static void setActiveOnlyS(Context context, int type) {}

    public static void setActiveRS(ADQModuleElementObject element, Context context) {}

    public static void setActiveS(ADQModuleElementObject element, Context context, int type) {}

    public static Map<String, String> getHMap(Context context) {
        // A new empty map per call, so a caller may add to it without affecting any other caller.
        return new HashMap<>();
    }

    public static String getGoogleAdId(Context context) {
        return "";
    }

    // Hides the SDK's strings from a reader: it decodes nothing and returns what it is given.
    public static String getKeySec(String str, int key) {
        return str;
    }
}
