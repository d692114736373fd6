/*
 * Runnable that carries a context, an element and an int type, all set by setters, with getters
 * for element and type; run forwards all three to XAdsFunc.setActiveDCA only when element is
 * non-null, and swallows any exception.
 */
package com.syvora.adq.browser.module.vo;

import android.content.Context;

import com.syvora.adq.utils.XAdsFunc;

public class ADQRunnableActiveTypeDCA implements Runnable {
    private Context context;
    private ADQModuleElementObject element;
    private int type;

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
                XAdsFunc.setActiveDCA(element, context, type);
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
