/*
 * Holds a single string result, read and written only through its getter and setter.
 */
package com.evrelia.idriver.dto;

public class BindAliInfo {
    private String BindAliResult;

    public String getBindAliResult() {
        return BindAliResult;
    }

    public void setBindAliResult(String BindAliResult) {
        this.BindAliResult = BindAliResult;
    }
}
