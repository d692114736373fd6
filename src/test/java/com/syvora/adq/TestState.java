/*
 * Helpers every test calls. reset clears static state left by earlier tests, and installApp adds a
 * launchable app to the shadow package manager. lastToast reads the SDK toast, and waitFor polls
 * until background work lands on the main thread.
 */
package com.syvora.adq;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvora.adq.utils.XAdsFunc;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * The SDK keeps its managers in static fields, which outlive one Robolectric test; each test
 * starts from none.
 */
public final class TestState {
    /**
     * Fully qualified names looked up by reflection, so a renamed class makes reset throw
     * ClassNotFoundException rather than fail at compile time.
     */
    private static final String[] SINGLETONS = {
            "com.syvora.adq.utils.ADQSharedPreferences", "com.syvora.adq.main.ADQManager",
            "com.syvora.adq.quickbar.QuickBarItemManager", "com.syvora.adq.browser.bookmark.BookmarkManager",
            "com.syvora.adq.browser.tab.BrowserTabManager", "com.syvora.adq.browser.search.BrowserRecentlySearchManager",
            "com.syvora.adq.browser.utils.ADQWebViewManager"};

    // An app with a launcher activity, as the quick bar and its settings screen find them.
    public static void installApp(String pkg, String label, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // A non-localized label gives the app a name without any string resources.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A component plus a MAIN/LAUNCHER filter makes the app appear in a launcher query, not
        // only as an installed package.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    // The text of the SDK's last toast, or null.
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Assumes the toast carries the view that XAdsCustomToast sets; a toast without that view
        // throws here.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.ead_toast_txt)).getText().toString();
    }

    // Lets background tasks finish and their results reach the main thread.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on time-out it returns quietly, so the
        // caller must assert the outcome.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle, so that results posted during the last round, or when done was already
        // true, still reach the main thread.
        ShadowLooper.idleMainLooper();
    }

    public static void reset() throws Exception {
        // Favicons are fetched from no network.
        XAdsFunc.initImageLoader(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().denyNetworkDownloads(true);
        // FileProvider keeps the storage roots of the test that first used it.
        Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection and emptied for this test's
        // application.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Static, non-final, object-typed fields are nulled; final and primitive fields
                // keep whatever an earlier test left.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
