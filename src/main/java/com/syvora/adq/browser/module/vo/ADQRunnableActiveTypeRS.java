/*
 * Runnable that forwards its setter-supplied element and context to XAdsFunc.setActiveRS when run,
 * skips the call if element is null, and swallows any exception.
 */
package com.syvora.adq.browser.module.vo;

import android.content.Context;

import com.syvora.adq.utils.XAdsFunc;

public class ADQRunnableActiveTypeRS implements Runnable {
    private Context context;
    private ADQModuleElementObject element;

    public ADQModuleElementObject getElement() {
        return element;
    }

    @Override
    public void run() {
        try {
            // Context is not checked here and may be null.
            if (element != null) {
                XAdsFunc.setActiveRS(element, context);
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
}
