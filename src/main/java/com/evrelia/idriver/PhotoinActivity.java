/*
 * Shows a waiting screen while the vehicle type, plate number and certificate number from
 * PhotoActivity's extras are submitted through ServerUtil.uploadcheck on a worker thread. The
 * result is handled on the main thread through a Handler. On success it returns result 10 to
 * PhotoActivity and closes.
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

/**
 * 自定义信息界面
 */
public class PhotoinActivity extends CommonActivity {

	private String cartype = null;
	private String vname = null;
	private String certcard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.txtMessage)).setText("正在提交审核，请稍等...");

		vname = getIntent().getStringExtra("vname");
		cartype = getIntent().getStringExtra("cartype");
		certcard = getIntent().getStringExtra("certcard");

		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final boolean isCheck = ServerUtil.uploadcheck(pref.getString("loginphone", ""), cartype, vname, certcard);

				handler.post(new Runnable() {
					public void run() {
						// On failure the toast closes the screen.
						if (!isCheck) {
							// message_fail
							toast("操作失败", true, Toast.LENGTH_LONG);
						} else {
							Intent i = new Intent();
							// PhotoActivity acts on request 1 only with result 10, sending the
							// user on to LoginActivity.
							setResult(10, i);
							finish();
							PhotoinActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is consumed; every other key, back included, returns false.
		boolean isOver = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			isOver = true;
		}
		return isOver;
	}
}
