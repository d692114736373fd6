/*
 * Brings the quick bar notification back after broadcasts. After boot or an update of this app it
 * first re-registers the restart alarm. Then, for any action, if the quick bar is switched on in
 * preferences and notification permission is granted, it starts QuickBarService with the on
 * status, unless a notification with the service's id is already showing. The two steps sit in
 * separate try blocks so a failure in the first does not skip the second, and errors in either are
 * dropped.
 */
package com.syvora.adq.quickbar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.content.ContextCompat;

import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

public class QuickBarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                        XAdsFunc.registerRestartAlarm(context);
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (ADQSharedPreferences.getInstance(context).isQuickBarStatus()) {
                    if (ADQManager.isNotificationPermission(context)) {
                        if (!this.isAlreadyQuickBar(context)) {
                            this.reStartQuickBar(context);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * getActiveNotifications exists only from Android 6.0 (M), so older devices always get false
     * here and the service is started every time.
     */
    private boolean isAlreadyQuickBar(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                // Matches on the notification id alone, without checking its tag.
                if (notification.getId() == QuickBarService.mQuickBarIds) {
                    return true;
                }
            }
        }

        return false;
    }

    private void reStartQuickBar(final Context context) {
        Intent i = new Intent(context, QuickBarService.class);
        i.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_ON);
        // From Android 8.0 (O) a background start must go through startForegroundService, which
        // obliges the service to call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, i);
        } else {
            context.startService(i);
        }
    }

    /**
     * Sends the off status only while the notification is showing, using the same start path as
     * reStartQuickBar.
     */
    private void stopQuickBar(final Context context) {
        if (this.isAlreadyQuickBar(context)) {
            Intent i = new Intent(context, QuickBarService.class);
            i.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, i);
            } else {
                context.startService(i);
            }
        }
    }
}
