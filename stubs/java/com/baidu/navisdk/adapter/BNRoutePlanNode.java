// Stand-in for the Baidu navi SDK (com.baidu.navisdk.adapter.BNRoutePlanNode): one route point.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    final double longitude;
    final double latitude;

    public enum CoordinateType {
        BD09LL
    }

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
