/*
 * Keeps a quick-launch notification on screen under the fixed id mQuickBarIds. The notification is
 * built from RemoteViews whose tappable slots each open an activity through a PendingIntent.
 * onStartCommand reads a mode extra: the off mode cancels the notification, registers a restart
 * alarm and stops the service; the update mode always rebuilds it; the on mode builds it only once
 * per service instance, guarded by mIsFirst. setQuickBarNotification picks makeDefaultQuickBar or
 * makeCustomQuickBar from a stored flag. On API 26+ the result is posted through startForeground,
 * and on older releases through NotificationManager.notify.
 */
package com.syvora.adq.quickbar.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvora.adq.R;
import com.syvora.adq.browser.BrowserMainActivity;
import com.syvora.adq.custom.QuickBarController;
import com.syvora.adq.main.ADQManager;
import com.syvora.adq.quickbar.CustomQuickBarConfig;
import com.syvora.adq.quickbar.QuickBarItemManager;
import com.syvora.adq.quickbar.QuickBarItemObject;
import com.syvora.adq.quickbar.QuickBarSettingActivity;
import com.syvora.adq.quickbar.QuickBarUserController;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import java.util.ArrayList;

/**
 * Started-only service: clients drive it solely through start intents that carry the quick bar
 * mode extra.
 */
@SuppressLint("WrongConstant")
public class QuickBarService extends Service {

    /**
     * Shared notification id for notify, cancel, startForeground and the active-notification scan.
     * It is also the base of PendingIntent request codes: slot i uses mQuickBarIds + i, so six
     * slots use 40562805 through 40562810. The request codes must differ because PendingIntents
     * whose Intents differ only in extras would otherwise be treated as the same one.
     */
    public static int mQuickBarIds = 40562805;

    /**
     * Assigned in onCreate, fetched again in setQuickBarNotification and nulled in onDestroy. Both
     * builders dereference it, so they must run between onCreate and onDestroy.
     */
    private NotificationManager mNotificationMgr;
    private Context mContext;

    /**
     * Set true in onCreate and cleared after the first on-mode start shows the bar, so later
     * on-mode starts to a running instance do nothing.
     */
    private boolean mIsFirst = false;

    /**
     * Cancelling by the shared id removes the bar whether it was posted by notify or by
     * startForeground.
     */
    private void clearQuickBar() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(mQuickBarIds);
        }

        XAdsFunc.registerRestartAlarm(getApplicationContext()); // 재구동이 필요함.
        // Stopping triggers onDestroy, which on API 26+ also calls stopForeground(true).
        stopSelf();
    }

    /**
     * getActiveNotifications exists only from API 23, so on older releases this always reports
     * false.
     */
    private boolean isAlreadyQuickBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = mNotificationMgr.getActiveNotifications();
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() == mQuickBarIds) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Five slots are labelled from CustomQuickBarConfig and open QuickBarController with start
     * numbers QUICK_BAR_001 to 005. The sixth slot opens BrowserMainActivity with no extra.
     */
    private Notification makeCustomQuickBar() {
        RemoteViews customRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.lay_quickbar_custom);
        CustomQuickBarConfig config = CustomQuickBarConfig.getInstance();
        setQuickBarConfig(getApplicationContext(), customRemoteViews, config);

        // Indexes here must line up with the view id array below, because the loop reads intent[i]
        // for each item[i]. Both arrays must keep six entries.
        Intent[] intent = {new Intent(getApplicationContext(), QuickBarController.class),
                new Intent(getApplicationContext(), QuickBarController.class),
                new Intent(getApplicationContext(), QuickBarController.class),
                new Intent(getApplicationContext(), QuickBarController.class),
                new Intent(getApplicationContext(), QuickBarController.class),
                new Intent(getApplicationContext(), BrowserMainActivity.class)
        };
        intent[0].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_001);
        intent[1].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_002);
        intent[2].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_003);
        intent[3].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_004);
        intent[4].putExtra(ADQConstants.EXTRA_START_NUMBER, ADQConstants.QUICK_BAR_005);

        int[] item = {R.id.quick_bar_item_1, R.id.quick_bar_item_2, R.id.quick_bar_item_3, R.id.quick_bar_item_4, R.id.quick_bar_item_5, R.id.quick_bar_item_6};
        for (int i = 0 ; i < item.length; i++) {
            // Pairs each view with its intent, e.g. i = 5 binds quick_bar_item_6 to the browser
            // intent under request code 40562810.
            customRemoteViews.setOnClickPendingIntent(item[i], makePendingIntent(getApplicationContext(), mQuickBarIds + i, intent[i]));
        }

        // On API 26+ the channel must exist before posting. Re-creating it with the same id does
        // not change the importance of an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChennel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL, ADQConstants.QUICKBAR_CHANNEL_NAME, importance);
            notificationChennel.setShowBadge(false);
            mNotificationMgr.createNotificationChannel(notificationChennel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ADQConstants.QUICKBAR_CHANNEL);
        // Ongoing and not auto-cancel, so it cannot be swiped away or cleared by a tap. Secret
        // visibility hides it on a secure lock screen, and PRIORITY_MAX only matters below API 26,
        // where channels do not exist.
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setCustomContentView(customRemoteViews)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        return builder.build();
    }

    /**
     * Slot 1 opens QuickBarSettingActivity, slots 2 to 5 open QuickBarUserController for user
     * items 1 to 4, and slot 6 opens the browser. An item number from 1 to 4 fills the view with
     * suffix 2 to 5, and any other item number is ignored.
     */
    private Notification makeDefaultQuickBar() {
        Intent[] intent = {new Intent(getApplicationContext(), QuickBarSettingActivity.class),
                new Intent(getApplicationContext(), QuickBarUserController.class),
                new Intent(getApplicationContext(), QuickBarUserController.class),
                new Intent(getApplicationContext(), QuickBarUserController.class),
                new Intent(getApplicationContext(), QuickBarUserController.class),
                new Intent(getApplicationContext(), BrowserMainActivity.class)
        };

        RemoteViews defaultRemoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.lay_quickbar);
        // The cast requires getQuickBarList to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        ArrayList<QuickBarItemObject> quickBarList = (ArrayList<QuickBarItemObject>) QuickBarItemManager.getInstance(getApplicationContext()).getQuickBarList();
        for (QuickBarItemObject obj : quickBarList) {
            // An entry with a package name shows that app's icon and stored name. An entry without
            // one shows the built-in placeholder icon and string for its position.
            if (obj.getPackageName() != null && !obj.getPackageName().isEmpty()) {
                Uri imgUri = null;
                try {
                    // Throws NameNotFoundException when the package is not installed. The broad
                    // catch leaves imgUri null, so the placeholder icon appears beside the stored
                    // app name.
                    ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(obj.getPackageName(), 0);
                    if (ai != null && ai.icon != 0) {
                        // Builds an android.resource URI from the package name and the app's icon
                        // resource id, letting RemoteViews load a drawable from another package.
                        imgUri = Uri.parse("android.resource://" + obj.getPackageName() + "/" + ai.icon);
                    }
                } catch (Exception e) { }
                // Item 1 goes to the second view because the first view is reserved for the
                // settings entry.
                if (obj.getItemNumber() == 1) {
                    if (imgUri != null) {
                        defaultRemoteViews.setImageViewUri(R.id.quick_bar_default_icon_2, imgUri);
                    } else {
                        defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_2, R.drawable.quick_bar_default_icon);
                    }
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_2, obj.getAppName());
                } else if (obj.getItemNumber() == 2) {
                    if (imgUri != null) {
                        defaultRemoteViews.setImageViewUri(R.id.quick_bar_default_icon_3, imgUri);
                    } else {
                        defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_3, R.drawable.quick_bar_default_icon);
                    }
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_3, obj.getAppName());
                } else if (obj.getItemNumber() == 3) {
                    if (imgUri != null) {
                        defaultRemoteViews.setImageViewUri(R.id.quick_bar_default_icon_4, imgUri);
                    } else {
                        defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_4, R.drawable.quick_bar_default_icon);
                    }
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_4, obj.getAppName());
                } else if (obj.getItemNumber() == 4) {
                    if (imgUri != null) {
                        defaultRemoteViews.setImageViewUri(R.id.quick_bar_default_icon_5, imgUri);
                    } else {
                        defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_5, R.drawable.quick_bar_default_icon);
                    }
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_5, obj.getAppName());
                }
            } else {
                if (obj.getItemNumber() == 1) {
                    defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_2, R.drawable.default_quick_bar_icon_1);
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_2, getApplicationContext().getResources().getString(R.string.quick_bar_default_1));
                } else if (obj.getItemNumber() == 2) {
                    defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_3, R.drawable.default_quick_bar_icon_2);
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_3, getApplicationContext().getResources().getString(R.string.quick_bar_default_2));
                } else if (obj.getItemNumber() == 3) {
                    defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_4, R.drawable.default_quick_bar_icon_3);
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_4, getApplicationContext().getResources().getString(R.string.quick_bar_default_3));
                } else if (obj.getItemNumber() == 4) {
                    defaultRemoteViews.setImageViewResource(R.id.quick_bar_default_icon_5, R.drawable.default_quick_bar_icon_4);
                    defaultRemoteViews.setTextViewText(R.id.quick_bar_default_item_txt_5, getApplicationContext().getResources().getString(R.string.quick_bar_default_4));
                }
            }
        }

        // Tells QuickBarUserController which user slot was tapped. intent[0] and intent[5] carry
        // no slot number.
        intent[1].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 1);
        intent[2].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 2);
        intent[3].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 3);
        intent[4].putExtra(ADQConstants.EXTRA_USER_QUICK_BAR_NUMBER, 4);

        int[] item = {R.id.quick_bar_default_item_1, R.id.quick_bar_default_item_2, R.id.quick_bar_default_item_3, R.id.quick_bar_default_item_4, R.id.quick_bar_default_item_5, R.id.quick_bar_default_item_6};
        // Uses the same request-code range as the custom bar, so both layouts share PendingIntent
        // slots. Whether a rebuilt intent's extras replace the earlier ones depends on the flags
        // from XAdsFunc.getPendingIntentFlag.
        for (int i = 0 ; i < item.length; i++) {
            defaultRemoteViews.setOnClickPendingIntent(item[i], makePendingIntent(getApplicationContext(), mQuickBarIds + i, intent[i]));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChennel = new NotificationChannel(ADQConstants.QUICKBAR_CHANNEL, ADQConstants.QUICKBAR_CHANNEL_NAME, importance);
            notificationChennel.setShowBadge(false);
            mNotificationMgr.createNotificationChannel(notificationChennel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ADQConstants.QUICKBAR_CHANNEL);
        // An empty vibration pattern means no vibration below API 26. Unlike the custom bar, this
        // one uses PRIORITY_HIGH.
        builder.setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setCustomContentView(defaultRemoteViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        return builder.build();
    }

    /**
     * A null intent is swapped for an empty Intent so getActivity always receives one. itemNum is
     * used as the request code that keeps each slot's PendingIntent distinct.
     */
    private PendingIntent makePendingIntent(Context context, int itemNum, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        return PendingIntent.getActivity(context, itemNum, intent, XAdsFunc.getPendingIntentFlag());
    }

    /**
     * Each of the five config objects must be non-null and supply a drawable resource id and a
     * string resource id. getString throws Resources.NotFoundException for an id that does not
     * exist.
     */
    private void setQuickBarConfig(Context context, RemoteViews remoteViews, CustomQuickBarConfig quickBarConfig) {
        remoteViews.setImageViewResource(R.id.quick_bar_icon_1, quickBarConfig.getQuickBarObject1().getQuickBarIcon());
        remoteViews.setImageViewResource(R.id.quick_bar_icon_2, quickBarConfig.getQuickBarObject2().getQuickBarIcon());
        remoteViews.setImageViewResource(R.id.quick_bar_icon_3, quickBarConfig.getQuickBarObject3().getQuickBarIcon());
        remoteViews.setImageViewResource(R.id.quick_bar_icon_4, quickBarConfig.getQuickBarObject4().getQuickBarIcon());
        remoteViews.setImageViewResource(R.id.quick_bar_icon_5, quickBarConfig.getQuickBarObject5().getQuickBarIcon());

        remoteViews.setTextViewText(R.id.quick_bar_text_1, context.getString(quickBarConfig.getQuickBarObject1().getQuickBarText()));
        remoteViews.setTextViewText(R.id.quick_bar_text_2, context.getString(quickBarConfig.getQuickBarObject2().getQuickBarText()));
        remoteViews.setTextViewText(R.id.quick_bar_text_3, context.getString(quickBarConfig.getQuickBarObject3().getQuickBarText()));
        remoteViews.setTextViewText(R.id.quick_bar_text_4, context.getString(quickBarConfig.getQuickBarObject4().getQuickBarText()));
        remoteViews.setTextViewText(R.id.quick_bar_text_5, context.getString(quickBarConfig.getQuickBarObject5().getQuickBarText()));

    }

    private void setQuickBarNotification() {
        // Fetched again because this can run on any start command, independent of the value cached
        // in onCreate.
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ADQSharedPreferences sharedPreferences = ADQSharedPreferences.getInstance(getApplicationContext());
        int quickBarFlag = sharedPreferences.getQuickBarFlag();
        // 0: default quick bar, otherwise custom quick bar
        if (quickBarFlag == ADQConstants.FLAG_QUICK_BAR_DEFAULT) {
            // On API 26+ the channel is created first, and the bar is posted through
            // startForeground under the same id, making this a foreground service. Below API 26 it
            // is a plain notification while the service stays in the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ADQManager.createADQChanel(getApplicationContext());
                startForeground(mQuickBarIds, makeDefaultQuickBar());
            } else {
                mNotificationMgr.notify(mQuickBarIds, makeDefaultQuickBar());
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ADQManager.createADQChanel(getApplicationContext());
                startForeground(mQuickBarIds, makeCustomQuickBar());
            } else {
                mNotificationMgr.notify(mQuickBarIds, makeCustomQuickBar());
            }
        }

    }

    /**
     * Returns null, so binding is refused.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        // Each new instance permits exactly one on-mode build.
        mIsFirst = true;
        mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {
        // mContext and mNotificationMgr are released so the destroyed instance holds no
        // references.
        if (mContext != null) {
            mContext = null;
        }
        if (mNotificationMgr != null) {
            mNotificationMgr = null;
        }

        // On API 26+, removing the foreground state with true also removes the notification. Below
        // API 26 the bar is removed only by the cancel in clearQuickBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1: close, 2: show, 0: show only on first start
        int mode = intent.getIntExtra(ADQConstants.EXTRA_QUICK_BAR_STATUS, ADQConstants.EXTRA_QUICK_BAR_OFF);
        if (mode == ADQConstants.EXTRA_QUICK_BAR_OFF) {
            clearQuickBar();
        } else if (mode == ADQConstants.EXTRA_QUICK_BAR_UPDATE) {
            setQuickBarNotification();
        } else {
            // Any mode other than off, update or on falls through here and does nothing.
            if (mIsFirst && mode == ADQConstants.EXTRA_QUICK_BAR_ON) {
                setQuickBarNotification();
                mIsFirst = false;
            }
        }

        // Not recreated by the system after its process is killed; it runs again only when started
        // with a new intent.
        return START_NOT_STICKY;
    }
}
