// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationConfiguration): how the
// my-location layer is drawn; nothing is drawn, so the values are not kept.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        FOLLOWING
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
