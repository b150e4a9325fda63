// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOLSearchRecord): an offline package
// that can be downloaded (size in bytes).
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public int size;
}
