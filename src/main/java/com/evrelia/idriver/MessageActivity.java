/*
 * Shows a dialog-style prompt whose title, text, button label and layout come from the launching
 * intent's extras, and reports the answer to the server, to the caller, or to both. When an order
 * id is given, it replaces the text with an order question, publishes "0" on yes or "1" on no to
 * "AJ/A1", and publishes "0" by itself after ten seconds if neither button is pressed. When a
 * message id is given, it plays a sound and, on yes, may acknowledge on "AL/A1". When the gps
 * extra is set, yes opens location settings and the result goes back through onActivityResult.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.idriver.util.ServerUtil;

public class MessageActivity extends Activity {
	/**
	 * Set to the most recently created screen in onCreate and never cleared here.
	 */
	public static MessageActivity instance = null;
	private String title = null;
	private String mes = null;
	private boolean isclose = false;
	private boolean istwo = false;
	private String gps = null;
	private String bussid = null;
	private String mesid = null;
	private String yesText = null;
	public Handler handler = new Handler();
	/**
	 * Built only when an order id is present and posted on handler; each button cancels it through
	 * the same handler before publishing, so an answer is sent once.
	 */
	public Runnable autoConfirm = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		instance = this;

		title = getIntent().getStringExtra("show_title");
		mes = getIntent().getStringExtra("show_message");
		isclose = getIntent().getBooleanExtra("isclose", false);
		istwo = getIntent().getBooleanExtra("istwo", false);
		gps = getIntent().getStringExtra("isgps");
		bussid = getIntent().getStringExtra("bussid");
		mesid = getIntent().getStringExtra("mesid");
		yesText = getIntent().getStringExtra("yesname");

		// A non-empty message id plays the notification sound once when the screen opens.
		if (mesid != null && !"".equals(mesid)) {
			MediaPlayer mediaPlayer = MediaPlayer.create(this,
					R.raw.smsmusic);
			mediaPlayer.start();
		}

		if (bussid != null && !"".equals(bussid)) {
			mes = "订单" + bussid + "是否达成？";

			// Without an answer the order is confirmed automatically
			autoConfirm = new Runnable() {

				@Override
				public void run() {
					CommonActivity.publishMessage("AJ/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid + "|0");
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}

			};

			// 5000 * 2 = 10000 ms, so the automatic yes fires ten seconds after onCreate.
			handler.postDelayed(autoConfirm, 5000 * 2);
		}

		TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		// A missing or empty title falls back to a fixed default.
		if (title == null || "".equals(title)) {
			title = "温馨提示";
		}
		txtTitle.setText(title);

		TextView txtMessage = (TextView) this.findViewById(R.id.txtMessage);
		txtMessage.setText(mes);

		TextView btnYesText = (TextView) this.findViewById(R.id.btnYesText);
		// Any non-null label, even an empty one, replaces the yes text and also centres the
		// message.
		if (yesText != null) {
			btnYesText.setText(yesText);
			txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		LinearLayout btnYes = (LinearLayout) this.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In this branch the screen stays open; it closes in onActivityResult when the
				// settings screen returns with request code 9, while the fallback uses request
				// code 0, which onActivityResult ignores.
				if (gps != null && !"".equals(gps)) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						startActivityForResult(intent, 9);
					} catch (ActivityNotFoundException ex) {
						intent.setAction(Settings.ACTION_SETTINGS);
						try {
							startActivityForResult(intent, 0);
						} catch (Exception e) {

						}
					}
				} else {
					if (bussid != null && !"".equals(bussid)) {
						handler.removeCallbacks(autoConfirm);
						CommonActivity.publishMessage("AJ/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid + "|0");
					}
					if (mesid != null && !"".equals(mesid)) {
						// The message id is read as "id|flag"; with "42|1" the acknowledgement
						// "userID|42|…" is published, and any other flag sends nothing.
						if ("1".equals(mesid.split("\\|")[1])) {
							CommonActivity.publishMessage("AL/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + mesid.split("\\|")[0] + "|已收到");
						}
					}

					// Result code 8 marks a confirmed yes; MoreActivity reads it for its request
					// codes 999, 888 and 111.
					if (isclose) {
						Intent intent = new Intent();
						MessageActivity.this.setResult(8, intent);

					}
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}

		});

		LinearLayout btnNo = (LinearLayout) this.findViewById(R.id.btnNo);

		LinearLayout viewNo = (LinearLayout) this.findViewById(R.id.viewNo);

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bussid != null && !"".equals(bussid)) {
					handler.removeCallbacks(autoConfirm);
					CommonActivity.publishMessage("AJ/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + bussid + "|1");
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		// Without istwo the no button is hidden, leaving a single-button prompt.
		if (!istwo) {
			viewNo.setVisibility(View.GONE);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the menu key is consumed; every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			result = true;
		}
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The settings screen's own result code is ignored; the reply depends only on the gps
		// extra, 91 when it equals "1" and 92 otherwise.
		if (requestCode == 9) {
			if ("1".equals(gps)) {
				Intent intent = new Intent();
				MessageActivity.this.setResult(91, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Intent intent = new Intent();
				MessageActivity.this.setResult(92, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
