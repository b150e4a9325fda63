/*
 * Confirms a call. It shows the showname extra; the yes button dials the phone extra with
 * ACTION_CALL, and the no button closes the screen. The call is started for a result with request
 * code 0, and onActivityResult closes this screen when that request returns.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CallActivity extends CommonActivity {
	//初始化
	private LinearLayout btnYes=null,btnNo=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call);
		
		TextView txtPhone = (TextView)findViewById(R.id.txtPhone);
		txtPhone.setText(this.getIntent().getStringExtra("showname"));//显示司机信息		
		
		//初始化
		btnYes = (LinearLayout)findViewById(R.id.btnYes);
		btnYes.setOnClickListener(listener);
		
		btnNo = (LinearLayout)findViewById(R.id.btnNo);
		btnNo.setOnClickListener(listener);	
	}
	
	private View.OnClickListener listener =  new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// One listener serves both buttons and branches on the view id.
			LinearLayout btn =(LinearLayout)v;
			switch(btn.getId())
			{
			//拨打电话
			case R.id.btnYes:
				try
				{
					Uri number = Uri.parse("tel:"+ getIntent().getStringExtra("phone"));
					Intent dial = new Intent(Intent.ACTION_CALL, number);				
					startActivityForResult(dial, 0);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
				catch(RuntimeException RE)
				{
					// ACTION_CALL can throw a SecurityException, which is a RuntimeException, when
					// calling is not permitted. That case shows a toast and leaves the screen
					// open.
					toast("操作失败", false, Toast.LENGTH_LONG);
				}
				break;
			//关闭
			case R.id.btnNo:
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			}
		}
	};
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//电话回调
		if (requestCode == 0)
        {
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
