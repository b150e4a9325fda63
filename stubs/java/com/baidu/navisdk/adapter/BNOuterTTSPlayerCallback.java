// Stand-in for the Baidu navi SDK (com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback): the app's
// speech player, handed to BaiduNaviManager.init; the stand-in never speaks through it.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
    void stopTTS();

    void resumeTTS();

    void releaseTTSPlayer();

    int playTTSText(String speech, int arg1);

    void phoneHangUp();

    void phoneCalling();

    void pauseTTS();

    void initTTSPlayer();

    int getTTSState();
}
