/*
 * Shows a dialog-style message built from intent extras and, depending on them, plays a sound,
 * publishes replies through CommonActivity.publishMessage, opens location settings or returns a
 * result code. A non-empty bussid turns the screen into a yes/no question about an order and
 * schedules an automatic "0" reply after ten seconds; either button cancels that timer before
 * publishing its own reply. A non-empty gps extra makes the yes button open location settings
 * instead, and onActivityResult turns its return into result 91 or 92.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.idriver.util.ServerUtil;

public class MQTTMessageActivity extends Activity {
	/**
	 * Set in onCreate to the most recently created screen and not cleared here.
	 */
	public static MQTTMessageActivity instance = null;
	private String title=null;
	private String mes=null;
	private boolean isclose=false;
	private boolean istwo=false;
	private String gps=null;
	private String bussid=null;
	private String mesid=null;
	
	public Handler handler = new Handler();
	/**
	 * Stays null unless bussid is non-empty; onDestroy and both buttons pass it to
	 * removeCallbacks.
	 */
	public Runnable runnable = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mqttmessage);
		instance = this;
		title = this.getIntent().getStringExtra("show_title");
		mes = this.getIntent().getStringExtra("show_message");
		isclose = this.getIntent().getBooleanExtra("isclose", false);
		istwo = this.getIntent().getBooleanExtra("istwo", false);
		gps = this.getIntent().getStringExtra("isgps");
		bussid = this.getIntent().getStringExtra("bussid");
		mesid = this.getIntent().getStringExtra("mesid");
		
		// The sound plays only when mesid is present; the completion listener releases the player
		// once playback ends.
		if (mesid != null && !"".equals(mesid)) {
			MediaPlayer player = MediaPlayer.create(this,R.raw.smsmusic);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		
		// Any show_message text is replaced by the order question. For bussid "123", after 10000
		// ms the runnable publishes "userID|123|0" on "AJ/A1", the same reply the yes button
		// sends, and closes the screen.
		if (bussid != null && !"".equals(bussid)) {
			mes = "订单"+bussid+"是否达成？";
			runnable = new Runnable() {
				@Override
				public void run() {
					CommonActivity.publishMessage("AJ/A1",ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid+ "|0");
					MQTTMessageActivity.this.finish();
					MQTTMessageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			};
			handler.postDelayed(runnable, 10000);
		}
		
		TextView txtTitle= (TextView) findViewById(R.id.txtTitle);
		if (title == null || "".equals(title)) {
			title = "温馨提示";
		}
		txtTitle.setText(title);
		TextView txtMessage= (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText(mes);
		
		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 9 marks the location-settings screen for onActivityResult; if it
				// cannot be found, general settings open with request code 0, which
				// onActivityResult ignores, and a failure there is swallowed.
				if (gps != null && !"".equals(gps)) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						startActivityForResult(intent, 9);
					} catch (ActivityNotFoundException e) {
						intent.setAction(Settings.ACTION_SETTINGS);
						try {
							startActivityForResult(intent, 0);
						} catch (Exception ex) {
						}
					}
				} else {
					if (bussid != null && !"".equals(bussid)) {
						handler.removeCallbacks(runnable);
						CommonActivity.publishMessage("AJ/A1",ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid+ "|0");
					}
					// mesid is read as "id|flag", and an acknowledgement is sent only when the
					// flag is "1": for "57|1" the payload "userID|57|已收到" goes to "AL/A1".
					if (mesid != null && !"".equals(mesid) 
							&& "1".equals(mesid.split("\\|")[1])) {
						CommonActivity.publishMessage("AL/A1",ServerUtil.serviceCenterInfo.getUserID() + "|" + mesid.split("\\|")[0] + "|已收到");
					}
					// Result 8 is set only when the isclose extra was true; otherwise the caller
					// gets the default result.
					if (isclose) {
						Intent intent=new Intent();
						setResult(8, intent);
					}
					MQTTMessageActivity.this.finish();
					MQTTMessageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);
		LinearLayout viewNo = (LinearLayout) findViewById(R.id.viewNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bussid != null && !"".equals(bussid)) {
					handler.removeCallbacks(runnable);
					CommonActivity.publishMessage("AJ/A1",ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid+ "|1");
				}
				MQTTMessageActivity.this.finish();
				MQTTMessageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// The no button is hidden unless the istwo extra is true, leaving a single-button notice.
		if(!istwo){
			viewNo.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending order timeout so the automatic reply cannot fire after the screen is
		// gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the location-settings request is handled: gps "1" returns 91, and any other gps
		// value returns 92, whatever resultCode the settings screen gave.
		if (requestCode == 9) {
			if ("1".equals(gps)) {
				Intent intent=new Intent();
				setResult(91, intent);
				MQTTMessageActivity.this.finish();
				MQTTMessageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				Intent intent=new Intent();
				setResult(92, intent);
				MQTTMessageActivity.this.finish();
				MQTTMessageActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
