/*
 * Runs a three-step driver sign-up wizard inside one screen: phone number with an SMS code
 * request, then code and password, then name and sex. The step field (1 to 3) decides which of the
 * layouts regStep1..3 is visible, what the title and buttons read, and what Next and Back do. The
 * SMS code returned by the server is kept in code and compared locally in step 2. The final step
 * hands phone, password, name and sex to RegisterinActivity and waits for its result, which on
 * success leads to PhotoActivity.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

public class RegisterActivity extends CommonActivity{

	/* 声明 <begin>*/
	//布局控件
	private int step = 1;
	
	private LinearLayout regStep1 = null;
	
	private LinearLayout regStep2 = null;
	
	private LinearLayout regStep3 = null;
	
	private TextView txtTitle = null;
	
	private MyEditText txtPhone = null;
	
	private ImageView cbxConent = null;

	private TextView txtConent = null;
	
	private TextView txtMessage = null;
	
	private MyEditText txtCode = null;
	
	private MyEditText txtPwd = null;
	
	private MyEditText txtPwd2 = null;
	
	private MyEditText txtName = null;
	
	private String sex = "男";
	
	/**
	 * SMS verification code returned by ServerUtil.smscode in step 1; step 2 accepts the user's
	 * input only if it equals this exactly.
	 */
	private String code = "";
	
	private Button btnBack = null;
	
	private Button btnNext = null;
	
	/**
	 * Step 1 refuses to continue while this is 0; both the checkbox image and the label next to it
	 * flip it.
	 */
	private int isdo = 1;//1-选中；0-未选中，默认选中
	
	private ImageView chkMan = null;
	
	private ImageView chkWoman = null;

	/* 声明 <end>*/
	
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.register);
        
        // pref is not declared in this class, so it is an inherited field; it is opened here on
        // the private "idrivertzuserinfo" preferences file.
        pref = getSharedPreferences("idrivertzuserinfo",MODE_PRIVATE);
        
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        
        this.txtPhone = (MyEditText) findViewById(R.id.txtPhone);
        
        this.cbxConent = (ImageView) findViewById(R.id.cbxConent);
        this.cbxConent.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(isdo == 0){
		        	isdo = 1;
		        	cbxConent.setImageResource(R.drawable.checked);
		        }else{
		        	isdo = 0;
		        	cbxConent.setImageResource(R.drawable.unchecked);
		        }
			}
        });
        
        TextView txtConent0 = (TextView) findViewById(R.id.txtConent0);
        txtConent0.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(isdo == 0){
		        	isdo = 1;
		        	cbxConent.setImageResource(R.drawable.checked);
		        }else{
		        	isdo = 0;
		        	cbxConent.setImageResource(R.drawable.unchecked);
		        }
			}
        });
        
        this.txtConent = (TextView) findViewById(R.id.txtConent);
        this.txtConent.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Opens the terms page in HelpActivity, passing the title and a page URL built on
				// ServerConfig.HOST as extras.
				startActivity(new Intent(RegisterActivity.this,HelpActivity.class).putExtra("title_name", "服务条款").putExtra("page_url", ServerConfig.HOST + "/icall/documents/terms.html"));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        this.txtMessage = (TextView) findViewById(R.id.txtMessage);
        
        this.txtCode = (MyEditText) findViewById(R.id.txtCode);
        
        this.txtPwd = (MyEditText) findViewById(R.id.txtPwd);
        
        this.txtPwd2 = (MyEditText) findViewById(R.id.txtPwd2);
        
        this.txtName = (MyEditText) findViewById(R.id.txtName);
        
        this.chkMan = (ImageView) findViewById(R.id.chkMan);
        // Male starts checked to match the default sex value "男"; the two rows below keep the
        // images and sex in agreement.
        this.chkMan.setImageResource(R.drawable.checked);
        this.chkWoman = (ImageView) findViewById(R.id.chkWoman);
        this.chkWoman.setImageResource(R.drawable.unchecked);
        
        LinearLayout btnMan = (LinearLayout) findViewById(R.id.btnMan);
        btnMan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				chkMan.setImageResource(R.drawable.checked);
				chkWoman.setImageResource(R.drawable.unchecked);
				sex = "男";
			}
        });
        
        LinearLayout btnWoman = (LinearLayout) findViewById(R.id.btnWoman);
        btnWoman.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				chkMan.setImageResource(R.drawable.unchecked);
				chkWoman.setImageResource(R.drawable.checked);
				sex = "女";
			}
        });
        
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnNext = (Button) findViewById(R.id.btnNext);
        // Back moves one step back and keeps the entered text; on step 1 it leaves the wizard for
        // EntryActivity. onKeyDown repeats this same switch for the hardware back key.
        this.btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				closePD();
				switch(step){
					
					case 1:
						finish();
						startActivity(new Intent(RegisterActivity.this, EntryActivity.class));
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						break;
						
					case 2:
						step = 1;
						btnBack.setText("返 回");
						txtTitle.setText("填写手机号码(1/3)");
						regStep1.setVisibility(View.VISIBLE);
						regStep2.setVisibility(View.GONE);
						regStep3.setVisibility(View.GONE);
						break;
					
					case 3:
						step = 2;
						btnNext.setText("下一步");
						txtTitle.setText("设置密码(2/3)");
						regStep1.setVisibility(View.GONE);
						regStep2.setVisibility(View.VISIBLE);
						regStep3.setVisibility(View.GONE);
						break;
			    }
			}
        });
        this.regStep1 = (LinearLayout) findViewById(R.id.regStep1);
        this.regStep2 = (LinearLayout) findViewById(R.id.regStep2);
        this.regStep3 = (LinearLayout) findViewById(R.id.regStep3);
        this.regStep1.setVisibility(View.VISIBLE);
        this.regStep2.setVisibility(View.GONE);
        this.regStep3.setVisibility(View.GONE);

        
        this.btnNext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				closePD();
				switch(step){
					
					case 1:
						// The phone must be non-empty and exactly 11 characters long; the code
						// checks only its length.
						if("".equals(txtPhone.getText().toString())){
							toast("手机号码不能为空", false, Toast.LENGTH_LONG);
						}else if(txtPhone.getText().toString().length() != 11){
							toast("您的手机号码不正确", false, Toast.LENGTH_LONG);
						}else{
							if(isdo == 0){
								toast("请阅读并同意使用条款和隐私政策", false, Toast.LENGTH_LONG);
								// This break leaves the switch, so no SMS request is sent while
								// the terms box is unchecked.
								break;
							}
							final String phone = txtPhone.getText().toString();
							// Created on the UI thread during the click, so runnables posted to it
							// run on the UI thread. The network call runs on the new thread, and
							// its result is applied through this handler.
							final Handler handler = new Handler();
							new Thread(new Runnable(){
								public void run(){
									final String vcode = ServerUtil.smscode(phone,"1");
									handler.post(new Runnable(){
										public void run(){
											code = vcode;
											// An empty result means the request failed, and "0000"
											// means the number is already registered. Any other
											// value is taken as the sent code and moves the wizard
											// to step 2.
											if("".equals(code)){
												toast("操作失败", false, Toast.LENGTH_LONG);
											}else if("0000".equals(code)){
												toast("您的手机号码已注册", false, Toast.LENGTH_LONG);
											}else{
												txtMessage.setText("验证码已发送至" + phone);
												step = 2;
												btnBack.setText("上一步");
												txtTitle.setText("设置密码(2/3)");
												regStep1.setVisibility(View.GONE);
												regStep2.setVisibility(View.VISIBLE);
												regStep3.setVisibility(View.GONE);
											}
										}
									});
								}
							}).start();
						}
						break;
						
					case 2:
						if("".equals(txtCode.getText().toString())){
							toast("验证码不能为空", false, Toast.LENGTH_LONG);
						}else if(!code.equals(txtCode.getText().toString())){
							toast("验证码不正确", false, Toast.LENGTH_LONG);
						}else if("".equals(txtPwd.getText().toString())){
							toast("设置密码不能为空", false, Toast.LENGTH_LONG);
						}else if(txtPwd.getText().toString().length()<6){
							toast("密码最少六位", false, Toast.LENGTH_LONG);
						}else if(!txtPwd.getText().toString().equals(txtPwd2.getText().toString())){
							toast("您两次输入的密码不一致", false, Toast.LENGTH_LONG);
						}else{
							step = 3;
							btnNext.setText("完 成");
							txtTitle.setText("姓名与性别(3/3)");
							regStep1.setVisibility(View.GONE);
							regStep2.setVisibility(View.GONE);
							regStep3.setVisibility(View.VISIBLE);
						}
						break;
						
					case 3:
						if("".equals(txtName.getText().toString())){
							toast("姓名不能为空", false, Toast.LENGTH_LONG);
						}else{
							// Registration itself happens in RegisterinActivity; request code 1
							// ties its result to onActivityResult below.
							Intent intent = new Intent(RegisterActivity.this,RegisterinActivity.class);
							intent.putExtra("phone", txtPhone.getText().toString());
							intent.putExtra("pwd", txtPwd.getText().toString());
							intent.putExtra("name", txtName.getText().toString());
							intent.putExtra("sex", sex);
							startActivityForResult(intent, 1);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
						break;
					
			    }
			}
        });
        
        
    }
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		// The menu key opens the options menu and consumes the event.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			closePD();
			switch(step){
				
				case 1:
					finish();
					startActivity(new Intent(RegisterActivity.this, EntryActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
					
				case 2:
					step = 1;
					btnBack.setText("返 回");
					txtTitle.setText("填写手机号码(1/3)");
					regStep1.setVisibility(View.VISIBLE);
					regStep2.setVisibility(View.GONE);
					regStep3.setVisibility(View.GONE);
					break;
					
				case 3:
					step = 2;
					btnNext.setText("下一步");
					txtTitle.setText("设置密码(2/3)");
					regStep1.setVisibility(View.GONE);
					regStep2.setVisibility(View.VISIBLE);
					regStep3.setVisibility(View.GONE);
					break;
		    }
		}
		return false;
	}
	
	
	/**
	 * Only request code 1 with result code 1 counts as success: it closes the wizard and opens
	 * PhotoActivity for the review material. Any other result leaves the user on step 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		if(requestCode==1 && resultCode==1){
			toast("恭喜您注册成功！现在请您填写审核资料", false, Toast.LENGTH_SHORT);
			finish();
			startActivity(new Intent(this, PhotoActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
			
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
