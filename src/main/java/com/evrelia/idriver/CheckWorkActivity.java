/*
 * Shows a titled message dialog from intent extras with a confirm button and an optional cancel
 * button. Confirm returns result code 13 to the caller; cancel finishes without setting a result.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckWorkActivity extends Activity {
	private String title=null;
	private String mes=null;
	private boolean istwo=false;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		title = getIntent().getStringExtra("show_title");
		mes = getIntent().getStringExtra("show_message");
		istwo = getIntent().getBooleanExtra("istwo", false);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		if(title==null || "".equals(title)){
			// A missing or empty "show_title" extra falls back to a default title.
			title="温馨提示";
		}
		txtTitle.setText(title);
		
		TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
		txtMessage.setText(mes);
		
		LinearLayout btnYes = (LinearLayout)findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(13, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
		
		LinearLayout btnNo = (LinearLayout)findViewById(R.id.btnNo);
		LinearLayout viewNo = (LinearLayout)findViewById(R.id.viewNo);
		btnNo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller gets the default canceled result instead of
				// 13.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// The cancel area is shown only when the "istwo" extra is true, which makes this a
		// one-button notice by default.
		if(istwo==false){
			viewNo.setVisibility(View.GONE);
		}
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
