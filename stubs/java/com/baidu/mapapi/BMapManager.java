// Stand-in for the Baidu map SDK engine manager (com.baidu.mapapi.BMapManager): nothing to start or
// stop without the native map engine.
package com.baidu.mapapi;

public class BMapManager {

    public boolean init() {
        return true;
    }

    public void destroy() {
    }
}
