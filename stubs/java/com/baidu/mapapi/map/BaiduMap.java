// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): no rendering; it only keeps the
// map status it is given so it can be read back; the my-location layer calls do nothing. Safe to
// call from any thread.
package com.baidu.mapapi.map;

public class BaiduMap {
    private volatile MapStatus mapStatus;

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    /** Null until a map status update has been applied. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
