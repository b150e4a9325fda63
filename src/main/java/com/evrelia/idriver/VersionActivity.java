/*
 * Shows a version-check message on the loading layout and, after 2000 ms, reads the version state
 * already held in ServerUtil.serviceCenterInfo to decide whether to return result 1 to the caller.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

public class VersionActivity extends CommonActivity {
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		pref =getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		TextView txtMessage=(TextView)findViewById(R.id.txtMessage);
		txtMessage.setText("正在检查版本...");
		Handler handler=new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() { 
				// State "0" returns result 1 to the caller and closes the screen; any other value
				// shows a toast and leaves the screen open.
				if("0".equals(ServerUtil.serviceCenterInfo.getVerState())){
					Intent intent=new Intent();
					setResult(1,intent);
					VersionActivity.this.finish();
					VersionActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
				}else{
					toast("已经是最新版本了",true,Toast.LENGTH_SHORT);
				}
			}
		}, 2000);
	}
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
	    // Only the menu key is handled here; returning false lets back and the other keys keep
	    // their default behavior.
	    if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {  
	        openOptionsMenu();
	        return true;
	    }
				    return false;
	}
}
