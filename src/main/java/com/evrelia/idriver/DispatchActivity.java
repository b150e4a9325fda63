/*
 * Publishes a grab request for the business id given in the intent, announces it by speech, and
 * waits for the order result while holding the screen bright. Another component ends the wait by
 * calling sendMessage(1), which finishes the activity; if that does not come in time, the timeout
 * runnable announces the timeout and finishes instead.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

public class DispatchActivity extends CommonActivity {
	/**
	 * Static so sendMessage can reach the latest instance; each onCreate replaces it, and
	 * sendMessage does nothing while it is null.
	 */
	public static Handler mHandler=null;
	public Handler handler = new Handler();
	public Runnable runnable=null; 
	PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		//发布
		publishMessage("AE/A1",ServerUtil.serviceCenterInfo.getUserID() + "|" + 
				this.getIntent().getStringExtra("businessid"));
		
		pref = this.getSharedPreferences("idrivertzuserinfo",Context.MODE_PRIVATE);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		// The wake lock is acquired in onResume and released in onPause and onDestroy, with isHeld
		// checks so it is never held twice.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DispatchActivity");
		
		playTTS("正在抢单，请稍候...");
		
		final TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
		txtMessage.setText("正在抢单，请稍候...");
		
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
				case 1:
					// The timeout is removed first so it cannot fire and announce a timeout after
					// the result has arrived.
					handler.removeCallbacks(runnable); 
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;				
				}
			}
		};
		
		//定时器任务
		runnable = new Runnable(){  
            @Override  
            public void run() {  
            	playTTS("抢单超时");
            	toast("抢单超时", false, Toast.LENGTH_LONG);
            	finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }  
        };
        
        // Timeout is the "accepttime" preference in seconds, e.g. the default "20" gives 20 * 1000
        // = 20000 ms.
        handler.postDelayed(runnable,Integer.parseInt(pref.getString("accepttime","20"))*1000);
		
	}
	
	public static void sendMessage(int msg){
		Message message;
		if(mHandler!=null){
			message = Message.obtain(mHandler, msg);
			mHandler.sendMessage(message);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();   
			return true;
		} else {
			return false;
		}
	}
	
	 @Override
     protected void onDestroy() {
				// Removing the runnable stops a pending timeout from running after the activity is
				// gone.
				handler.removeCallbacks(runnable);
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
             super.onDestroy();
     }
     
     @Override
     protected void onResume() {
     	// 锁按引用计数，重复恢复时只持有一次
     	if (!mWakeLock.isHeld()) {
     		mWakeLock.acquire();
     	}
             super.onResume();
     }
     
     @Override
     protected void onPause() {
     	// 离开界面时释放，恢复时再持有
     	if (mWakeLock.isHeld()) {
     		mWakeLock.release();
     	}
             super.onPause();
     }
}
