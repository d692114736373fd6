/*
 * Wraps a list of search entries under the JSON key "searchList" for Gson. The list starts empty,
 * but the one-argument constructor and the setter store the caller's list itself, which may be
 * null.
 */
package com.syvora.adq.browser.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BrowserSearchListObject {

    @SerializedName("searchList")
    private List<BrowserSearchItemObject> searchList = new ArrayList<>();

    public BrowserSearchListObject(){}

    public BrowserSearchListObject(List<BrowserSearchItemObject> itemList) {
        searchList = itemList;
    }

    public List<BrowserSearchItemObject> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<BrowserSearchItemObject> searchList) {
        this.searchList = searchList;
    }
}
