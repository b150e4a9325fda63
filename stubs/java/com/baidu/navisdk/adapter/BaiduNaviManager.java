// Stand-in for the Baidu navi SDK (com.baidu.navisdk.adapter.BaiduNaviManager): no navigation
// engine. init() reports a valid key and success at once; launchNavigator() "plans" a route when it
// has a start and an end node with non-zero coordinates and jumps to the navigator, else reports
// failure. Listeners run on the caller's thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {
    private static BaiduNaviManager instance;
    private static boolean inited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
            BNOuterTTSPlayerCallback ttsCallback) {
        listener.onAuthResult(0, "");
        listener.initStart();
        inited = true;
        listener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
            RoutePlanListener listener) {
        if (nodes.size() < 2 || !valid(nodes.get(0)) || !valid(nodes.get(nodes.size() - 1))) {
            listener.onRoutePlanFailed();
            return false;
        }
        listener.onJumpToNavigator();
        return true;
    }

    private static boolean valid(BNRoutePlanNode node) {
        return node != null && node.longitude != 0 && node.latitude != 0;
    }
}
