/*
 * Wraps the list of quick bar entries under a single JSON key, so the whole bar can be stored and
 * read back as one object.
 */
package com.syvora.adq.quickbar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickBarListObject implements Serializable {

    @SerializedName("quick_bar_list")
    private List<QuickBarItemObject> quickBarList = new ArrayList<>();

    public QuickBarListObject(){}

    public QuickBarListObject(List<QuickBarItemObject> quickBarList) {
        // Keeps the given list itself, so later edits to the caller's list show up here too.
        this.quickBarList = quickBarList;
    }

    public List<QuickBarItemObject> getQuickBarList() {
        return quickBarList;
    }

    public void setQuickBarList(List<QuickBarItemObject> quickBarList) {
        this.quickBarList = quickBarList;
    }
}
