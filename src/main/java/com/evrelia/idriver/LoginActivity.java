/*
 * Collects phone and password, checks that neither is empty, and hands both to LogininActivity
 * with request code 1. That child's result code decides where the user goes next: 1 opens
 * MainActivity, 2 and 3 open PhotoActivity marked as coming from login, and any other code keeps
 * this screen. The Back key always leads to EntryActivity instead of the previous screen.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 登录
 */
public class LoginActivity extends CommonActivity {

	private EditText txtPhone = null;
	private EditText txtPwd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// The same preferences file PushService reads; this screen only reads loginphone from it.
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);

		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtPwd = (EditText) findViewById(R.id.txtPwd);

		// 注册完成后进入，显示刚注册的手机号
		if (getIntent().getIntExtra("register", 0) == 1) {
			txtPhone.setText(pref.getString("loginphone", ""));
		}

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone is trimmed but the password is not, so spaces inside or around a
				// password are sent as typed.
				String phone = txtPhone.getText().toString().trim();
				String pwd = txtPwd.getText().toString();
				if ("".equals(phone)) {
					toast("手机号码不能为空", false, Toast.LENGTH_LONG);
				} else if ("".equals(pwd)) {
					toast("密码不能为空", false, Toast.LENGTH_LONG);
				} else {
					// The keyboard is hidden first so it does not stay over the next screen.
					closePD();
					Intent intent = new Intent(LoginActivity.this, LogininActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("pwd", pwd);
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			// 登录成功
			finish();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (requestCode == 1 && (resultCode == 2 || resultCode == 3)) {
			// 审核资料未提交或未通过
			finish();
			// islogin=1 tells PhotoActivity that it was reached from login.
			Intent intent = new Intent(LoginActivity.this, PhotoActivity.class);
			intent.putExtra("islogin", 1);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the key, so the default Back handling never runs.
			startActivity(new Intent(LoginActivity.this, EntryActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
