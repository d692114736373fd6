/*
 * Gson holder for a list of package-name strings under the JSON key "XAdsInstallPkgList".
 */
package com.syvora.adq.main;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class XAdsInstallPkgListObject {
    /**
     * Starts as an empty list rather than null; the constructor and setter keep the list reference
     * they are given.
     */
    @SerializedName(value = "XAdsInstallPkgList")
    private List<String> XAdsInstallPkgList = new ArrayList<>();

    public XAdsInstallPkgListObject() {}

    public XAdsInstallPkgListObject(List<String> list) {
        XAdsInstallPkgList = list;
    }

    public List<String> getXAdsInstallPkgList() {
        return XAdsInstallPkgList;
    }

    public void setXAdsInstallPkgList(List<String> list) {
        XAdsInstallPkgList = list;
    }
}
