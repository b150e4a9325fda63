/*
 * Holds one string result value with a plain getter and setter; it is null until set.
 */
package com.evrelia.idriver.dto;

public class BindBankInfo {
    private String GetBindCardResult;

    public String getGetBindCardResult() {
        return GetBindCardResult;
    }

    public void setGetBindCardResult(String GetBindCardResult) {
        this.GetBindCardResult = GetBindCardResult;
    }
}
