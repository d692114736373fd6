/*
 * Gson-mapped record that holds an "ag" string, a "url" string and a "data" list of
 * ADQModuleDataObject entries, each read back through its getter.
 */
package com.syvora.adq.browser.module.vo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ADQModuleObject {
    @SerializedName(value = "ag")
    private String ag;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "data")
    private List<ADQModuleDataObject> dataList;

    public ADQModuleObject() {
    }

    /**
     * This constructor does not set ag, so it stays null until setAg is called.
     */
    public ADQModuleObject(String url, List<ADQModuleDataObject> dataList) {
        this.url = url;
        this.dataList = dataList;
    }

    public String getAg() {
        return ag;
    }

    public ArrayList<ADQModuleDataObject> getDataList() {
        // The cast relies on the list being an ArrayList, which is the type Gson creates for a
        // List field when deserializing.
        return (ArrayList<ADQModuleDataObject>)dataList;
    }

    public String getUrl() {
        return url;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }

    public void setDataList(List<ADQModuleDataObject> dataList) {
        this.dataList = dataList;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
