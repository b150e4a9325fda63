/*
 * Changes the password. The old password is checked against the one saved under "loginpwd" in the
 * idrivertzuserinfo preferences, and the new one must be at least six characters and typed the
 * same way twice. Only then is it sent for the stored phone. A reply of "1" counts as success, and
 * the new password is written back to the preferences so the next change checks against it.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class EditPwdActivity extends CommonActivity {
	private MyEditText txtOldPwd = null;	//原密码
	private MyEditText txtPwd = null;		//新密码
	private MyEditText txtPwd2 = null;		//确认密码
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpwd);
		
		//初始化偏好设置
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		
		//原密码
		txtOldPwd = (MyEditText) findViewById(R.id.txtOldPwd);
		
		//新密码
		txtPwd = (MyEditText) findViewById(R.id.txtPwd);
		
		//确认密码
		txtPwd2 = (MyEditText) findViewById(R.id.txtPwd2);
		
		//返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditPwdActivity.this.finish();
				EditPwdActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//完成
		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				if ("".equals(txtOldPwd.getText().toString())) {
					toast("原密码不能为空", false, Toast.LENGTH_LONG);
				} else if (!(pref.getString("loginpwd", "").equals(txtOldPwd.getText().toString()))) {
					toast("原密码输入不正确", false, Toast.LENGTH_LONG);
				} else if ("".equals(txtPwd.getText().toString())) {
					toast("新密码不能为空", false, Toast.LENGTH_LONG);
				} else if (txtPwd.getText().toString().length() < 6) {
					toast("密码最少六位", false, Toast.LENGTH_LONG);
				} else if (!(txtPwd.getText().toString().equals(txtPwd2.getText().toString()))) {
					toast("您两次输入的密码不一致", false, Toast.LENGTH_LONG);
				} else {
					//修改密码
					String vcode = ServerUtil.changePwd(ServerUtil.serviceCenterInfo.getPhone(), txtPwd.getText().toString());
					
					if ("1".equals(vcode)) {
						//保存密码至偏好设置
						editor = pref.edit();
						// The saved password is updated only on success, so a failed call leaves
						// the old one in place for the next check.
						editor.putString("loginpwd", txtPwd.getText().toString());
						editor.commit();
						
						toast("操作成功", true, Toast.LENGTH_SHORT);
					} else {
						toast("操作失败", false, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}
}
