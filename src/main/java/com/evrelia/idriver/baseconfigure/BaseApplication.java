/*
 * Application subclass that initialises logging and the shared HTTP client at startup and exposes
 * itself through a static getter, which returns null until onCreate runs.
 */
package com.evrelia.idriver.baseconfigure;

import android.app.Application;
import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;

public class BaseApplication extends Application {
    private static  BaseApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        SmartLog.init(true);
        application=this;
        OkHttpUtils.getInstance();
    }

    public static Context getApplication(){
        return application;
    }
}
