/*
 * Shows a short countdown and then logs the driver out: it stops the push service, turns off
 * automatic login in the "idrivertzuserinfo" preferences, finishes the main activity held by the
 * application and opens EntryActivity. The countdown runs on timeHandle, which reposts itself once
 * a second and carries the remaining count in each message's code.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.idriver.application.IApplication;
import com.evrelia.idriver.service.PushService;

/***
 * 确认司机
 * 
 *
 */
public class CheckDriverActivity extends Activity {
	/**
	 * 提示时间
	 */
	private TextView txtTimer;
	protected SharedPreferences.Editor editor = null;
	private int count = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_alert);
		editor = this.getSharedPreferences("idrivertzuserinfo",
				Context.MODE_PRIVATE).edit();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Overrides the field's starting value, so the shown count begins at 3.
		count = 3;
		txtTimer = (TextView) findViewById(R.id.txt_notice_time);
		txtTimer.setText(count + "");
		timeHandle.sendEmptyMessageDelayed(count, 1000);
	}

	private Handler timeHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Trace: 3 is posted first, then count drops to 2, 1 and 0 with each shown; the
			// message carrying 0 triggers logout about four seconds after start.
			count--;
			if (msg.what == 0) {
				logoutApp();
			} else {
				txtTimer.setText(count + "");
				timeHandle.sendEmptyMessageDelayed(count, 1000);
			}
		}
	};

	private void logoutApp() {
		finish();
		// The stored "loginauto" flag is set to 0 so the next launch does not sign in
		// automatically.
		PushService.actionStop(getApplicationContext());
		editor.putInt("loginauto", 0);
		editor.commit();
		IApplication application = (IApplication) getApplication();
		if (application.getMainActivity() != null) {
			application.getMainActivity().finish();
		}
		this.startActivity(new Intent(this, EntryActivity.class));
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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
}
