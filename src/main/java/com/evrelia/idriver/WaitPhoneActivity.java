/*
 * Shows a countdown while waiting for a passenger's call and closes itself when the countdown
 * ends. A single runnable on the Handler reposts itself every second, decrementing waitsec and
 * updating the text, until it reaches zero and finishes. A screen wake lock is taken in onResume
 * and let go in onPause or onDestroy.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.TextView;

public class WaitPhoneActivity extends CommonActivity {
	PowerManager.WakeLock mWakeLock;
	public Handler handler=new Handler();
	public Runnable runnable=null;
	/**
	 * Seconds left; starts at 30. The first tick runs one second after create.
	 */
	public int waitsec=30;
	public TextView txtMessage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitphone); 
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright and turns it on when acquired. It is acquired in onResume and
		// released in onPause.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,"WaitPhoneActivity");		
		txtMessage=(TextView)this.findViewById(R.id.txtMessage);
		txtMessage.setText("正在等待乘客电话呼入("+waitsec+"秒)");
		runnable=new Runnable(){			
			public void run() {				
				// Trace: ticks 1 to 30 lower waitsec from 30 to 0 and update the text; the tick
				// after that sees 0 and finishes, about 31 seconds after create.
				if (waitsec==0)
				{
					finish();
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					handler.removeCallbacks(this);
				}
				else
				{					
					waitsec--;
					txtMessage.setText("正在等待乘客电话呼入("+waitsec+"秒)");
					handler.postDelayed(this, 1000);
				}
			}};
		handler.postDelayed(runnable, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending tick, so it cannot run after the activity is destroyed.
		handler.removeCallbacks(runnable);
		if (this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// the lock is reference counted: held once while shown, released at pause
		if (!this.mWakeLock.isHeld()) {
			this.mWakeLock.acquire();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {		
		if (this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
		super.onPause();
	}

	public  boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean f=false;
    	if(keyCode==KeyEvent.KEYCODE_MENU)
    	{
    		this.openOptionsMenu();
    		f=true;
    	}
    	else if(keyCode==KeyEvent.KEYCODE_BACK)
    	{
    		// Returns false without calling super.onKeyDown, so the base class's handling of the
    		// back key is skipped.
    		f=false;
    	}else
    		f=super.onKeyDown(keyCode, event);
    	return f;
    }
}
