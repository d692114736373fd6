/*
 * Runnable that holds an Activity set through setActivity; run passes it to XAdsFunc.setActiveE
 * without a null check here and swallows any exception thrown.
 */
package com.syvora.adq.browser.module.vo;

import android.app.Activity;

import com.syvora.adq.utils.XAdsFunc;

public class ADQRunnableActiveTypeE implements Runnable {
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void run() {
        try {
            XAdsFunc.setActiveE(activity);
        } catch (Exception e) {
            // ignore
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
