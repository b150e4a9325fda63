// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): no bitmap is loaded, so
// recycle() does nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public void recycle() {
    }
}
