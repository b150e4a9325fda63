/*
 * Shows a loading screen while registering an account in the background: the phone, password, name
 * and sex extras from the launching intent are sent to the server on a worker thread, and the
 * result is handled back on the UI thread. On success the credentials are saved to the shared
 * preferences and the activity finishes with result code 1. On failure it shows an error toast and
 * stays open on the loading layout.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

public class RegisterinActivity extends CommonActivity {
	 private String phone=null; 
	 private String pwd=null; 
	 private String name=null; 
	 private String sex=null; 
	 private boolean isRegister=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		pref=getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		TextView txtMessage=(TextView) findViewById(R.id.txtMessage);
		txtMessage.setText("正在注册，请稍等...");
		
		
		phone=this.getIntent().getStringExtra("phone");
		pwd=this.getIntent().getStringExtra("pwd");
		name=this.getIntent().getStringExtra("name");
		sex=this.getIntent().getStringExtra("sex");
		
		isRegister=false;
		// Created on the UI thread, so the posted runnable runs there and may touch the
		// preferences, the views and finish().
		final Handler handler=new Handler();
		Thread thread=new Thread(
				new Runnable(){
					
					@Override
					public void run() {
						isRegister=ServerUtil.setreginfo(phone, pwd, name, sex);
						handler.post(new Runnable(){
							@Override
							public void run() {
								if(isRegister){
							       editor=pref.edit();
								   editor.putString("loginphone", phone);
								   editor.putString("loginaccount", phone);
								   editor.putString("loginpwd", pwd);
								   editor.commit();
								   
								   Intent intent=new Intent();
								   setResult(1, intent);
								   finish();
								   overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}else{
									toast("操作失败", true,Toast.LENGTH_LONG);
								}
							}
						});
					}
				});
        thread.start();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is consumed; every other key returns false.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
			handled=true;
		}
		return handled;
	}
	

}
