/*
 * Holds the three values that the request service fills in and Gson turns into one JSON string,
 * sent as the "params" field of its POST body: the platform SDK level, the package name and a
 * version string.
 */
package com.syvora.adq.base;

import com.google.gson.annotations.SerializedName;

public class ADQBaseParamsObject {
    @SerializedName("deviceLevel")
    private int deviceLevel;
    @SerializedName("pkgName")
    private String pkgName;
    @SerializedName("versionInfo")
    private String versionInfo;
    
    public int getDeviceLevel() {
        return deviceLevel;
    }
    public String getPkgName() {
        return pkgName;
    }
    public String getVersionInfo() {
        return versionInfo;
    }
    public void setDeviceLevel(int deviceLevel) {
        this.deviceLevel = deviceLevel;
    }
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
