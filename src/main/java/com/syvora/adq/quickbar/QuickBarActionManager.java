/*
 * Launches apps for quick-bar entries from an Activity and finishes that activity once the launch
 * succeeds. The calendar, calculator, alarm and camera methods look up an installed package by
 * exact name first, then by a keyword. Calendar, alarm and camera fall back to a generic system
 * intent. When nothing can be launched, the same activity becomes a dimmed dialog with a not-found
 * message and a close button that finishes it. getNotfoundMsg turns quick-bar ID constants into
 * their visible labels for that message.
 */
package com.syvora.adq.quickbar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvora.adq.R;
import com.syvora.adq.browser.setting.BrowserSettingActivity;
import com.syvora.adq.utils.ADQConstants;
import com.syvora.adq.utils.XAdsCustomToast;

import java.util.List;

public class QuickBarActionManager {

    /**
     * Shows the not-found message with an empty app name as a toast, then closes the activity.
     */
    public void clearMiddle(Activity act) {
        String notfoundMsg = getNotfoundMsg(act, "");
        XAdsCustomToast.showToast(act, notfoundMsg);
        act.finish();
    }

    /**
     * Any exception, including one from a package with no launch intent, ends in the popup with
     * failPkgName inserted as given; the activity is finished only on success.
     */
    public void startActionPkgNmae(Activity act, String pkgName, String failPkgName) {
        try {
            PackageManager pm = act.getPackageManager();
            Intent tempIntent = pm.getLaunchIntentForPackage(pkgName);
            act.startActivity(tempIntent);
            act.finish();
        } catch (Exception e) { setNotfoundPackagePopup(act, failPkgName); }
    }

    /**
     * Turns the calling activity into the dialog: it dims what lies behind its window, replaces
     * its layout and finishes it when the close button is pressed. failPkgName goes through
     * getNotfoundMsg, so a quick-bar ID is shown as its label.
     */
    public void showNotfoundPackagePopup(Activity act, String failPkgName) {
        // 앱 다이얼로그 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        act.getWindow().addFlags(lpWindow.flags);
        act.getWindow().setDimAmount(lpWindow.dimAmount);

        // 앱 페이지 설정 및 버튼 이벤트
        act.setContentView(R.layout.lay_dialog_common);  // 화면의 레이아웃 설정
        TextView txt = act.findViewById(R.id.common_dialog_content_txt);
        String notfoundMsg = getNotfoundMsg(act, failPkgName);
        txt.setText(notfoundMsg);

        // "창 닫기" 버튼을 클릭 하였을 경우..
        (act.findViewById(R.id.common_dialog_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                act.finish();
            }
        });
    }

    /**
     * Builds the same dialog as showNotfoundPackagePopup, but formats failPkgName into the message
     * without the ID-to-label mapping.
     */
    private void setNotfoundPackagePopup(Activity act, String failPkgName) {
        // 앱 다이얼로그 설정
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;
        act.getWindow().addFlags(lpWindow.flags);
        act.getWindow().setDimAmount(lpWindow.dimAmount);

        // 앱 페이지 설정 및 버튼 이벤트
        act.setContentView(R.layout.lay_dialog_common);  // 화면의 레이아웃 설정
        TextView txt = act.findViewById(R.id.common_dialog_content_txt);
        txt.setText(String.format(act.getResources().getString(R.string.not_found_install_app_msg), failPkgName));

        // "창 닫기" 버튼을 클릭 하였을 경우..
        (act.findViewById(R.id.common_dialog_btn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                act.finish();
            }
        });
    }

    /**
     * Opens the in-app BrowserSettingActivity; currentAppName is used only if that start throws.
     */
    public void startSetting(Activity act, String currentAppName) {
        // 설정 App
        try {
            Intent settingIntent = new Intent(act, BrowserSettingActivity.class);
            act.startActivity(settingIntent);
            act.finish();
        } catch (Exception e) {  // 오류시 팝업출력
            showNotfoundPackagePopup(act, currentAppName);
        }
    }

    /**
     * Prefers an installed calendar app found by packageinstall. Otherwise it views the calendar
     * provider at the current time, so a time of 5000 ms gives the content URI with the path
     * "time/5000" appended.
     */
    public void startCalendar(Activity act, String currentAppName) {
        // Calendar App
        try {
            PackageManager pm = act.getPackageManager();
            String packageName = packageinstall(act, "com.android.calendar", "calendar");

            Intent tempIntent = null;
            if (packageName != null) {
                tempIntent = pm.getLaunchIntentForPackage(packageName);
            } else {
                long datetime = System.currentTimeMillis();
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, datetime);
                tempIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
            }
            act.startActivity(tempIntent);
            act.finish();
        } catch (Exception e) {
            showNotfoundPackagePopup(act, currentAppName);
        }
    }

    /**
     * Has no generic fallback intent: when no package matches, the not-found popup is shown and
     * the activity stays open until closed.
     */
    public void startCalculator(Activity act, String currentAppName) {
        // Calculate App
        try {
            PackageManager pm = act.getPackageManager();
            String packageName = packageinstall(act, "com.sec.android.app.popupcalculator", "calculator");
            if (packageName != null) {
                Intent tempIntent = pm.getLaunchIntentForPackage(packageName);
                act.startActivity(tempIntent);
                act.finish();
            } else {
                showNotfoundPackagePopup(act, currentAppName);
            }
        } catch (Exception e) {
            showNotfoundPackagePopup(act, currentAppName);
        }
    }

    /**
     * Falls back to the system set-alarm intent when no clock package is found.
     */
    public void startAlarm(Activity act, String currentAppName) {
        // Alarm App
        try {
            PackageManager pm = act.getPackageManager();
            String packageName = packageinstall(act, "com.sec.android.app.clockpackage", "clock");
            Intent tempIntent = null;
            if (packageName != null) {
                tempIntent = pm.getLaunchIntentForPackage(packageName);
            } else {
                tempIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
            }
            act.startActivity(tempIntent);
            act.finish();
        } catch (Exception e) {
            showNotfoundPackagePopup(act, currentAppName);
        }
    }

    /**
     * Falls back to an image-capture intent carrying the video-quality extra set to 1 when no
     * camera package is found.
     */
    public void startCamera(Activity act, String currentAppName) {
        // Camera App
        try {
            PackageManager pm = act.getPackageManager();
            String packageName = packageinstall(act, "com.sec.android.app.camera", "camera");

            Intent tempIntent = null;
            if (packageName != null) {
                tempIntent = pm.getLaunchIntentForPackage(packageName);
            } else {
                tempIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                tempIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            act.startActivity(tempIntent);
            act.finish();
        } catch (Exception e) {
            showNotfoundPackagePopup(act, currentAppName);
        }
    }

    /**
     * Returns the package name of an app with a launcher activity, or null. The first pass looks
     * for a lowercased package name equal to uriPackageName; the second returns the first one
     * containing filterPackageName. For example, if "com.android.calendar" is absent, a package
     * "org.example.Calendar" matches on the second pass because "org.example.calendar" contains
     * "calendar". Both arguments are compared as given, so they must be lowercase. If the query
     * throws, getPackageNameInstall scans the installed packages the same way.
     */
    private String packageinstall(Context context, String uriPackageName, String filterPackageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> packs;
        try {
            packs = pm.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            return getPackageNameInstall(context, uriPackageName, filterPackageName);
        }

        // 정확히 일치하는 패키지명을 먼저 검사
        for (int i = 0; i < packs.size(); i++) {
            ResolveInfo resolveInfo = packs.get(i);
            String pack = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pack.toLowerCase().equals(uriPackageName)) {
                return pack;
            }
        }

        for (int i = 0; i < packs.size(); i++) {
            ResolveInfo resolveInfo = packs.get(i);
            String pack = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pack.toLowerCase().contains(filterPackageName)) {
                return pack;
            }
        }

        return null;
    }

    /**
     * A quick-bar ID constant becomes that item's label, any other name is used unchanged, and
     * null or empty becomes an empty name before formatting.
     */
    private String getNotfoundMsg(Activity act, String failPkgName) {
        if (failPkgName == null || failPkgName.isEmpty()) {
            failPkgName = "";
        } else {
            switch (failPkgName) {
                case ADQConstants.QUICK_BAR_001:
                    failPkgName = act.getResources().getString(R.string.quick_bar_icon_1);
                    break;
                case ADQConstants.QUICK_BAR_002:
                    failPkgName = act.getResources().getString(R.string.quick_bar_icon_2);
                    break;
                case ADQConstants.QUICK_BAR_003:
                    failPkgName = act.getResources().getString(R.string.quick_bar_icon_3);
                    break;
                case ADQConstants.QUICK_BAR_004:
                    failPkgName = act.getResources().getString(R.string.quick_bar_icon_4);
                    break;
                case ADQConstants.QUICK_BAR_005:
                    failPkgName = act.getResources().getString(R.string.quick_bar_icon_5);
                    break;
            }
        }

        return String.format(act.getResources().getString(R.string.not_found_install_app_msg), failPkgName);
    }

    /**
     * Applies the same two-pass match as packageinstall to every installed package, including ones
     * without a launcher activity. Returns null when nothing matches or the listing throws.
     */
    private String getPackageNameInstall(Context context, String uriPackageName, String filterPackageName) {
        try {
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo packageInfo : packageInfoList) {
                String packageName = packageInfo.packageName;
                if (packageName.toLowerCase().equals(uriPackageName)) {
                    return packageName;
                }
            }

            for (PackageInfo packageInfo : packageInfoList) {
                String packageName = packageInfo.packageName;
                if (packageName.toLowerCase().contains(filterPackageName)) {
                    return packageName;
                }
            }
        } catch (Exception e1) {
            return null;
        }

        return null;
    }

}
