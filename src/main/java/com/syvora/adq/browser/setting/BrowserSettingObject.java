/*
 * Plain settings holder that Gson maps to and from JSON, with getters and setters for display
 * mode, download location, homepage, search engine, image blocking, cookie permission, tab
 * restoring and three clear-on-exit switches. Each field's SerializedName string, not the Java
 * field name, is the JSON key, so fields can be renamed freely, but changing a key string stops
 * existing JSON from filling that field.
 */
package com.syvora.adq.browser.setting;

import android.os.Environment;

import com.google.gson.annotations.SerializedName;

import com.syvora.adq.utils.ADQConstants;

public class BrowserSettingObject {

    @SerializedName("displayMode")
    private int mDisplayMode;

    @SerializedName("displayModeString")
    private String mDisplayModeString;

    @SerializedName("downloadPath")
    private String mDownloadPath;

    @SerializedName("homepage")
    private String mHomepage;

    @SerializedName("searchEngine")
    private int mSearchEngine;

    @SerializedName("exitClearCache")
    private boolean mExitClearCache;

    @SerializedName("exitClearHistory")
    private boolean mExitClearHistory;

    @SerializedName("exitClearCookies")
    private boolean mExitClearCookies;

    @SerializedName("blockImages")
    private boolean mBlockImages;

    @SerializedName("allowedCookies")
    private boolean allowedCookies;

    @SerializedName("restoredTab")
    private boolean mRestoredTab;

    /**
     * Sets every default. Gson uses this no-argument constructor when reading, so any key missing
     * from the JSON keeps the value given here rather than zero, false or null.
     */
    public BrowserSettingObject() {
        mDisplayMode = ADQConstants.USER_AGENT_MOBILE;
        // Empty rather than null, so the string can be read without a null check until a real
        // value is set.
        mDisplayModeString = "";
        // A standard public directory name supplied by the platform, not an absolute path.
        mDownloadPath = Environment.DIRECTORY_DOWNLOADS;
        mHomepage = ADQConstants.HOMEPAGE;
        mSearchEngine = ADQConstants.SEARCH_GOOGLE;
        mExitClearCache = false;
        mExitClearHistory = false;
        mExitClearCookies = false;
        mBlockImages = false;
        // Cookies are allowed and tabs are restored by default, while image blocking and the three
        // exit-clearing options start off.
        allowedCookies = true;
        mRestoredTab = true;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public String getDisplayModeString() {
        return mDisplayModeString;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    public String getHomepage() {
        return ADQConstants.HOMEPAGE;
    }

    public int getSearchEngine() {
        return mSearchEngine;
    }

    public boolean isAllowedCookies() {
        return allowedCookies;
    }

    public boolean isBlockImages() {
        return mBlockImages;
    }

    public boolean isExitClearCache() {
        return mExitClearCache;
    }

    public boolean isExitClearCookies() {
        return mExitClearCookies;
    }

    public boolean isExitClearHistory() {
        return mExitClearHistory;
    }

    public boolean isRestoredTab() {
        return mRestoredTab;
    }

    public void setAllowedCookies(boolean tAllowedCookies) {
        this.allowedCookies = tAllowedCookies;
    }

    public void setBlockImages(boolean tBlockImages) {
        this.mBlockImages = tBlockImages;
    }

    public void setDisplayMode(int tDisplayMode) {
        this.mDisplayMode = tDisplayMode;
    }

    public void setDisplayModeString(String tDisplayModeString) {
        this.mDisplayModeString = tDisplayModeString;
    }

    public void setDownloadPath(String tDownloadPath) {
        this.mDownloadPath = tDownloadPath;
    }

    public void setExitClearCache(boolean tExitClearCache) {
        this.mExitClearCache = tExitClearCache;
    }

    public void setExitClearCookies(boolean tExitClearCookies) {
        this.mExitClearCookies = tExitClearCookies;
    }

    public void setExitClearHistory(boolean tExitClearHistory) {
        this.mExitClearHistory = tExitClearHistory;
    }

    public void setRestoredTab(boolean tRestoredTab) {
        this.mRestoredTab = tRestoredTab;
    }

    public void setSearchEngine(int tSearchEngine) {
        this.mSearchEngine = tSearchEngine;
    }
}
