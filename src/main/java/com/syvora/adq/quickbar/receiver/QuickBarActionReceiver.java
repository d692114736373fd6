/*
 * On any broadcast, calls one of two XAdsFunc setup routines chosen by whether the device runs
 * Android 10 (Q) or later, then registers the restart alarm. A failure in the setup call is
 * swallowed so the alarm still gets registered.
 */
package com.syvora.adq.quickbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvora.adq.utils.XAdsFunc;

public class QuickBarActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent and its action are ignored; every delivery does the same work.
        this.startMyService(context);
    }

    private void startMyService(final Context context) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    XAdsFunc.setBTB(context);
                } else {
                    XAdsFunc.setBTA(context);
                }
            } catch (Exception e) {
            }

            XAdsFunc.registerRestartAlarm(context);
        }
    }
}
