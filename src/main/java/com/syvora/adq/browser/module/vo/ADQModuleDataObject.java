/*
 * Gson-mapped record that pairs an int from the JSON key "type" with a nested element object from
 * the key "element"; the two-argument constructor builds one in code.
 */
package com.syvora.adq.browser.module.vo;

import com.google.gson.annotations.SerializedName;

public class ADQModuleDataObject {
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "element")
    private ADQModuleElementObject element;

    /**
     * Gson can use this no-arg constructor, so a missing "type" key leaves 0 and a missing
     * "element" key leaves null.
     */
    public ADQModuleDataObject() {
    }

    public ADQModuleDataObject(int type, ADQModuleElementObject element) {
        this.type = type;
        this.element = element;
    }

    public ADQModuleElementObject getElement() {
        return element;
    }

    public int getType() {
        return type;
    }

    public void setElement(ADQModuleElementObject element) {
        this.element = element;
    }

    public void setType(int type) {
        this.type = type;
    }
}
