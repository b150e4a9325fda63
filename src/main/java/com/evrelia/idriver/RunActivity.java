/*
 * Runs the driver's on-duty screen. Signing on or off writes the "iswork" preference (0 on duty, 1
 * off) and publishes it with the last stored position over publishMessage. GPS fixes keep
 * "lastlat", "lastlon" and "lastspeed" current in the same preferences. Messages posted through
 * the static handler report grabbed orders and sign-on results. The current order is kept as one
 * pipe-separated "lastorder" string, which ShowLastOrder redraws and the call, position,
 * navigation and cancel actions read back by field index. Sub-screens report back through request
 * and result codes handled in onActivityResult.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.baseconfigure.SmartLog;
import com.evrelia.idriver.nav.BaiduMapNavActivity;
import com.evrelia.idriver.nav.PassengerPositionActivity;
import com.evrelia.idriver.service.PushService;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RunActivity extends CommonActivity {
	Button btnOrder;// 约车
	Button btnWork, btnCall, btnPos, btnPay, btnUpClass, btnBack;// 下班
	TextView txtLastOrder, txtOnAddress, txtOffAddress, txtCode, txttop;// 最后订单
	RelativeLayout lltLoad;// 加载
	private LocationManager locationManager = null;
	private LocationListener locationListener = null;
	LinearLayout txtInfo;
	/**
	 * Static so that sendMessage can reach the live screen. It stays null until onCreate assigns
	 * it, and messages sent before that are dropped.
	 */
	public static Handler mHandler = null;
	/**
	 * 0 shows the idle view; any other value makes ShowLastOrder try to draw the stored
	 * "lastorder". It is set to 1 when an order is grabbed and back to 0 by Back, payment done, or
	 * the back key.
	 */
	public int isorder = 0;
	/** 保存一个订单信息 **/
	private String[] lastOrderInfo;
	/**
	 * Dims but keeps the screen on while held. onResume acquires it and onDestroy releases it.
	 */
	PowerManager.WakeLock mWakeLock;
	public MediaPlayer mediaPlayer;

	private FloatingActionButton payButton;
	private CheckBox checkbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RunActivity");

		// These are the preferences that hold duty state, last fix and last order for every method
		// below.
		pref = getSharedPreferences("idrivertzuserinfo", MODE_PRIVATE);

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only fixes are acted on; the provider status callbacks are left empty.
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				updateLocation(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			public void onProviderEnabled(String provider) {

			}

			public void onProviderDisabled(String provider) {

			}
		};

		txtInfo = (LinearLayout) findViewById(R.id.txtInfo);

		btnWork = (Button) findViewById(R.id.btnWork);
		// Hidden until the driver is on duty; ShowLastOrder and the sign-on paths show it again.
		btnWork.setVisibility(View.GONE);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		btnUpClass = (Button) findViewById(R.id.btnUpClass);
		txttop = (TextView) findViewById(R.id.txttop);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnPos = (Button) findViewById(R.id.btnPos);
		btnPay = (Button) findViewById(R.id.btnPay);
		txtLastOrder = (TextView) findViewById(R.id.txtLastOrder);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);
		txtCode = (TextView) findViewById(R.id.txtCode);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		lltLoad.setVisibility(View.VISIBLE);
		btnBack = (Button) findViewById(R.id.btnBack);

		payButton = (FloatingActionButton) findViewById(R.id.payButton);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The no-disturbing flag starts false on each creation and the checkbox then mirrors its
		// state.
		ServerConfig.isNoDisturbing = false;
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ServerConfig.isNoDisturbing = true;
				} else {
					ServerConfig.isNoDisturbing = false;
				}
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RunActivity.this, OrderToPayActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		Log.i("uploadPos", "start");

		btnUpClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With GPS off, the prompt is sent with isgps "2", and its result 92 in
				// onActivityResult completes the sign-on.
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Intent it = new Intent(RunActivity.this, MessageActivity.class);
					it.putExtra("show_message", "请开启GPS");
					it.putExtra("istwo", true);
					it.putExtra("isgps", "2");
					startActivityForResult(it, 9);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
					editor = pref.edit();
					// "iswork" is committed before the AA/A1 publish below, so that message
					// carries the new value 0.
					editor.putInt("iswork", 0);
					editor.commit();
					txtInfo.setVisibility(View.GONE);
					btnWork.setVisibility(View.VISIBLE);
					txttop.setText("营 运");
					PlayMusic(R.raw.check_on);
					MainActivity.radio_button0.setBackgroundResource(R.drawable.menu11);
					publishMessage("AA/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
					// 签到
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The payload is user id, latitude, longitude, timestamp and speed in km/h,
					// ending in 1. Before any fix, the "0" defaults are sent.
					publishMessage("AC/A1",
							ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0") + "|"
									+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
									+ pref.getString("lastspeed", "0") + "|1");
				}
			}
		});

		btnWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only asks for confirmation; the actual sign-off runs when request 13 returns
				// result 13.
				Intent it = new Intent(RunActivity.this, CheckWorkActivity.class);
				it.putExtra("show_message", "签退后您将无法接到订单，确认签退吗?");
				it.putExtra("istwo", true);
				startActivityForResult(it, 13);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops back to the idle view without deleting the stored order.
				isorder = 0;
				ShowLastOrder();
			}
		});

		// Dispatches on msg.what: 2 is a grabbed order, 3 a sign-on reply, 4 a position refresh,
		// and 99 a forced sign-off. msg.obj must be a non-null pipe-separated String.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String[] s = ((String) msg.obj).split("\\|");
				if (msg.what == 2) {
					lastOrderInfo = s;
					// Acknowledges the order using its first field.
					publishMessage("AF/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + s[0]);
					// When field 2 is "1", nothing is saved to "lastorder", so the redraw below
					// shows whatever order was stored before, or the idle view if none was.
					if ("1".equals(s[2])) {
						playTTS("抢单成功");
					} else {
						playTTS("抢单成功，乘客电话即将呼入");
						// 保存订单数据
						editor = pref.edit();
						// This reorders the message into the stored layout: 0 name, 1 phone, 2
						// time, 3 boarding address, 4 destination, 5 longitude, 6 latitude, 7
						// business id, 8 this user's id. Every reader of "lastorder" depends on
						// this order.
						editor.putString("lastorder", s[8] + "|" + s[9] + "|" + s[10] + "|" + s[5] + "|" + s[6] + "|"
								+ s[3] + "|" + s[4] + "|" + s[1] + "|" + ServerUtil.serviceCenterInfo.getUserID());
						editor.commit();
					}
					toast("抢单成功", false, Toast.LENGTH_SHORT);
					isorder = 1;
					btnPay.setVisibility(View.VISIBLE);
					ShowLastOrder();
				} else if (msg.what == 3) {
					// Field 0 selects the case: "0" a conflict with the named party, "2" a forced
					// sign-off because a shared-car partner signed on, and anything else success.
					if ("0".equals(s[0])) {
						toast("与" + s[1] + "冲突", false, Toast.LENGTH_LONG);
					} else if ("2".equals(s[0])) {
						toast("你的同车" + s[1] + "已上班，你已强制下班", false, Toast.LENGTH_LONG);
						// The forced sign-off uses the same steps as a manual one, but plays no
						// sound and sets a different menu icon.
						editor = pref.edit();
						editor.putInt("iswork", 1);
						editor.commit();
						txtInfo.setVisibility(View.VISIBLE);
						btnWork.setVisibility(View.GONE);
						txttop.setText("非营运");
						MainActivity.radio_button0.setBackgroundResource(R.drawable.menu01);
						publishMessage("AA/A1",
								ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
						// 签退
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						publishMessage("AC/A1",
								ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0") + "|"
										+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
										+ pref.getString("lastspeed", "0") + "|1");
					} else {
						// The success toast is worded from the duty state already committed
						// locally: 1 means the reply confirms a sign-off.
						if (pref.getInt("iswork", 1) == 1) {
							toast("签退成功", false, Toast.LENGTH_SHORT);
						} else {
							toast("签到成功", false, Toast.LENGTH_SHORT);
						}
					}
				} else if (msg.what == 4) {// 签到位置更新
					// Unlike the other AC/A1 publishes, this one is keyed by the stored "deviceID"
					// rather than the user id.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					publishMessage("AC/A1",
							pref.getString("deviceID", "") + "|" + pref.getString("lastlat", "0") + "|"
									+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
									+ pref.getString("lastspeed", "0") + "|1");
				} else if (msg.what == 99) {
					// Code 99 signs the driver off on request from outside the screen.
					editor = pref.edit();
					editor.putInt("iswork", 1);
					editor.commit();
					txtInfo.setVisibility(View.VISIBLE);
					btnWork.setVisibility(View.GONE);
					txttop.setText("非营运");
					PlayMusic(R.raw.check_out);
					MainActivity.radio_button0.setBackgroundResource(R.drawable.menu0);
					publishMessage("AA/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
					// 签退
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					publishMessage("AC/A1",
							ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0") + "|"
									+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
									+ pref.getString("lastspeed", "0") + "|1");
				}
			}
		};

		btnOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunActivity.this, OrderListActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored field 0 is passed as the name and field 1 as the number; nothing happens
				// while no order is stored.
				String lastinfo = pref.getString("lastorder", "");
				if (!"".equals(lastinfo)) {
					Intent intent = new Intent();
					intent.setClass(RunActivity.this, CallActivity.class);
					intent.putExtra("showname", lastinfo.split("\\|")[0]);
					intent.putExtra("phone", lastinfo.split("\\|")[1]);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}

			}
		});

		btnPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String lastinfo = pref.getString("lastorder", "");
				if (!"".equals(lastinfo)) {
					// Longitude comes from stored field 5 and latitude from field 6. A value that
					// is empty, "0" or the text "null" counts as no position.
					String lastlon = lastinfo.split("\\|")[5];
					if (lastlon == null || "null".equals(lastlon) || "".equals(lastlon) || "0".equals(lastlon)) {
						toast("没有乘客位置", false, Toast.LENGTH_LONG);
						return;
					}
					String lastlat = lastinfo.split("\\|")[6];
					if (lastlat == null || "null".equals(lastlat) || "".equals(lastlat) || "0".equals(lastlat)) {
						toast("没有乘客位置", false, Toast.LENGTH_LONG);
						return;
					}
					String lastAddress = lastinfo.split("\\|")[3];

					Intent intent = new Intent(RunActivity.this, PassengerPositionActivity.class);
					intent.putExtra("positionLat", lastlat);
					intent.putExtra("positionLon", lastlon);
					intent.putExtra("positionAddress", lastAddress);
					startActivity(intent);
				}
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RunActivity.this, OrderToPayActivity.class);

				// Order extras are added only if an order message arrived in this instance.
				// Otherwise the pay screen opens with none, and result 12 on request 10 resets the
				// view.
				if (null != lastOrderInfo && lastOrderInfo.length > 0) {
					intent.putExtra("orderId", lastOrderInfo[1]);// 订单号
					intent.putExtra("remark", lastOrderInfo[10] + "，" + lastOrderInfo[5] + "上车");// 行车描述
					intent.putExtra("orderTime", lastOrderInfo[10]);// 下单时间
					intent.putExtra("onCarAddress", lastOrderInfo[5]);// 上车地点
					intent.putExtra("offCarAddress", lastOrderInfo[6]);// 下车地点
					intent.putExtra("client", lastOrderInfo[8]);

					intent.putExtra("flag", 0x0F);
				}
				startActivityForResult(intent, 10);
			}
		});

		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel flow starts only when checkNet reports a connection, and its result
				// comes back on request 2.
				if (!checkNet()) {
					toast("亲，网络不给力，无法取消订单", false, Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent();
					intent.setClass(RunActivity.this, CancleBookActivity.class);
					intent.putExtra("onecall", 1);
					startActivityForResult(intent, 2);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		// With GPS off, a prompt opens with isgps "1". Updates then start after result 91 or 92
		// comes back in onActivityResult, or when the driver signs on with GPS on.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Intent it = new Intent(RunActivity.this, MessageActivity.class);
			it.putExtra("show_message", "请开启GPS");
			it.putExtra("istwo", true);
			it.putExtra("isgps", "1");
			startActivityForResult(it, 9);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
		}

		((TextView) findViewById(R.id.txtLastOrderName)).getPaint().setFakeBoldText(true);

		LinearLayout btnNav = (LinearLayout) findViewById(R.id.btnNav);
		btnNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String lastinfo = pref.getString("lastorder", "");
				if (!"".equals(lastinfo)) {
					// Navigation opens only when the destination in stored field 4 is filled in.
					// The two placeholder texts here are the same ones that hide the nav icons in
					// ShowLastOrder.
					String toAddress = lastinfo.split("\\|")[4];
					if (!"未填写".equals(toAddress) && !"未知".equals(toAddress) && !"".equals(toAddress)) {
						Intent intent = new Intent();
						intent.setClass(RunActivity.this, BaiduMapNavActivity.class);
						intent.putExtra("toaddress", toAddress);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}

			}
		});
	}

	/**
	 * Caches each fix as text rather than sending it; the AC/A1 publishes read these values later.
	 * For example, a latitude of 31.2304567 is stored as "31.23046".
	 */
	private void updateLocation(Location location) {
		if (location != null) {
			editor = pref.edit();
			DecimalFormat dflatlon = new DecimalFormat("0.00000");
			DecimalFormat dfspeed = new DecimalFormat("0.0");
			editor.putString("lastlat", dflatlon.format(location.getLatitude()));
			editor.putString("lastlon", dflatlon.format(location.getLongitude()));
			// Location speed is in metres per second, and times 3.6 gives km/h, so 10 m/s is
			// stored as "36.0".
			editor.putString("lastspeed", dfspeed.format(location.getSpeed() * 3.6));
			editor.commit();
			SmartLog.log("lat="+location.getLatitude());
			SmartLog.log("lat:="+ dflatlon.format(location.getLatitude()));
		}
	}

	protected void onDestroy() {
		// Stops pushes and GPS updates along with the screen, and releases the lock taken in
		// onResume and the last sound's player.
		PushService.actionStop(getApplicationContext());
		locationManager.removeUpdates(locationListener);
		mWakeLock.release();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MENU键打开选项菜单
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first undoes the order view, then offers sign-off while on duty, and only when
			// off duty falls through to the default handling.
			closePD();
			if (isorder != 0) {
				isorder = 0;
				ShowLastOrder();
			} else {
				if (pref.getInt("iswork", 1) == 0) {
					Intent it = new Intent(RunActivity.this, CheckWorkActivity.class);
					it.putExtra("show_message", "签退后您将无法接到订单，确认签退吗?");
					it.putExtra("istwo", true);
					startActivityForResult(it, 13);
				} else {
					// Off duty with no order shown, the default handling is used and its result
					// returned.
					return super.onKeyDown(keyCode, event);
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Reached only by the MENU branch, which reports the key as handled.
		return true;
	}

	protected void onResume() {
		// 只持有一次，保证onDestroy中一次释放即可
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// The network check only warns; the screen still redraws.
		if (!checkNet()) {
			toast("无法连接网络，请检查网络设置", false, Toast.LENGTH_LONG);
		}
		// 重绘订单
		ShowLastOrder();
		super.onResume();
	}

	public static void sendMessage(int flag, String m) {
		if (mHandler != null) {
			// The order text rides in msg.obj, so two queued messages keep their own texts.
			Message message = Message.obtain(mHandler, flag, m);
			mHandler.sendMessage(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9) { // 操作GPS
			// Result 91 only starts GPS updates, provided GPS is now on; it does not change duty
			// state.
			if (resultCode == 91) {
				if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					toast("GPS未开启", false, Toast.LENGTH_LONG);
				} else {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
				}
			} else if (resultCode == 92) {
				// Result 92 toggles duty. Off duty, it signs on only if GPS is now on; on duty, it
				// signs off straight away.
				if (pref.getInt("iswork", 1) == 1) {
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						toast("GPS未开启", false, Toast.LENGTH_LONG);
					} else {
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, locationListener);
						editor = pref.edit();
						editor.putInt("iswork", 0);
						editor.commit();
						txtInfo.setVisibility(View.GONE);
						btnWork.setVisibility(View.VISIBLE);
						txttop.setText("营 运");
						PlayMusic(R.raw.check_on);
						MainActivity.radio_button0.setBackgroundResource(R.drawable.menu11);
						publishMessage("AA/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
						// 签到
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						publishMessage("AC/A1",
								ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0") + "|"
										+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
										+ pref.getString("lastspeed", "0") + "|1");
					}
				} else {
					editor = pref.edit();
					editor.putInt("iswork", 1);
					editor.commit();
					txtInfo.setVisibility(View.VISIBLE);
					btnWork.setVisibility(View.GONE);
					txttop.setText("非营运");
					PlayMusic(R.raw.check_out);
					MainActivity.radio_button0.setBackgroundResource(R.drawable.menu01);
					publishMessage("AA/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
					// 签退
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					publishMessage("AC/A1",
							ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0") + "|"
									+ pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
									+ pref.getString("lastspeed", "0") + "|1");
				}
			}
		}
		// 取消订单返回来
		else if (requestCode == 2 && resultCode == 3) {
			// Opens the second cancel step with the stored business id and passenger position.
			// Using request 2 again lets its results 3 and 4 loop back here.
			String lastinfo = pref.getString("lastorder", "");
			Intent intent = new Intent(RunActivity.this, CancleBookinActivity.class);
			intent.putExtra("bussid", lastinfo.split("\\|")[7]);
			intent.putExtra("opid", "-1");
			intent.putExtra("trano", "-1");
			intent.putExtra("onecall", 1);
			intent.putExtra("fromlon", lastinfo.split("\\|")[5]);
			intent.putExtra("fromlat", lastinfo.split("\\|")[6]);
			startActivityForResult(intent, 2);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// 拨打电话返回来
		else if (requestCode == 2 && resultCode == 4) {
			// The stored order is read before it is cleared, because the number is still needed
			// below.
			String lastinfo = pref.getString("lastorder", "");
			editor = pref.edit();
			editor.putString("lastorder", "");
			editor.commit();
			try {
				// This blocks the calling thread for two seconds before the call is placed.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				// The number is stored field 1. An empty stored order makes this index throw, and
				// the catch shows a failure toast.
				Uri number = Uri.parse("tel:" + lastinfo.split("\\|")[1]);
				Intent dial = new Intent(Intent.ACTION_CALL, number);
				startActivity(dial);
			} catch (RuntimeException e) {
				toast("操作失败", false, Toast.LENGTH_LONG);
			}
		} else if (requestCode == 13 && resultCode == 13) {
			// Confirmed sign-off from the Back button or the back key.
			editor = pref.edit();
			editor.putInt("iswork", 1);
			editor.commit();
			txtInfo.setVisibility(View.VISIBLE);
			btnWork.setVisibility(View.GONE);
			txttop.setText("非营运");
			PlayMusic(R.raw.check_out);
			MainActivity.radio_button0.setBackgroundResource(R.drawable.menu01);
			publishMessage("AA/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getInt("iswork", 1));
			// 签退
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			publishMessage("AC/A1", ServerUtil.serviceCenterInfo.getUserID() + "|" + pref.getString("lastlat", "0")
					+ "|" + pref.getString("lastlon", "0") + "|" + df.format(new Date()) + "|"
					+ pref.getString("lastspeed", "0") + "|1");
		} else if (requestCode == 10 && resultCode == 12) {
			// Payment finished: the pay button is hidden and the view returns to idle.
			btnPay.setVisibility(View.GONE);
			isorder = 0;
			ShowLastOrder();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses between the idle layout and the order layout. The order layout is used only when
	 * isorder is non-zero, an order is stored, it belongs to the current user, and it is under 30
	 * minutes old. The duty button reappears in the idle layout only while on duty.
	 */
	private void ShowLastOrder() {
		if (isorder == 0) {
			txtLastOrder.setText("");
			txtOnAddress.setText("");
			txtOffAddress.setText("");
			txtCode.setText("");
			btnCall.setEnabled(false);
			btnPos.setEnabled(false);
			lltLoad.setVisibility(View.VISIBLE);
			findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
			btnOrder.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.GONE);
			if (pref.getInt("iswork", 1) == 0) {
				btnWork.setVisibility(View.VISIBLE);
			}
		} else {
			// With the order view requested but nothing stored, the idle layout is drawn.
			if ("".equals(pref.getString("lastorder", ""))) {
				txtLastOrder.setText("");
				txtOnAddress.setText("");
				txtOffAddress.setText("");
				txtCode.setText("");
				btnCall.setEnabled(false);
				btnPos.setEnabled(false);
				lltLoad.setVisibility(View.VISIBLE);
				findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
				findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
				btnOrder.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.GONE);
				if (pref.getInt("iswork", 1) == 0) {
					btnWork.setVisibility(View.VISIBLE);
				}
			} else {
				// Indices follow the layout written by the code-2 handler.
				String[] sinfo = pref.getString("lastorder", "").split("\\|");
				try {
					// Field 8 is the user id saved with the order. An order saved under another
					// user is erased from preferences below.
					if (sinfo[8].equals(ServerUtil.serviceCenterInfo.getUserID())) {
						// 所预约的车
						Date dt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sinfo[2]);
						// 相差时间 秒
						long time = System.currentTimeMillis() / 1000 - dt1.getTime() / 1000;
						// 超过 30分钟
						if (time >= 1800) {
							// The age is compared in whole seconds: an order time of 10:00:00
							// viewed at 10:31:00 gives 1860, which is at least 1800, so the idle
							// layout is drawn. The stored order is kept in that case.
							txtLastOrder.setText("");
							txtOnAddress.setText("");
							txtOffAddress.setText("");
							txtCode.setText("");
							btnCall.setEnabled(false);
							btnPos.setEnabled(false);
							lltLoad.setVisibility(View.VISIBLE);
							findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
							findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
							btnOrder.setVisibility(View.VISIBLE);
							btnBack.setVisibility(View.GONE);
							if (pref.getInt("iswork", 1) == 0) {
								btnWork.setVisibility(View.VISIBLE);
							}
						}
						// 未超过 30分钟
						else {
							// The name is shown followed by the order time as formatted by
							// ServerUtil.getDateName.
							txtLastOrder.setText(sinfo[0] + "  " + ServerUtil.getDateName(sinfo[2]));
							txtOnAddress.setText(sinfo[3]);
							txtOffAddress.setText(sinfo[4]);
							// This shows only the last four characters of stored field 1, so
							// "ABCD1234" appears as "1234". The field must have at least four
							// characters.
							txtCode.setText(sinfo[1].substring(sinfo[1].length() - 4, sinfo[1].length()));
							btnCall.setEnabled(true);
							btnPos.setEnabled(true);
							lltLoad.setVisibility(View.GONE);
							// The navigation icons are hidden when the destination holds either
							// placeholder text.
							if ("未填写".equals(sinfo[4]) || "未知".equals(sinfo[4])) {
								findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
								findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
							} else {
								findViewById(R.id.imgNav).setVisibility(View.VISIBLE);
								findViewById(R.id.imgNav1).setVisibility(View.VISIBLE);
							}
							btnOrder.setVisibility(View.GONE);
							btnBack.setVisibility(View.VISIBLE);
							// The sign-off button is hidden while an order is shown.
							btnWork.setVisibility(View.GONE);
						}
					} else {
						// 不是所预约的车
						editor = pref.edit();
						editor.putString("lastorder", "");
						editor.commit();
						txtLastOrder.setText("");
						txtOnAddress.setText("");
						txtOffAddress.setText("");
						txtCode.setText("");
						btnCall.setEnabled(false);
						btnPos.setEnabled(false);
						lltLoad.setVisibility(View.VISIBLE);
						findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
						findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
						btnOrder.setVisibility(View.VISIBLE);
						btnBack.setVisibility(View.GONE);
						if (pref.getInt("iswork", 1) == 0) {
							btnWork.setVisibility(View.VISIBLE);
						}
					}
				} catch (ParseException e) {
					// An order time that fails to parse leaves all views as they were.
					e.printStackTrace();
				}
			}
		}
		// Runs after every branch, so the order title is always bold.
		txtLastOrder.getPaint().setFakeBoldText(true);
	}

	/**
	 * Stops and releases the previous player before creating the next one, so at most one is
	 * alive; onDestroy releases the last.
	 */
	private void PlayMusic(int music) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, music);
		mediaPlayer.start();
	}
}
