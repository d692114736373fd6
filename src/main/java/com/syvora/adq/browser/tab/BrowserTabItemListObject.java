/*
 * Top-level JSON shape for saved tabs: the list of tab records plus the index of the selected tab.
 * Gson uses the empty constructor; the list constructor leaves tabPosition at 0 until
 * setTabPosition is called.
 */
package com.syvora.adq.browser.tab;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrowserTabItemListObject {

    @SerializedName("tabPosition")
    private int tabPosition;

    @SerializedName("tabList")
    private List<BrowserTabItemObject> tabList;

    public BrowserTabItemListObject() {}

    public BrowserTabItemListObject(List<BrowserTabItemObject> tabList) {
        this.tabList = tabList;
    }

    public List<BrowserTabItemObject> getTabList() {
        return tabList;
    }
    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabList(List<BrowserTabItemObject> tabList) {
        this.tabList = tabList;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
