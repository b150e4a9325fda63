// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory): builds map status
// updates; the zoom level is not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(new MapStatus(latLng));
    }
}
