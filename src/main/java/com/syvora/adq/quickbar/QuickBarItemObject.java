/*
 * Holds one quick bar entry: the slot it occupies, plus either an app package with its label or a
 * keyword. The Gson names fix the JSON keys. The no-argument constructor leaves every field at its
 * default value, and the three-argument one leaves keyword null.
 */
package com.syvora.adq.quickbar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickBarItemObject implements Serializable {

    /**
     * Slot position; the settings screen treats 1 to 4 as its four slots.
     */
    @SerializedName("item_number")
    private int itemNumber;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("app_name")
    private String appName;

    /**
     * The settings screen reads this only when the package name is null or empty, mapping it to a
     * built-in icon.
     */
    @SerializedName("keyword")
    private String keyword;

    public QuickBarItemObject(){}

    public QuickBarItemObject(int itemNumber, String packageName, String appName) {
        this.itemNumber = itemNumber;
        this.packageName = packageName;
        this.appName = appName;
    }


    public String getAppName() {
        return appName;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
