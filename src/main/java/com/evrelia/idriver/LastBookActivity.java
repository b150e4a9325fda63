/*
 * Shows the driver's most recent booking and the actions on it. Each onResume starts a worker
 * thread that fetches it with ServerUtil.getLastBook into orderInfo, and a Handler posts the
 * result back to the UI thread to fill or clear the views. The call, position, navigation and
 * cancel handlers and onActivityResult all read that shared orderInfo. Cancelling is a two-step
 * flow: CancleBookActivity returns a result for request 2, then either CancleBookinActivity
 * receives the order's ids or the passenger is dialled. The back key can instead start a sign-out
 * confirmation under request 13.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.dto.OrderInfo;
import com.evrelia.idriver.nav.BaiduMapNavActivity;
import com.evrelia.idriver.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LastBookActivity extends CommonActivity {
	Button btnOrder;
	Button btnCall;
	Button btnPos;
	Button btnDel;
	RelativeLayout lltLoad;
	ProgressBar pbarLoad;
	TextView txtLastOrder;
	TextView txtOnAddress;
	TextView txtOffAddress;
	TextView txtCode;
	TextView txtHint;
	TextView txttop;
	/**
	 * Null until the first load answers and whenever no booking was returned. It is written on the
	 * worker thread and read by the click handlers on the UI thread, which is why every handler
	 * checks it for null.
	 */
	OrderInfo orderInfo = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastbook);

		// The same preferences file is read in onKeyDown for the "iswork" flag.
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);

		btnOrder = (Button) findViewById(R.id.btnOrder);
		txttop = (TextView) findViewById(R.id.txttop);
		btnCall = (Button) findViewById(R.id.btnCall);
		btnPos = (Button) findViewById(R.id.btnPos);
		btnDel = (Button) findViewById(R.id.btnDel);
		txtLastOrder = (TextView) findViewById(R.id.txtLastOrder);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);
		txtCode = (TextView) findViewById(R.id.txtCode);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		txtHint = (TextView) findViewById(R.id.txtHint);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);

		btnOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LastBookActivity.this,
						BookListActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// Passes the passenger's name and phone to CallActivity; a tap before any booking has
		// loaded does nothing.
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (orderInfo != null) {
					Intent intent = new Intent();
					intent.setClass(LastBookActivity.this, CallActivity.class);
					intent.putExtra("showname", orderInfo.getUsername());
					intent.putExtra("phone", orderInfo.getUserphone());
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});

		btnPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (orderInfo != null) {

					// A coordinate counts as missing when it is null, the text "null", empty or
					// "0". Both must pass. For example, lon "120.15" with lat "0" gives the
					// no-position toast instead of opening CkPositionActivity.
					String lastlon = orderInfo.getFromLon();
					if ((null != lastlon) && (!"null".equals(lastlon))
							&& (!"".equals(lastlon)) && (!"0".equals(lastlon))) {
						String lastlat = orderInfo.getFromLat();
						if ((null != lastlat) && (!"null".equals(lastlat))
								&& (!"".equals(lastlat))
								&& (!"0".equals(lastlat))) {

							// Order matters to the receiver: longitude first, then latitude.
							String[] positionInfoArray = new String[] {
									lastlon, lastlat };
							Intent intent = new Intent(LastBookActivity.this,
									CkPositionActivity.class);
							intent.putExtra("positionInfo", positionInfoArray);
							startActivity(intent);
						} else {
							toast("没有乘客位置", false, Toast.LENGTH_LONG);
						}

					} else {
						toast("没有乘客位置", false, Toast.LENGTH_LONG);
					}

				}
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LastBookActivity.this, CancleBookActivity.class);
				// Request code 2; what the cancel screen returns is handled in onActivityResult.
				startActivityForResult(intent, 2);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		TextView txtLastOrderName = (TextView) findViewById(R.id.txtLastOrderName);
		txtLastOrderName.getPaint().setFakeBoldText(true);

		LinearLayout btnNav = (LinearLayout) findViewById(R.id.btnNav);
		btnNav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Navigation opens only when the destination is not the not-filled-in marker 未填写;
				// the same test decides whether the nav icons are shown after a load.
				if (orderInfo != null
						&& !"未填写".equals(orderInfo.getToaddress())) {
					Intent intent = new Intent();
					intent.setClass(LastBookActivity.this,
							BaiduMapNavActivity.class);
					intent.putExtra("toaddress", orderInfo.getToaddress());
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});

	}

	/**
	 * Menu opens the options menu and consumes the key. For back, iswork defaults to 1 when never
	 * stored. Only a stored 0 opens the sign-out confirmation under request 13 and consumes the
	 * key, leaving this screen open. Every other key, and back in any other state, goes to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				super.closePD();
				int iswork = pref.getInt("iswork", 1);
				if (iswork == 0) {
					Intent it = new Intent(LastBookActivity.this,CheckWorkActivity.class);
					it.putExtra("show_message", "签退后您将无法接到订单，确认签退吗?");
					it.putExtra("istwo", true);
					startActivityForResult(it, 13);
					return b;
				}
			}

			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	protected void onResume() {
		txtHint.setText(getString(R.string.load_title));
		// The spinner stays until the background load answers.
		pbarLoad.setVisibility(View.VISIBLE);
		// Runs on every resume, so returning from the call, cancel or list screens shows fresh
		// data.
		ShowLastOrder();
		super.onResume();
	};

	private void ShowLastOrder() {
		// Created on the UI thread, so the Runnable posted from the worker thread touches the
		// views on the main thread.
		final Handler handler = new Handler();

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The network fetch runs off the UI thread; its result replaces orderInfo even
				// when it is null.
				orderInfo = ServerUtil.getLastBook();
				handler.post(new Runnable() {
					public void run() {
						// Set before branching. It is only seen when lltLoad is shown.
						txtHint.setText(getString(R.string.book_null));
						// Empty state: the fields are cleared, call and position are disabled, the
						// spinner is hidden and the load panel shows the "no booking" hint.
						if (orderInfo == null) {
							txtLastOrder.setText("");
							txtOnAddress.setText("");
							txtOffAddress.setText("");
							txtCode.setText("");
							btnCall.setEnabled(false);
							btnPos.setEnabled(false);
							pbarLoad.setVisibility(View.GONE);
							lltLoad.setVisibility(View.VISIBLE);
							findViewById(R.id.imgNav).setVisibility(
									View.INVISIBLE);
							findViewById(R.id.imgNav1).setVisibility(
									View.INVISIBLE);
						} else {
							try {
								// Both times are in seconds since the epoch; calltime is parsed in
								// the device's default time zone. For example, a calltime of
								// 10:00:00 read at 10:30:00 gives 1800, which hits the cut-off, so
								// the order is shown as empty.
								long now = System.currentTimeMillis() / 1000;
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date date = sdf.parse(orderInfo.getCalltime());
								long orderTime = date.getTime() / 1000;
								// orders older than 30 minutes are not shown
								if (now - orderTime >= 1800) {
									txtLastOrder.setText("");
									txtOnAddress.setText("");
									txtOffAddress.setText("");
									txtCode.setText("");
									btnCall.setEnabled(false);
									btnPos.setEnabled(false);
									pbarLoad.setVisibility(View.GONE);
									lltLoad.setVisibility(View.VISIBLE);
									findViewById(R.id.imgNav).setVisibility(
											View.INVISIBLE);
									findViewById(R.id.imgNav1).setVisibility(
											View.INVISIBLE);
								} else {
									// The name and a formatted call time make up the heading.
									txtLastOrder
											.setText(orderInfo.getUsername()
													+ "  "
													+ ServerUtil.getDateName(orderInfo
															.getCalltime()));
									txtOnAddress.setText(orderInfo
											.getFromaddress());
									txtOffAddress.setText(orderInfo
											.getToaddress());
									// Shows only the last four characters of the phone, for
									// example "13812345678" gives "5678"; this relies on the phone
									// having at least four characters.
									txtCode.setText(orderInfo
											.getUserphone()
											.substring(
													orderInfo.getUserphone()
															.length() - 4,
													orderInfo.getUserphone()
															.length()));
									btnCall.setEnabled(true);
									btnPos.setEnabled(true);
									lltLoad.setVisibility(View.GONE);
									// The nav icons follow the same rule as the btnNav click
									// handler, so they are visible only when navigation would
									// open.
									if (!"未填写".equals(orderInfo.getToaddress())) {
										findViewById(R.id.imgNav)
												.setVisibility(View.VISIBLE);
										findViewById(R.id.imgNav1)
												.setVisibility(View.VISIBLE);
									} else {
										findViewById(R.id.imgNav)
												.setVisibility(View.INVISIBLE);
										findViewById(R.id.imgNav1)
												.setVisibility(View.INVISIBLE);
									}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// Applied after every load, whichever branch ran.
						txtLastOrder.getPaint().setFakeBoldText(true);
					}
				});
			}
		});
		thread.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 3 from the cancel screen means the driver confirmed cancelling.
		if (requestCode == 2 && resultCode == 3 && orderInfo != null) {
			// 取消订单
			Intent intent = new Intent(LastBookActivity.this,
					CancleBookinActivity.class);
			// Uses orderInfo from the last load; with no booking loaded the confirmation does
			// nothing.
			intent.putExtra("bussid", orderInfo.getBusinessid());
			intent.putExtra("opid", orderInfo.getOpid());
			intent.putExtra("trano", orderInfo.getTrano());
			intent.putExtra("fromlon", orderInfo.getFromLon());
			intent.putExtra("fromlat", orderInfo.getFromLat());
			startActivityForResult(intent, 2);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (requestCode == 2 && resultCode == 4) {
			// Dials 2000 ms later without blocking the UI thread; the number is read now, as the
			// reload on resume replaces orderInfo. ACTION_CALL needs the CALL_PHONE permission,
			// and a failure to start the call is shown as a toast.
			final Uri uri = Uri.parse("tel:" + orderInfo.getUserphone());
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL, uri);
						startActivity(intent);
					} catch (RuntimeException e) {
						toast("操作失败", false, Toast.LENGTH_LONG);
					}
				}
			}, 2000);
		} else if (requestCode == 13 && resultCode == 13) {
			// 签退
			RunActivity.sendMessage(99, "");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
