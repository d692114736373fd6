/*
 * Runnable that hands the Context and int given at construction to XAdsFunc.setActiveOnlyS when
 * run, and swallows any exception from that call.
 */
package com.syvora.adq.browser.module.vo;

import android.content.Context;

import com.syvora.adq.utils.XAdsFunc;

public class ADQActiveTypeMiddleS implements Runnable {
    private Context context;
    private int activeType;

    public ADQActiveTypeMiddleS(Context context, int activeType) {
        this.context = context;
        this.activeType = activeType;
    }

    public int getS() {
        return activeType;
    }

    @Override
    public void run() {
        try {
            // Calling setS before run changes the int passed here.
            XAdsFunc.setActiveOnlyS(context, activeType);
        } catch (Exception e) {
            // ignore
        }
    }

    public void setS(int activeType) {
        this.activeType = activeType;
    }
}
