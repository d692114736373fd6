/*
 * Gson-mapped record of a base-request update time and the package name of the last action.
 */
package com.syvora.adq.main;

import com.google.gson.annotations.SerializedName;

public class XAdsPropertyObject {
    @SerializedName("baseRequestUpdateTime")
    private long baseRequestUpdateTime;
    @SerializedName("lastActionPkgName")
    private String lastActionPkgName;

    /**
     * A fresh object reads as time 0 and an empty name until a setter or parsed JSON replaces
     * them.
     */
    public XAdsPropertyObject() {
        baseRequestUpdateTime = 0L;
        lastActionPkgName = "";
    }

    public long getBaseRequestUpdateTime() {
        return baseRequestUpdateTime;
    }

    public String getLastActionPkgName() {
        return lastActionPkgName;
    }

    public void setBaseRequestUpdateTime(long updateTime) {
        baseRequestUpdateTime = updateTime;
    }

    public void setLastActionPkgName(String pkgName) {
        lastActionPkgName = pkgName;
    }
}
