/*
 * Splash screen: it warns when the network is unreachable or, with a network, when GPS is off,
 * stores the app's version name in ServerUtil.ver and fades the root view in over three seconds.
 * When the fade ends, it asks the Umeng update agent for an update. The listener then either shows
 * the update dialog or moves on to EntryActivity. It also sets hasChecked, so a later onResume
 * forwards to EntryActivity as well.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class InitActivity extends CommonActivity {
	private Context mContext;
	/**
	 * Becomes true once the update listener has answered. From then on, every onResume leaves for
	 * EntryActivity, including after the update-dialog path, which does not call toEntry itself.
	 */
	private boolean hasChecked = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);

		View rootView = findViewById(R.id.rootView);

		if (!isNetworkAvailable(this)) {
			toast("无法连接网络，请检查网络设置", false, Toast.LENGTH_LONG);
		} else {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager
					.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				toast("GPS未开，请开启", false, Toast.LENGTH_LONG);
			}
		}

		mContext = getApplicationContext();

		// If the package lookup fails, ServerUtil.ver keeps whatever value it already had.
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(mContext.getPackageName(), 0);
			ServerUtil.ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// A fade from 30% to full opacity over 3000 ms; the update check starts only after it
		// ends, so the splash is always shown for the whole fade.
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(3000);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				checkUpdate();
			}
		});
		rootView.startAnimation(anim);
	}

	void toEntry() {
		finish();
		Intent toEntry = new Intent(this, EntryActivity.class);
		startActivity(toEntry);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		if (this.hasChecked) {
			toEntry();
		}
		super.onResume();
	}

	private void checkUpdate() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Only status 0 with a response the user has not chosen to ignore shows the
				// dialog; every other status and the ignored case go straight to EntryActivity.
				case 0:
					if (!UmengUpdateAgent.isIgnore(InitActivity.this,
							updateInfo)) {
						UmengUpdateAgent.showUpdateDialog(
								getApplicationContext(), updateInfo);
					} else {
						toEntry();
					}
					break;
				case 1:
					toEntry();
					break;
				case 3:
					toEntry();
					break;
				default:
					toEntry();
					break;
				}
				hasChecked = true;
			}
		});

		// Auto-popup is off so that this listener alone decides whether to show the dialog; the
		// check runs on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.update(getApplicationContext());
	}
}
