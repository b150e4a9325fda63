/*
 * Shows a password menu screen with three tappable controls: the back button closes it, one row
 * opens EditPwdActivity and the other opens ResetPwdActivity, with every transition using the
 * platform fade-in and fade-out animations.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PwdActivity extends CommonActivity{

	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.pwd);
        
        //获取系统控件
        Button btnBack = (Button) findViewById(R.id.btnBack);
        LinearLayout btnEdit = (LinearLayout) findViewById(R.id.btnEdit);
        LinearLayout btnGive = (LinearLayout) findViewById(R.id.btnGive);
        
        //设置控件监听
        btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
				// Called right after finish() or startActivity() so the fade pair replaces the
				// default transition; the same pair is used for every navigation on this screen.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        btnEdit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(PwdActivity.this,EditPwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        btnGive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(PwdActivity.this,ResetPwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
    }
	
	
	
}
