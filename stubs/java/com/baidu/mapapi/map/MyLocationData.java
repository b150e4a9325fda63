// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MyLocationData): the position shown by the
// my-location layer; nothing is drawn, so the values are not kept.
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
