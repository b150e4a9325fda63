// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOfflineMapListener): offline map
// events; for TYPE_DOWNLOAD_UPDATE the state is the city id.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
