// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): no rendering; it only keeps the
// state it is given (my-location layer on/off, location data, map status) so it can be read back.
// Safe to call from any thread.
package com.baidu.mapapi.map;

public class BaiduMap {
    private volatile boolean myLocationEnabled;
    private volatile MyLocationData locationData;
    private volatile MapStatus mapStatus;

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    /** Null until a map status update has been applied. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
