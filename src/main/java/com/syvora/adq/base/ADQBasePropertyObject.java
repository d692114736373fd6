/*
 * Holds the settings the server returns as JSON; Gson maps the snake_case keys onto these fields,
 * and because the class has a no-argument constructor the field initializers stay as defaults for
 * any key the reply leaves out.
 */
package com.syvora.adq.base;

import com.google.gson.annotations.SerializedName;

public class ADQBasePropertyObject {
    /**
     * The request service posts to this URL; if it is null or empty, no request is sent and the
     * service just stops.
     */
    @SerializedName("base_json_url")
    private String baseJsonUrl = "https://update.vendor.example/base/updatecheck.php";
    @SerializedName("update_interval")
    private int updateInterval = 79200;
    @SerializedName("ping_flag")
    private boolean pingFlag = true;
    @SerializedName("ping_interval")
    private int pingInterval = 43200;
    
    public String getBaseJsonUrl() {
        return baseJsonUrl;
    }
    public int getPingInterval() {
        return pingInterval;
    }
    public int getUpdateInterval() {
        return updateInterval;
    }
    public boolean isPingFlag() {
        return pingFlag;
    }
    public void setBaseJsonUrl(String baseJsonUrl) {
        this.baseJsonUrl = baseJsonUrl;
    }
    public void setPingFlag(boolean pingFlag) {
        this.pingFlag = pingFlag;
    }
    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }
    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }
}
