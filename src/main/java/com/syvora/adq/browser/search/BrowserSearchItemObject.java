/*
 * Holds one search entry for Gson, with the keyword, an optional creation time and an icon
 * resource, under fixed JSON keys. The icon defaults to the recent-keyword drawable unless the
 * keyword-and-icon constructor sets it. The adapter uses that constructor with the search icon for
 * remote suggestions. createDate is a boxed Long, so it stays null unless the timestamp
 * constructor or the setter supplies it.
 */
package com.syvora.adq.browser.search;

import com.syvora.adq.R;
import com.google.gson.annotations.SerializedName;

public class BrowserSearchItemObject {

    @SerializedName("keyword")
    private String keyword;
    @SerializedName("createDate")
    private Long   createDate;
    @SerializedName("searchIcon")
    private int    icon = R.drawable.browser_recent_keyword_icon;

    public BrowserSearchItemObject() {}

    public BrowserSearchItemObject(String keyword) {
        this.keyword = keyword;
    }

    public BrowserSearchItemObject(String keyword, long timestamp) {
        this.keyword    = keyword;
        this.createDate = timestamp;
    }

    public BrowserSearchItemObject(String keyword, int icon) {
        this.keyword    = keyword;
        this.icon       = icon;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public int getIcon() {
        return icon;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
