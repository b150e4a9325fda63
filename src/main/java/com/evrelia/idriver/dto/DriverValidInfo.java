/*
 * Holds one string result; the field is public, so it is reachable directly as well as through the
 * getter and setter.
 */
package com.evrelia.idriver.dto;

public class DriverValidInfo {
    public String DriverValidResult;

    public String getDriverValidResult() {
        return DriverValidResult;
    }

    public void setDriverValidResult(String DriverValidResult) {
        this.DriverValidResult = DriverValidResult;
    }
}
