/*
 * Runnable that holds a context, an element and an int type, each set by its setter and readable
 * by its getter; run passes all three to XAdsFunc.setActiveS, does nothing without an element, and
 * swallows any exception.
 */
package com.syvora.adq.browser.module.vo;

import android.content.Context;

import com.syvora.adq.utils.XAdsFunc;

public class ADQRunnableActiveTypeS implements Runnable {
    private Context context;
    private ADQModuleElementObject element;
    /**
     * Stays 0 unless setType is called before run.
     */
    private int type;

    public Context getContext() {
        return context;
    }

    public ADQModuleElementObject getElement() {
        return element;
    }

    public int getType() {
        return type;
    }

    @Override
    public void run() {
        try {
            if (element != null) {
                XAdsFunc.setActiveS(element, context, type);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setElement(ADQModuleElementObject element) {
        this.element = element;
    }

    public void setType(int type) {
        this.type = type;
    }
}
