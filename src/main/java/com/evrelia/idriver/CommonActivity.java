/*
 * Shared base for the app's screens, giving subclasses a set of helpers: toasts from any thread,
 * hiding the keyboard, a connectivity check, email validation, speech and publishing over the push
 * connection. The pref and editor fields start null and are filled by subclasses, as LoginActivity
 * does. Subclasses must go through super.onCreate so the relaxed thread policy is in force before
 * they touch the network.
 */
package com.evrelia.idriver;

import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evrelia.idriver.service.PushService;
import com.evrelia.idriver.util.BaiduTTS;

/**
 * Base of the app's screens: preferences, toasts, keyboard, network check, speech and MQTT publish.
 */
public class CommonActivity extends Activity {
	protected SharedPreferences pref = null;
	protected SharedPreferences.Editor editor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 很多界面在主线程直接访问网络
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/**
	 * Shows a toast (safe from any thread); when finish is true the screen is closed afterwards.
	 */
	public void toast(final String msg, final boolean finish, final int duration) {
		// runOnUiThread runs the body at once when already on the UI thread and queues it
		// otherwise, so worker threads may call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CommonActivity.this, msg, duration).show();
				if (finish) {
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	// 隐藏软键盘
	protected void closePD() {
		// peekDecorView returns null before the window's views exist; then there is no window
		// token to hide the keyboard from.
		View temp = getWindow().peekDecorView();
		if (temp != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(temp.getWindowToken(), 0);
		}
	}

	public boolean checkNet() {
		return isNetworkAvailable(this);
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null and so false; a network that exists but is still
		// connecting also yields false.
		return info != null && info.isConnected();
	}

	public boolean isEmail(String email) {
		// The local part allows word characters, dots, plus and minus signs, and the domain needs
		// at least one dot-separated label after the host, so a domain with no dot fails; null
		// returns false.
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public void playTTS(String text) {
		BaiduTTS.speak(this, text);
	}

	// 通过PUSH服务的MQTT连接发布消息
	public static void publishMessage(String topic, String payload) {
		// Static so code with no activity at hand can publish; PushService.publish drops the
		// message while disconnected.
		PushService.publish(topic, payload);
	}
}
