/*
 * Full-screen alert for a newly pushed order. On creation it plays a sound, speaks the "playinfo"
 * text and keeps repeating it every 8 s, takes a wake lock that turns the screen on, and starts a
 * timer that closes the alert after the "showtime" preference in seconds. The driver accepts with
 * the button or the headset key, which opens DispatchActivity with the order's business id.
 * Touching the screen, the close icon or back dismisses it. Every exit first removes both pending
 * Runnables, so neither the replay nor the auto-close fires after the user has acted.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelia.idriver.ui.AlwaysMarqueeTextView;
import com.evrelia.idriver.util.ServerUtil;

public class LastOrderActivity extends CommonActivity {
	TextView txtTitle;
	AlwaysMarqueeTextView txtOnAddress;
	AlwaysMarqueeTextView txtOffAddress;
	Button btnGet;
	ImageView btnCloseOrder;
	public String businessid;
	/**
	 * handler and runnable form the auto-close timer armed at the end of onCreate.
	 */
	public Handler handler = new Handler();
	public Runnable runnable = null;
	/**
	 * replayHandler and replayRunnable repeat the spoken announcement until playcount reaches its
	 * limit.
	 */
	public Handler replayHandler = new Handler();
	public Runnable replayRunnable = null;
	/**
	 * Starts at 1 because the playTTS call in onCreate counts as the first announcement.
	 */
	public int playcount = 1;
	/**
	 * Set in onCreate, so it points at the most recently created alert.
	 */
	public static LastOrderActivity instance = null;
	public String busstime;
	public String busstype;
	TextView txtOnTime;
	public MediaPlayer mediaPlayer;
	PowerManager.WakeLock mWakeLock;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastorder);
		PlayMusic(R.raw.order_come);
		instance = this;
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		// 取得WakeLock实例
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"LastOrderActivity");

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtOnAddress = (AlwaysMarqueeTextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (AlwaysMarqueeTextView) findViewById(R.id.txtOffAddress);
		btnGet = (Button) findViewById(R.id.btnGet);
		btnCloseOrder = (ImageView) findViewById(R.id.btnCloseOrder);
		businessid = getIntent().getStringExtra("bussinessid");
		txtOnAddress.setText(getIntent().getStringExtra("onaddress"));
		txtOffAddress.setText(getIntent().getStringExtra("offaddress"));
		busstype = getIntent().getStringExtra("busstype");

		playTTS(getIntent().getStringExtra("playinfo"));
		// Type "0" is announced three times in all, at 0, 8 and 16 s: playcount becomes 2 at 8 s
		// and is re-posted, then becomes 3 at 16 s and stops. Any other type is announced twice,
		// at 0 and 8 s.
		if ("0".equals(busstype)) {
			txtTitle.setText("即时电招");
			replayRunnable = new Runnable() {

				public void run() {
					playcount++;
					playTTS(getIntent().getStringExtra("playinfo"));

					if (playcount < 3) {
						replayHandler.postDelayed(this, 8000);
					} else {
						replayHandler.removeCallbacks(this);
					}

				}
			};

			replayHandler.postDelayed(replayRunnable, 8000);
		} else {
			txtTitle.setText("预约电招");
			replayRunnable = new Runnable() {

				public void run() {
					playcount++;
					playTTS(getIntent().getStringExtra("playinfo"));

					if (playcount < 2) {
						replayHandler.postDelayed(this, 8000);
					} else {
						replayHandler.removeCallbacks(this);
					}

				}
			};

			replayHandler.postDelayed(replayRunnable, 8000);
		}
		txtOnTime = (TextView) findViewById(R.id.txtOnTime);
		txtOnTime.setText("现在");
		// Only type "1" replaces "现在" with the formatted booking time.
		if ("1".equals(busstype)) {
			txtOnTime.setText(ServerUtil.getDateName(getIntent()
					.getStringExtra("busstime")));
		}
		busstime = getIntent().getStringExtra("busstime");
		btnGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pending timers are cancelled before finishing, so the auto-close and replay
				// cannot run after the order is accepted.
				handler.removeCallbacks(runnable);
				replayHandler.removeCallbacks(replayRunnable);
				finish();
				Intent intent = new Intent(LastOrderActivity.this,
						DispatchActivity.class);
				intent.putExtra("businessid", businessid);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		btnCloseOrder.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				replayHandler.removeCallbacks(replayRunnable);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		runnable = new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};

		// showtime is stored as a string of seconds, for example the default "20" gives 20000 ms;
		// the value must parse as an integer.
		handler.postDelayed(runnable,
				Integer.parseInt(pref.getString("showtime", "20")) * 1000);
	}

	/**
	 * Undoes everything onCreate and onResume started: stops and releases the sound, cancels both
	 * timers and releases the wake lock.
	 */
	protected void onDestroy() {
		mediaPlayer.stop();
		mediaPlayer.release();

		handler.removeCallbacks(runnable);
		replayHandler.removeCallbacks(replayRunnable);

		mWakeLock.release();
		super.onDestroy();
	}

	protected void onResume() {
		// Acquired once, on the first resume, and released in onDestroy. The flags turn the screen
		// on bright while the alert is shown.
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		super.onResume();
	}

	/**
	 * Any touch not consumed by a child view dismisses the alert, the same way the close icon
	 * does.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		handler.removeCallbacks(runnable);
		replayHandler.removeCallbacks(replayRunnable);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		return true;
	}

	/**
	 * Stops and resets any earlier player before creating a new one from the raw resource;
	 * onDestroy releases the last one.
	 */
	private void PlayMusic(int music) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		mediaPlayer = MediaPlayer.create(this, music);
		mediaPlayer.start();
	}

	/**
	 * The headset hook accepts the order exactly like btnGet. Back cancels the timers and
	 * finishes, then still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
			handler.removeCallbacks(runnable);
			replayHandler.removeCallbacks(replayRunnable);
			finish();

			Intent intent = new Intent(LastOrderActivity.this,
					DispatchActivity.class);
			intent.putExtra("businessid", businessid);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				handler.removeCallbacks(runnable);
				replayHandler.removeCallbacks(replayRunnable);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}

			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
