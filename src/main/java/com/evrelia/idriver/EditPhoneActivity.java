/*
 * Changes the account phone number in two steps on one screen. Step 1 checks the new number and
 * asks the server for an SMS code; step 2 compares what the user typed with that returned code and
 * then submits the number. The field status records the step, and both the back button and the
 * hardware back key leave step 2 the same way by showing the phone panel again. On success the new
 * number goes into ServerUtil.serviceCenterInfo and into the saved login preferences.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class EditPhoneActivity extends CommonActivity {
	private MyEditText txtPhone = null;			//手机号码
	private MyEditText txtCode = null;			//验证码
	/**
	 * Holds whatever smscode returned for the last request; step 2 checks the typed code against
	 * it locally, with no further server call. Until a request succeeds it holds the placeholder
	 * "code".
	 */
	private String code = "code";				//系统返回的验证码
	private LinearLayout phoneStep = null;		//主显示区一
	private LinearLayout codeStep = null;		//主显示区二
	private TextView txtMessage2 = null;		//模块说明
	private Button btnOver = null;				//完成或下一步
	/**
	 * 1 shows phoneStep and 2 shows codeStep; each switch also updates both button labels and the
	 * title together.
	 */
	private int status = 1;						//当前页面状态：1-页面一 2-页面二
	private Button btnBack = null;				//返回或上一步
	private TextView txtTitle = null;			//模块名称
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editphone);
		
		//初始化偏好设置
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		
		//返回或上一步
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In step 2 this returns to step 1 instead of closing, and the typed number and
				// the last received code stay as they are.
				if (status == 1) {
					EditPhoneActivity.this.finish();
					EditPhoneActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					status = 1;
					phoneStep.setVisibility(View.VISIBLE);
					codeStep.setVisibility(View.GONE);
					btnOver.setText("下一步");
					btnBack.setText("返 回");
					txtTitle.setText("手机号码");
				}
			}
		});
		
		// These views are looked up after btnBack's listener is set, which works because the
		// listener reads them only when clicked.
		txtTitle = (TextView) findViewById(R.id.txtTitle);	
		txtPhone = (MyEditText) findViewById(R.id.txtPhone);
		txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
		txtCode = (MyEditText) findViewById(R.id.txtCode);
		phoneStep = (LinearLayout) findViewById(R.id.lview1);
		codeStep = (LinearLayout) findViewById(R.id.lview2);
		phoneStep.setVisibility(View.VISIBLE);
		codeStep.setVisibility(View.GONE);
		txtMessage2 = (TextView) findViewById(R.id.txtMessage2);
	
		//完成或下一步
		btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				if (status == 1) {
					if ("".equals(txtPhone.getText().toString())) {
						toast("手机号码不能为空", false, Toast.LENGTH_LONG);
					} else if (txtPhone.getText().toString().length() < 11) {
						toast("您的手机号码不正确", false, Toast.LENGTH_LONG);
					} else if (txtPhone.getText().toString().equals(ServerUtil.serviceCenterInfo.getPhone())) {
						toast("您的手机号码未变更", false, Toast.LENGTH_LONG);
					} else {
						//获取短信验证码
						code = ServerUtil.smscode(txtPhone.getText().toString(), "1");
						
						// An empty reply is treated as failure and "0000" as the number already
						// being registered; any other value is kept as the expected code and moves
						// the screen to step 2.
						if ("".equals(code)) {
							toast("操作失败", false, Toast.LENGTH_LONG);
						} else if ("0000".equals(code)) {
							toast("您输入的手机号码已注册", false, Toast.LENGTH_LONG);
						} else {
							status = 2;
							phoneStep.setVisibility(View.GONE);
							codeStep.setVisibility(View.VISIBLE);
							// Fills the regname21 format string with the number the code was sent
							// to.
							txtMessage2.setText(String.format(getString(R.string.regname21), txtPhone.getText().toString()));
							btnOver.setText("完 成");
							btnBack.setText("上一步");
							txtTitle.setText("验证手机号码");
						}
					}
				} else {
					if ("".equals(txtCode.getText().toString())) {
						toast("验证码不能为空", false, Toast.LENGTH_LONG);
					} else if (!(code.equals(txtCode.getText().toString()))) {
						toast("验证码不正确", false, Toast.LENGTH_LONG);
					} else {
						//更改手机号码
						boolean updateValue = ServerUtil.updateInfo(txtPhone.getText().toString(), 
								ServerUtil.serviceCenterInfo.getName(), 
								ServerUtil.serviceCenterInfo.getSex(), 
								ServerUtil.serviceCenterInfo.getSignContext(), 
								"-1", "-1", "-1");
						
						if (updateValue) {
							// The number is stored in the shared info first, so the loginphone
							// entry written just below reads back the new value and both
							// preference keys end up holding it.
							ServerUtil.serviceCenterInfo.setPhone(txtPhone.getText().toString());

							editor = pref.edit();
							editor.putString("loginaccount", txtPhone.getText().toString());
							editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
							editor.commit();
							
							toast("操作成功", true, Toast.LENGTH_SHORT);
						} else {
							toast("操作失败", false, Toast.LENGTH_LONG);
						}
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		//监听菜单键
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			// The back key mirrors the back button: it closes the activity in step 1 and returns
			// to step 1 from step 2.
			if (keyCode == KeyEvent.KEYCODE_BACK) {	//监听返回键
				closePD();
				if (status == 1) {
					EditPhoneActivity.this.finish();
					EditPhoneActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					status = 1;
					phoneStep.setVisibility(View.VISIBLE);
					codeStep.setVisibility(View.GONE);
					btnOver.setText("下一步");
					btnBack.setText("返 回");
					txtTitle.setText("手机号码");
				}
			}
			// Every key other than menu returns false here without calling super.onKeyDown, back
			// included.
			result = false;
		}

		return result;
	}
}
