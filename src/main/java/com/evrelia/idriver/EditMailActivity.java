/*
 * Shows the account's mail address and handles binding it through ServerUtil.mailCheck. The screen
 * layout is picked once in onCreate from the shared mail state in ServerUtil.serviceCenterInfo.
 * The send button's handler reads that state again on every click to choose which request to make.
 * As the branch comments say, state 0 means not yet bound, 1 means entered but not verified, and 2
 * means bound. When the server replies "1", the handler writes the new address and state back into
 * the shared info.
 */
package com.evrelia.idriver;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class EditMailActivity extends CommonActivity {
	private TextView txtMessage= null;	//模块说明
	private MyEditText txtMail = null;	//邮箱地址
	private Button btnSend = null;		//发送
	private Button btnSave = null;		//保存
	/**
	 * Only the save button's handler moves this from 0 to 1, and nothing sets it back, so once
	 * editing is unlocked it stays unlocked for the life of this activity.
	 */
	private int status = 0;				//状态：0-不可编辑 1-可编辑
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmail);
		
		//返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EditMailActivity.this.finish();
				EditMailActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//模块说明
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		
		//邮箱地址
		txtMail = (MyEditText) findViewById(R.id.txtMail);
		txtMail.setText(ServerUtil.serviceCenterInfo.getMail());
		
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		//保存
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against repeated taps, though the button also hides itself below after
				// the first tap.
				if (status == 0) {
					status = 1;
					txtMail.setEnabled(true);
					txtMessage.setText("如果您更改了邮箱地址，您需要对邮箱地址重新进行验证");
					txtMessage.setTextColor(getResources().getColor(R.color.mail_color));
					
					btnSend.setText("发送验证邮件");
					
					btnSave.setVisibility(View.GONE);
				}
			}
		});

		
		// Any state other than "0" or "2" falls into the last branch, which is the only one that
		// shows the save button and so the only way status can become 1.
		if ("0".equals(ServerUtil.serviceCenterInfo.getMailState())) {
			//邮箱地址尚未绑定
			txtMail.setEnabled(true);
			btnSave.setVisibility(View.GONE);
			btnSend.setText("发送验证邮件");
		} else if ("2".equals(ServerUtil.serviceCenterInfo.getMailState())) {
			//邮箱地址已绑定
			txtMail.setEnabled(false);
			btnSave.setVisibility(View.GONE);
			txtMessage.setText("如果您需要更改邮箱地址，可以先解除绑定");
			btnSend.setText("解除绑定");
		} else {
			//邮箱地址已输入但未验证
			txtMail.setEnabled(false);
			txtMessage.setText("该邮箱地址还未验证，请登录您的邮箱查收邮件并进行验证。");
			txtMessage.setTextColor(Color.RED);
			btnSave.setVisibility(View.VISIBLE);
			btnSend.setText("重新发送验证邮件");
		}
		
		//邮箱验证或解除绑定
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				// The branch is chosen from the shared state at click time, not from the layout
				// set up in onCreate. For example, after a successful send from state 0 the state
				// becomes "1" while the labels stay unchanged, so the next tap resends to the
				// stored address with mode "2".
				if ("0".equals(ServerUtil.serviceCenterInfo.getMailState())) {
					//邮箱地址尚未绑定
					if ("".equals(txtMail.getText().toString())) {
						toast("邮箱地址不能为空", false, Toast.LENGTH_LONG);
					} else if (!isEmail(txtMail.getText().toString())) {
						toast("邮箱地址不正确", false, Toast.LENGTH_LONG);
					} else {
						// A reply of "0" is read as the address belonging to another account and
						// "1" as success; anything else, null included, is reported as failure.
						String code = ServerUtil.mailCheck(txtMail.getText().toString(), "1");			
						if ("0".equals(code)) {
							toast("此邮箱已绑定其他招车宝账户", false, Toast.LENGTH_LONG);
						} else if ("1".equals(code)) {
							ServerUtil.serviceCenterInfo.setMail(txtMail.getText().toString());
							ServerUtil.serviceCenterInfo.setMailState("1");
							
							toast("验证邮件已发送，请尽快登录邮箱验证", true, Toast.LENGTH_SHORT);
						} else {
							toast("操作失败", false, Toast.LENGTH_LONG);
						}
					}
				} else if ("1".equals(ServerUtil.serviceCenterInfo.getMailState())) {
					//邮箱地址已输入但未验证
					if (status == 0) {
						//重新发送邮件
						String code = ServerUtil.mailCheck(ServerUtil.serviceCenterInfo.getMail(), "2");
						// While editing is still locked, the stored address is resent as it is and
						// the text field is ignored.
						if ("1".equals(code)) {
							toast("验证邮件已发送，请尽快登录邮箱验证", true, Toast.LENGTH_SHORT);
						} else {
							toast("操作失败", false, Toast.LENGTH_LONG);
						}
					} else {
						if ("".equals(txtMail.getText().toString())) {
							toast("邮箱地址不能为空", false, Toast.LENGTH_LONG);
						} else if (!isEmail(txtMail.getText().toString())) {
							toast("邮箱地址不正确", false, Toast.LENGTH_LONG);
						} else {
							String code;
							// Picks the mode by comparing against the stored address: unchanged
							// text uses mode "2" as a resend does, and a changed address uses mode
							// "1" as a first binding does. The stored mail must not be null here.
							if (ServerUtil.serviceCenterInfo.getMail().equals(txtMail.getText().toString())) {
								//邮箱没变
								code = ServerUtil.mailCheck(txtMail.getText().toString(), "2");
							} else {
								//邮箱已变
								code = ServerUtil.mailCheck(txtMail.getText().toString(), "1");
							}
							
							
							if ("0".equals(code)) {
								toast("此邮箱已绑定其他招车宝账户", false, Toast.LENGTH_LONG);
							} else if ("1".equals(code)) {
								// The new address is stored only after the server accepts it, so a
								// refused or failed change leaves the shared info untouched.
								ServerUtil.serviceCenterInfo.setMail(txtMail.getText().toString());
								ServerUtil.serviceCenterInfo.setMailState("1");
								
								toast("验证邮件已发送，请尽快登录邮箱验证", true, Toast.LENGTH_SHORT);
							} else {
								toast("操作失败", false, Toast.LENGTH_LONG);
							}
						}
					}
				} else {
					//邮箱地址已绑定
					String code = ServerUtil.mailCheck(ServerUtil.serviceCenterInfo.getMail(), "3");
						
					// Any state other than "0" or "1" lands here and unbinds the stored address
					// with mode "3".
					if ("1".equals(code)) {
						// On success the address is cleared and the state reset to "0", so the
						// next click takes the first-binding branch and validates the text field.
						ServerUtil.serviceCenterInfo.setMail("");
						ServerUtil.serviceCenterInfo.setMailState("0");
						
						toast("操作成功", true, Toast.LENGTH_SHORT);
					} else {
						toast("操作失败", false, Toast.LENGTH_LONG);
					}
				}
			}
		});
	}
	
	/**
	 * The menu key opens the options menu and is consumed; every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		//监听菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}
