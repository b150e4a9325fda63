/*
 * Base fragment that inflates and binds its layout once, then forwards loading, screen and
 * animated-start calls to the host activity through ActivityBridge. Its HTTP calls log the URL,
 * are tagged with the fragment and are cancelled in onPause.
 */
package com.evrelia.idriver.baseconfigure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    protected ActivityBridge activityBridge;
    protected FragmentManager fragmentManager;
    protected Context context;
    protected int screenWidth,scrrenHeight;//屏幕尺寸
    private View fragmentView;
    private ActivityBridge.Screen screen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so later calls, such as when the fragment returns from the back
        // stack, reuse it without rebinding or calling initParams again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, fragmentView);
            // The host activity must implement ActivityBridge or this cast throws; until this line
            // runs, the forwarding methods below fail on a null bridge.
            activityBridge=(ActivityBridge)getActivity();
            fragmentManager=getActivity().getSupportFragmentManager();
            context=getActivity();
            // Runs after binding, so subclass setup can use the bound views and the host
            // references set just above.
            initParams();

        }
        return fragmentView;
    }

    public abstract int getLayoutId();

    public abstract void initParams();

    public void showLoading(){
        activityBridge.showLoading();
    }

    public void closeLoading(){
        activityBridge.closeLoading();
    }

    /**
     * 使用okhttp进行get请求
     * @param url
     * @param callback
     */
    public void getDataByGet(String url, StringCallback callback){
        SmartLog.log(url);
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(callback);
    }

    /**
     * 使用okhttp进行post请求
     * @param url
     * @param callback
     * @param parms
     */
    public void getDataByPost(String url,StringCallback callback, Map<String,String> parms){
        SmartLog.log(url);
        OkHttpUtils
                .post()
                .url(url)
                .params(parms)
                .tag(this)
                .build()
                .execute(callback);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Cancels requests from this fragment's getDataByGet and getDataByPost, which are tagged
        // with the fragment rather than the activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public ActivityBridge.Screen getScreen() {
        return activityBridge.getScreen();
    }

    public void startActivity(Intent intent, int inAnimationRes, int outAnimationRes) {
        activityBridge.startActivity(intent, inAnimationRes,outAnimationRes );
    }
}
