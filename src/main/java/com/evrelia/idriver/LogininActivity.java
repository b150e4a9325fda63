/*
 * Shows a loading screen, reads phone and pwd from the launching intent and runs ServerUtil.Login
 * on a worker thread, then posts the outcome back to the main thread through a Handler made in
 * onCreate. On the main thread a false result is reported as a network failure, and a null
 * serviceCenterInfo is reported as wrong credentials. Otherwise the user state code picks the
 * branch: "1" and "2" only show a message, while "0", "4" and any other code save the account to
 * preferences and finish with result 2, 3 or 1.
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

public class LogininActivity extends CommonActivity {
	private String phone=null;
	private String pwd=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// pref and editor are inherited from CommonActivity, and MainActivity reads the same
		// preferences file, so values written here reach it.
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
        ((TextView)findViewById(R.id.txtMessage)).setText("正在登录，请稍等...");
		phone = this.getIntent().getStringExtra("phone");
		pwd = this.getIntent().getStringExtra("pwd");
		// Created on the main thread, so the runnable posted from the worker runs on the UI
		// thread, where toast, the preference edits and finish are called.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The login call blocks, which is why it runs off the main thread; the result is
				// final so the posted runnable can capture it.
				final boolean bResult = ServerUtil.Login(phone, pwd);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!bResult) {
							toast("亲，网络不给力，登录失败",true,Toast.LENGTH_LONG);
							return;
						} else if (ServerUtil.serviceCenterInfo == null) {
							toast("账号或密码错误",true,Toast.LENGTH_LONG);
							return;
						}
						// driverpackge is saved for every state code, before the state is checked,
						// as long as login returned data.
						editor=pref.edit();
						editor.putString("driverpackge", ServerUtil.serviceCenterInfo.getDriverPackge());
						editor.commit();
						// States "2" and "1" only show a message and leave this screen open on the
						// loading view.
						if ("2".equals(ServerUtil.serviceCenterInfo.getUserState())) {
							toast("因您多次不诚信招车，我们暂时关闭了您的账户",true,Toast.LENGTH_LONG);
						} else if ("0".equals(ServerUtil.serviceCenterInfo.getUserState())) {
							editor=pref.edit();
							editor.putString("loginaccount", phone);
							editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
							editor.putString("loginpwd", pwd);
							editor.commit();
							Intent intent=new Intent();
							setResult(2, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else if ("1".equals(ServerUtil.serviceCenterInfo.getUserState())) {
							toast("您的账户正在审核中，请耐心等待",true,Toast.LENGTH_LONG);
						} else if ("4".equals(ServerUtil.serviceCenterInfo.getUserState())) {
							editor=pref.edit();
							editor.putString("loginaccount", phone);
							editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
							editor.putString("loginpwd", pwd);
							editor.commit();
							Intent intent=new Intent();
							setResult(3, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							editor=pref.edit();
							editor.putString("loginaccount", phone);
							editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
							editor.putString("loginpwd", pwd);
							editor.putInt("loginauto", 1);
							editor.putInt("versioncheck", 0);
							editor.commit();
							Intent intent=new Intent();
							setResult(1, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
				});
			}
		});
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the menu key is handled; every other key returns false without reaching the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		}
		return handled;
	}
}
