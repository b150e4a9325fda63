/*
 * Contract a host activity fulfils so its fragments can open activities with animations, show or
 * hide a loading indicator, block the back key and read the screen size.
 */
package com.evrelia.idriver.baseconfigure;

import android.content.Intent;

/**
 * 用于activity操作fragment中的函数，通过实现此接口即可操作
 */
public interface ActivityBridge {
    //打开子activity，可附带动画
    void startActivity(Intent intent, int inAnimationRes, int outAnimationRes);
    //显示一个圆圈加载
    void showLoading();
    //关闭加载动画
    void closeLoading();
    //禁止按返回键操作
    void forbidBackKey();
    //取消禁止
    void cancelForbidBackKey();
    //获取手机屏幕大小
    Screen getScreen();
    //用于设置显示状态
    void changeViewState(int state,boolean isOn);
    class Screen{
        public int width;
        public int height;

    }
}
