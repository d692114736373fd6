/*
 * Keeps one lazily created instance that stores a list of ADQWebView objects and an int show
 * position, so separate callers can read and write both through getInstance. The list starts null
 * and the position starts at 0.
 */
package com.syvora.adq.browser.utils;

import com.syvora.adq.browser.ADQWebView;

import java.util.List;

public class ADQWebViewManager {

    private static ADQWebViewManager mInstance;

    private int mShowPosition = 0;
    private List<ADQWebView> mWebViews;

    private ADQWebViewManager() {
    }

    public static ADQWebViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ADQWebViewManager();
        }
        return mInstance;
    }

    public int getShowPosition() {
        return mShowPosition;
    }

    public List<ADQWebView> getWebViews() {
        return mWebViews;
    }

    public void setShowPosition( int showPosition ) {
        mShowPosition = showPosition;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show through getWebViews.
     */
    public void setWebViews( List<ADQWebView> webViews ) {
        mWebViews = webViews;
    }
}
