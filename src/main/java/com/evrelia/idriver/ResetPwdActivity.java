/*
 * Runs a two-step password reset. Step 1 checks the phone number and asks the server, on a worker
 * thread, for an SMS code; if a code comes back, it switches to the second panel. Step 2 checks
 * the typed code against that reply and validates the new password, then sends the change to the
 * server and saves the password locally on success. The step field is shared by the back button,
 * the next button and the back key, and it decides which panel is visible and what each control
 * does.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

public class ResetPwdActivity extends CommonActivity {
	/**
	 * Step 1 shows regStep1 and step 2 shows regStep2. Only the next handler moves to 2, and only
	 * after a successful code request; both back paths return to 1.
	 */
	private int step=1;
	private LinearLayout regStep1=null,regStep2=null;
	private MyEditText txtPhone=null,txtCode=null,txtPwd=null,txtPwd2=null;
	
	/**
	 * Holds the last reply from smscode; step 2 requires the typed code to equal it exactly.
	 */
	private String code="code";
	
	private Button btnBack=null,btnNext=null;
	private TextView txtMessage2=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref=getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		
		this.setContentView(R.layout.resetpwd);
		
		
		txtPhone=(MyEditText) this.findViewById(R.id.txtPhone);
		txtCode=(MyEditText) this.findViewById(R.id.txtCode);
		txtPwd=(MyEditText) this.findViewById(R.id.txtPwd);
		txtPwd2=(MyEditText) this.findViewById(R.id.txtPwd2);
		
		
		btnBack=(Button) this.findViewById(R.id.btnBack);
		btnNext=(Button) this.findViewById(R.id.btnNext);
		txtMessage2=(TextView) this.findViewById(R.id.txtMessage2);
		
		
		// The listener reads regStep1 and regStep2 only when clicked, so assigning them further
		// down in onCreate is enough.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				switch(step){
				case 1:
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case 2:
					step=1;
					btnBack.setText("返 回");
					btnNext.setText("下一步");
					regStep1.setVisibility(View.VISIBLE);
					regStep2.setVisibility(View.GONE);
					break;
				}
			}
		});
		
		
		regStep1=(LinearLayout) this.findViewById(R.id.regStep1);
		regStep2=(LinearLayout) this.findViewById(R.id.regStep2);
		regStep1.setVisibility(View.VISIBLE);
		regStep2.setVisibility(View.GONE);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				
				switch(step){
				case 1:
					if("".equals(txtPhone.getText().toString())){
						toast("手机号码不能为空",false,Toast.LENGTH_LONG);
					}else{
						// Any non-empty input that is not exactly 11 characters long is rejected,
						// for example a 10-digit number.
						if(txtPhone.getText().toString().length()!=11){
							toast("您输入的手机号码不正确",false,Toast.LENGTH_LONG);
						}else{
							final String phone=txtPhone.getText().toString();
							final Handler handler=new Handler();
							new Thread(new Runnable() {
								@Override
								public void run() {
									final String vcode=ServerUtil.smscode(phone, "2");
									handler.post(new Runnable() {
										@Override
										public void run() {
											// The reply replaces code before it is checked. An
											// empty reply means failure, "0000" gets its own
											// message, and any other value moves the screen to
											// step 2.
											code=vcode;
											if("".equals(code)){
												toast("操作失败",false,Toast.LENGTH_LONG);
											}else if("0000".equals(code)){
												toast("您输入的手机号码不存在",false,Toast.LENGTH_LONG);
											}else{
												txtMessage2.setText("验证码已发送至"+phone);
												
												step=2;
												btnBack.setText("上一步");
												btnNext.setText("完 成");
												regStep1.setVisibility(View.GONE);
												regStep2.setVisibility(View.VISIBLE);
											}
										}
									});
								}
							}).start();
						}
					}
					break;
				case 2:	
					
					if("".equals(txtCode.getText().toString())){
						toast("验证码不能为空", false,Toast.LENGTH_LONG);
					}else{
						if(code.equals(txtCode.getText().toString())){
							if("".equals(txtPwd.getText().toString())){
								toast("新密码不能为空",false,Toast.LENGTH_LONG);
							}else if(txtPwd.getText().toString().length()<6){
								toast("密码最少六位",false,Toast.LENGTH_LONG);
							}else if(!txtPwd.getText().toString().equals(txtPwd2.getText().toString())){
								toast("您两次输入的密码不一致",false,Toast.LENGTH_LONG);
							}else{
								
								final String phone=txtPhone.getText().toString(), pwd=txtPwd.getText().toString();
								final Handler handler=new Handler();
								new Thread(new Runnable() {
									@Override
									public void run() {
										final String vcode=ServerUtil.changePwd(phone, pwd);
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Only a reply of "1" counts as success; the new
												// password then replaces loginpwd in the
												// preferences, and the activity stays open.
												if("1".equals(vcode)){
													editor=pref.edit();
													editor.putString("loginpwd", pwd);
													editor.commit();
													toast("操作成功",true,Toast.LENGTH_SHORT);
												}else{
													toast("操作失败",false,Toast.LENGTH_LONG);
												}
											}
										});
									}
								}).start();
								
							}
						}else{
							toast("验证码不正确",false,Toast.LENGTH_LONG);
						}
					}
				}
			}
		});	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key returns true; every other key, back included, returns false, even after
		// back has run the step logic below.
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				closePD();
				switch(step){
				case 1:
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case 2:
					step=1;
					btnBack.setText("返 回");
					btnNext.setText("下一步");
					regStep1.setVisibility(View.VISIBLE);
					regStep2.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
			handled = false;
		}
		return handled;
	}
	
}
