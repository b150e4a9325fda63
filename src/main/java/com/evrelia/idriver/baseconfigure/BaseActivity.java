/*
 * Base activity that fixes the startup order, shows a lazily built loading dialog, can block the
 * back key and issues HTTP calls tagged with itself, which are cancelled in onPause. onCreate
 * binds views and measures the screen, and the first onResume then calls initParms once, so
 * subclass setup sees bound views. Fragments reach these services through ActivityBridge, and
 * changeViewState is left for subclasses to implement.
 */
package com.evrelia.idriver.baseconfigure;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.evrelia.idriver.R;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * activity父类，所有activity继承此activity
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityBridge {
    private Dialog loadingDialog;
    protected LayoutInflater inflater;
    protected FragmentManager fragmentManager;
    /**
     * Lets the first onResume after onCreate run initParms once, instead of on every resume.
     */
    private boolean isCreate=false;
    private boolean isForbidBackKey=false;
    private Screen screen;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass override takes effect before the layout from
        // getLayoutView is inflated.
        initBeforeSetView();
        setContentView(getLayoutView());
        ButterKnife.bind(this);
        inflater= LayoutInflater.from(this);
        fragmentManager=getSupportFragmentManager();
        isCreate=true;
        // Screen size is read once here, in pixels from the default display, and this class does
        // not refresh it later.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen=new Screen();
        screen.width=metric.widthPixels;
        screen.height=metric.heightPixels;
    }

    /**
     * 在设置布局之前调用，供子类重写
     */
    protected void initBeforeSetView(){

    }

    /**
     * 获得布局界面
     * @return
     */
    public abstract int getLayoutView();

    /**
     * 初始化参数，等控件构造好之后，在此进行配置
     */
    public abstract void initParms();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(isCreate){
            isCreate=false;
            initParms();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels requests from getDataByGet and getDataByPost, which are tagged with this
        // activity; requests tagged with a fragment are not touched here.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void showLoading(){
        // The dialog is built on the first call and reused afterwards; building it uses inflater,
        // so onCreate must have run first.
        if(loadingDialog==null){
            View view=inflater.inflate(R.layout.dialog_loading,null);
            loadingDialog=new Dialog(this,R.style.my_dialog_style);
            // Not cancelable, so the back key and outside touches leave it open; within this class
            // only closeLoading dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            loadingDialog.setContentView(view);
        }else{
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载动画
     */
    @Override
    public void closeLoading() {
        if(loadingDialog!=null) loadingDialog.dismiss();
    }

    @Override
    public void forbidBackKey() {
        isForbidBackKey=true;
    }

    @Override
    public void cancelForbidBackKey() {
        isForbidBackKey=false;
    }

    @Override
    public void onBackPressed() {
        // While the flag set by forbidBackKey is on, the press is swallowed and the activity stays
        // open until cancelForbidBackKey clears it.
        if(!isForbidBackKey){
            super.onBackPressed();
        }

    }

    /**
     * 使用okhttp进行get请求
     * @param url
     * @param callback
     */
    public void getDataByGet(String url, StringCallback callback){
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
        OkHttpUtils
                .post()
                .url(url)
                .params(parms)
                .tag(this)
                .build()
                .execute(callback);
    }

    @Override
    public Screen getScreen() {
        return screen;
    }

    @Override
    public void startActivity(Intent intent, int inAnimationRes, int outAnimationRes) {
        startActivity(intent);
        // Must follow startActivity so the given enter and exit animations apply to this
        // transition.
        overridePendingTransition(inAnimationRes,outAnimationRes);
    }
}
