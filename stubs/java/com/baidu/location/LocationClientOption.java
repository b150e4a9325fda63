// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): only the scan span
// matters (> 0: repeat every scanSpan ms); GPS and coordinate type are ignored.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }
}
