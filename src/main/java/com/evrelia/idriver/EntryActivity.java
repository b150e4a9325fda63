/*
 * Runs one location fix when the entry screen opens, stores the converted coordinates in pref, and
 * then either logs in automatically and opens MainActivity or slides the login and register
 * buttons into view. MyLocationListenner handles the fix. Every path that stays on this screen
 * posts slideview through mHandler. The login and register buttons check the same stored lastlat
 * and lastlon that the listener writes. When either value is 1 or less, the buttons restart
 * location instead of moving on, so a later fix can fill them in.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evrelia.idriver.util.ServerUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * @description 入口页面
 */
public class EntryActivity extends CommonActivity {

	/************* 与百度地图相关 **************/
	public LocationClient mLocationClient = null;
	/**
	 * Receives each fix, stops the client and decides which path the screen takes.
	 */
	public BDLocationListener myListener = new MyLocationListenner();

	/************* 按钮 **************/
	private Button btnLogin = null;// 登录按钮
	private Button btnReg = null;// 注册按钮

	private RelativeLayout viewMain = null;// 主view
	private LinearLayout viewBtn = null;// 包含按钮的view

	/**
	 * Not read or written by any code in this class.
	 */
	private boolean mShouldGoTo = true;

	/**
	 * Created with the activity, so it is bound to the looper of the thread that builds the
	 * activity; slideview runs through it.
	 */
	private Handler mHandler = new Handler();// 线程

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);

		viewMain = (RelativeLayout) findViewById(R.id.viewMain);
		viewBtn = (LinearLayout) findViewById(R.id.viewBtn);

		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		// Checks the first three digits of the stored phone number against the list. For example
		// "13912345678" gives "139", which is in the list, so a day or night background is chosen.
		if (!"".equals(pref.getString("loginphone", ""))
				&& "134,135,139".contains(pref.getString("loginphone", "")
						.substring(0, 3))) {
			// 判断是白天还是晚上
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Hours 7 to 17 inclusive get ltad1. Hour 6 and hour 18 both get ltad2.
			if (hour > 6 && hour < 18) {
				viewMain.setBackgroundResource(R.drawable.ltad1);
			} else {
				viewMain.setBackgroundResource(R.drawable.ltad2);
			}
		}

		/***** 定位相关 ****/
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// 启动定位
		mLocationClient.start();
		// 请求定位
		mLocationClient.requestLocation();

		/***** 启动相关 ****/
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing value defaults to "0", so before any fix is stored both coordinates
				// count as unusable. Any value of 1 or less blocks going on and starts a new
				// location request.
				if (Double.parseDouble(pref.getString("lastlat", "0")) <= 1
						|| Double.parseDouble(pref.getString("lastlon", "0")) <= 1) {
					toast("亲，网络不给力", false, Toast.LENGTH_LONG);
					mLocationClient.start();
					mLocationClient.requestLocation();
				} else {
					finish();
					startActivity(new Intent(EntryActivity.this, LoginActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same coordinate check as the login button; only the target activity differs.
				if (Double.parseDouble(pref.getString("lastlat", "0")) <= 1
						|| Double.parseDouble(pref.getString("lastlon", "0")) <= 1) {
					toast("亲，网络不给力", false, Toast.LENGTH_LONG);
					mLocationClient.start();
					mLocationClient.requestLocation();
				} else {
					finish();
					startActivity(new Intent(EntryActivity.this, RegisterActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 销毁时关闭定位
		if (mLocationClient != null) {
			// The client is nulled after it is stopped, so a second onDestroy skips the stop.
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	// 显示按钮
	public void slideview() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The slide distance is 18% of the screen height. For example 1920 px gives (int) 345.6 =
		// 345 px.
		int vheight = (int) (metric.heightPixels * 0.18);

		AnimationSet animup = new AnimationSet(true);

		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(0, 0, 0, -vheight);
		mytranslateanimup0.setInterpolator(new OvershootInterpolator());
		mytranslateanimup0.setDuration(1000);
		// The slide waits 1 s, then moves for 1 s with an overshoot past the end point.
		mytranslateanimup0.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);

		// fillAfter only keeps the drawn offset. The listener then moves the real bounds so that
		// taps hit the buttons where they appear.
		animup.setFillAfter(true);
		animup.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				int height = viewBtn.getHeight();
				// The final top is measured from the screen bottom rather than from the start
				// position. For example 1920 - 345 - 40 = 1535.
				int top = metric.heightPixels - vheight - 40;
				int left = viewBtn.getLeft();
				int width = viewBtn.getWidth();
				viewBtn.clearAnimation();
				viewBtn.layout(left, top, left + width, top + height);
			}
		});
		viewBtn.startAnimation(animup);
	}

	/*******************
	 * 百度定位MyLocationListenner
	 ****************/
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops after the first callback, so each start gives one fix. The buttons call start
			// again to retry.
			mLocationClient.stop();
			if (location == null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						slideview();
					}
				});
			} else {
				String loc_lat = location.getLatitude() + "";
				String loc_lon = location.getLongitude() + "";
				// The result is split on "|" as latitude then longitude. An empty result keeps the
				// raw Baidu values.
				String lonlat = ServerUtil.to84lonlat(loc_lon, loc_lat, "1");
				if (!"".equals(lonlat)) {
					loc_lat = lonlat.split("\\|")[0];
					loc_lon = lonlat.split("\\|")[1];
				}
				editor = pref.edit();
				// US symbols keep '.' as the decimal separator, so Double.parseDouble can read the
				// stored text back. For example 31.2304 is stored as "31.23040".
				DecimalFormat dflatlon = new DecimalFormat("0.00000", new DecimalFormatSymbols(Locale.US));

				editor.putString("lastlat", dflatlon.format(Double.parseDouble(loc_lat)));
				editor.putString("lastlon", dflatlon.format(Double.parseDouble(loc_lon)));

				// 模拟城市时使用设定坐标
				if ("1".equals(getString(R.string.imitatecity))) {
					// When the imitatecity resource is "1", the coordinates from resources
					// overwrite the located ones before commit.
					editor.putString("lastlat", dflatlon.format(Double.parseDouble(getText(R.string.latitude).toString())));
					editor.putString("lastlon", dflatlon.format(Double.parseDouble(getText(R.string.longitude).toString())));
				}
				// Must commit before the reads below, which take the values back from pref.
				editor.commit();
				ServerUtil.address = location.getAddrStr();// 得到当前地址名

				// Uses the same more-than-1 rule as the buttons. A failed check just shows the
				// buttons.
				if (Double.parseDouble(pref.getString("lastlat", "0")) <= 1
						|| Double.parseDouble(pref.getString("lastlon", "0")) <= 1) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							slideview();
						}
					});
				} else {
					// Publishes the stored coordinates in ServerUtil's static fields for later
					// server calls.
					ServerUtil.lat = Double.parseDouble(pref.getString("lastlat", "0"));
					ServerUtil.lon = Double.parseDouble(pref.getString("lastlon", "0"));

					// Auto-login happens only when loginauto is 1, using the stored account and
					// password.
					if (pref.getInt("loginauto", 0) == 1) {
						boolean bResult = ServerUtil.Login(pref.getString("loginaccount", ""), pref.getString("loginpwd", ""));
						if (bResult && ServerUtil.serviceCenterInfo != null) {
							editor = pref.edit();
							editor.putString("driverpackge", ServerUtil.serviceCenterInfo.getDriverPackge());// 套餐代码
							editor.commit();

							// User state "2" keeps the user on this screen with a notice that the
							// account is closed.
							if ("2".equals(ServerUtil.serviceCenterInfo.getUserState())) {
								toast("因您多次不诚信招车，我们暂时关闭了您的账户", false, Toast.LENGTH_LONG);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										slideview();
									}
								});
							} else {
								editor = pref.edit();
								editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());// 电话号码
								// Resetting this flag lets the version check run again.
								editor.putInt("versioncheck", 0);// 今日是否查询过版本更新
								editor.commit();

								// 线程休息2秒
								try {
									// Holds for 2 s before switching to MainActivity.
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								finish();
								startActivity(new Intent(EntryActivity.this, MainActivity.class));
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						} else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									slideview();
								}
							});
						}
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								slideview();
							}
						});
					}
				}
			}
		}

		/**
		 * No POI handling; the callback is left empty.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
