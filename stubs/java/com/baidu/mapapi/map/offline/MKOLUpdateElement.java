// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOLUpdateElement): a started offline
// package and its download progress (ratio 0..100).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int DOWNLOADING = 1;
    static final int SUSPENDED = 3;
    static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int ratio;
    public int status;
}
