/*
 * Static entry point that records the host app's settings and starts the quick-bar platform.
 * initADQ saves the quick-bar flag and agent key in ADQSharedPreferences. On first run it then
 * either shows an approval dialog (custom-dialog mode) or turns the quick bar on without asking,
 * and every later run goes straight to startADQPlatform. startADQPlatform sends a broadcast to
 * QuickBarReceiver only when notifications are enabled. A single static dialog reference is shared
 * by showDialog and approvalAction, so a second call replaces an open dialog.
 */
package com.syvora.adq.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import com.syvora.adq.custom.ApprovalWindowDialog;
import com.syvora.adq.quickbar.receiver.QuickBarReceiver;
import com.syvora.adq.quickbar.service.QuickBarService;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

@SuppressLint({"NewApi", "StaticFieldLeak"})
public class ADQManager {
    private static final String TAG = "ADQManager";
    // Holds at most one approval dialog; showDialog replaces it and approvalAction clears it after
    // a choice.
    private static ApprovalWindowDialog mDialog = null;

    // Uses the default quick-bar flag and the custom approval dialog.
    public static void initADQ(Context context, String appAgentKey) {
        ADQManager.initADQ(context, appAgentKey, ADQConstants.FLAG_QUICK_BAR_DEFAULT, true);
    }

    public static void initADQ(Context context, String appAgentKey, int displayQuickBar) {
        ADQManager.initADQ(context, appAgentKey, displayQuickBar, true);
    }

    public static void initADQ(Context context, String appAgentKey, boolean isCustomDialog) {
        ADQManager.initADQ(context, appAgentKey, ADQConstants.FLAG_QUICK_BAR_DEFAULT, isCustomDialog);
    }

    // Both preferences are written before any branch, so the platform started afterwards sees the
    // new flag and key. In custom-dialog mode the first run waits for the user's choice. In the
    // other mode the first run stores the quick bar as on and clears the first-run mark, so later
    // calls skip that step. The XAdsFunc registrations run on every call with a non-null context,
    // even while the dialog is still open. Any exception is logged and swallowed.
    public static void initADQ(Context context, String appAgentKey, int displayQuickBar, boolean isCustomDialog) {
        Log.i(TAG, "[ADQManager] : initADQ -- ");

        try {
            if (context != null) {
                ADQSharedPreferences.getInstance(context).setQuickBarFlag(displayQuickBar);
                ADQSharedPreferences.getInstance(context).setAppAgentKey(appAgentKey);

                if (isCustomDialog) {
                    // On first run the platform is started only from approvalAction, after the
                    // user presses a button.
                    if (ADQSharedPreferences.getInstance(context).isFirstApprovalWindowStatus() == true) {
                        showDialog(context);
                    } else {
                        startADQPlatform(context);
                    }
                } else {
                    if (ADQSharedPreferences.getInstance(context).isFirstApprovalWindowStatus()) {
                        ADQSharedPreferences.getInstance(context).setQuickBarStatus(true);
                        ADQSharedPreferences.getInstance(context).setFistApprovalWindowStatus(false);
                    }
                    startADQPlatform(context);
                }

                XAdsFunc.registerRestartAlarm(context);
                XAdsFunc.registerBaseRequest(context);
            } else {
                Log.e(TAG, "[ADQManager] : Error Context is null -- ");
            }
        } catch (Exception e) {
            Log.e(TAG, "[ADQManager] : initADQ Exception : " + Log.getStackTraceString(e));
        }
    }

    // The channel is created before the POST_NOTIFICATIONS request so it is there once permission
    // is granted; the result goes to the caller's launcher.
    public static void requestADQPermission(Context context, ActivityResultLauncher<String> requestPermissionLauncher) {
        createADQChanel(context);
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    // NotificationChannel exists only from API 26, so older devices skip channel creation; the
    // channel uses high importance and hides the launcher badge.
    public static void createADQChanel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL,
                    ADQConstants.QUICKBAR_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    // startADQPlatform needs this to be true before it sends its broadcast.
    public static boolean isNotificationPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // Dismisses any dialog still showing before building a new one, so repeated first-run calls do
    // not stack dialogs. The positive button passes true and the negative button passes false to
    // approvalAction.
    private static void showDialog(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = new ApprovalWindowDialog(context);
        mDialog.setPositiveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalAction(context, true);
            }
        });

        mDialog.setNegativeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalAction(context, false);
            }
        });

        // Consume the back key so the dialog can't be dismissed without a choice
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return false;
            }
        });

        mDialog.show();
    }

    public static boolean isQuickBar(Context context) {
        return ADQSharedPreferences.getInstance(context).isQuickBarStatus();
    }

    // The off request is sent first, then false is stored, so isQuickBar reports the new state.
    public static void clearQuickBar(Context context) {
        stopQuickBar(context);
        ADQSharedPreferences.getInstance(context).setQuickBarStatus(false);
    }

    // The on request is sent to QuickBarService, then true is stored even if the service start
    // failed.
    public static void startQuickBar(Context context) {
        reStartQuickBar(context);
        ADQSharedPreferences.getInstance(context).setQuickBarStatus(true);
    }

    // Returns without action when the context is null or notifications are disabled; nothing is
    // stored here, so a later initADQ call tries again.
    private static void startADQPlatform(Context context) {
        if (context == null) {
            Log.w(TAG, "#- [ADQManager] startADQPlatform : Context is null not working.. ");
            return;
        }

        boolean isPermission = isNotificationPermission(context);
        if (!isPermission) {
            Log.w(TAG, "#- [ADQManager] startADQPlatform : Notification Permission is denied.. ");
            return;
        }

        Intent requestIntent = new Intent(context, QuickBarReceiver.class);
        context.sendBroadcast(requestIntent);
        Log.i(TAG, "#- [ADQManager] startADQPlatform : Request Success --");

        return;
    }

    // Stores the user's answer as the quick-bar status and clears the first-run mark so the dialog
    // does not appear again. The platform is started for either answer, then the dialog is
    // dismissed and released.
    private static void approvalAction(Context context, boolean isQuickBar) {
        if(context == null) return;

        ADQSharedPreferences.getInstance(context).setQuickBarStatus(isQuickBar);
        ADQSharedPreferences.getInstance(context).setFistApprovalWindowStatus(false);
        ADQManager.startADQPlatform(context);

        if (mDialog != null) {
            if(mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    // Any exception from startService is swallowed here; startQuickBar still stores true
    // afterwards.
    private static void reStartQuickBar(Context context) {
        try {
            Intent intent = new Intent(context, QuickBarService.class);
            intent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_ON);
            context.startService(intent);
        } catch (Exception e) {}
    }

    // Same request as reStartQuickBar with the off extra; failures are swallowed and clearQuickBar
    // still stores false.
    private static void stopQuickBar(Context context) {
        try {
            Intent intent = new Intent(context, QuickBarService.class);
            intent.putExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
            context.startService(intent);
        } catch (Exception e) {}
    }
}
