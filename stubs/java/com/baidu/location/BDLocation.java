// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one position fix; there is no
// reverse geocoding, so the address is always null.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return null;
    }
}
