/*
 * Runnable that calls XAdsFunc.setActiveB with no arguments and swallows any exception it throws.
 */
package com.syvora.adq.browser.module.vo;

import com.syvora.adq.utils.XAdsFunc;

public class ADQRunnableActiveTypeB implements Runnable {

    @Override
    public void run() {
        try {
            XAdsFunc.setActiveB();
        } catch (Exception e) {
            // ignore
        }
    }
}
