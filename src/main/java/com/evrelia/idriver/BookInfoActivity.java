/*
 * Shows one booking's details from the sixteen-element string array that the list screen passes
 * under the extra "bussInfo", and offers the actions allowed for that booking. onCreate wires each
 * button to that shared array. onResume copies fields out of it and decides which buttons show
 * from the status code at index 15, the driver assessment at index 10 and the booked time at index
 * 1. onActivityResult writes a new assessment back into the array, so the onResume that follows
 * the return redraws the screen from it. The cancel flow chains two screens under request code 2
 * and may end by closing this screen and dialling the passenger.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.nav.BaiduMapNavActivity;
import com.evrelia.idriver.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 预约单详情
 */
public class BookInfoActivity extends CommonActivity {

	public String businessid = null;// / <业务单ID
	public String opid = null;// / <运营商ID
	public String trano = null;// / <流水号
	public String myassess = null;///司机评价	0:差评,1:好评,2:失约

	public TextView txtOrderNo = null;
	public TextView txtOrderTime = null;
	public TextView txtOnAddress = null;
	public TextView txtOffAddress = null;

	public Button btnCall = null;
	public Button btnPos = null;
	public String lat = null;
	public String lon = null;

	public String calltime = null;
	public TextView txtClient = null;
	public ImageView imgOrderNo = null;
	public ImageView imgOrderNo1 = null;
	public String[] bussInfoArray;// 订单详情
	public Button btnDel;// 取消按钮
	public Button btnAssess;// 评价

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 显示内容
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookinfo);

		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
		txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);

		btnCall = (Button) findViewById(R.id.btnCall);
		btnPos = (Button) findViewById(R.id.btnPos);

		btnDel = (Button) findViewById(R.id.btnDel);
		txtClient = (TextView) findViewById(R.id.txtClient);

		// 通过Intent获取订单详情
		Intent intent = this.getIntent();
		// The array is read once here and then shared by every click handler and by onResume. Its
		// index layout is fixed by the list screen's item click handler, and every later index
		// access needs the extra to be present.
		bussInfoArray = intent.getStringArrayExtra("bussInfo");

		imgOrderNo = (ImageView) findViewById(R.id.imgOrderNo);
		imgOrderNo1 = (ImageView) findViewById(R.id.imgOrderNo1);

		// 返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 评价
		btnAssess = (Button) findViewById(R.id.btnAssess);
		btnAssess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookInfoActivity.this,
						AssessActivity.class);
				intent.putExtra("bussid", businessid);
				// The assessment screen gets index 8 as longitude and index 7 as latitude,
				// matching the FromLon and FromLat order of the list screen. Request code 1 is
				// matched in onActivityResult.
				intent.putExtra("fromlon", bussInfoArray[8]);
				intent.putExtra("fromlat", bussInfoArray[7]);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 拨打电话
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BookInfoActivity.this, CallActivity.class);
				// Index 5 is the passenger name and index 6 the passenger phone.
				intent.putExtra("showname", bussInfoArray[5]);
				intent.putExtra("phone", bussInfoArray[6]);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 查看位置
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A coordinate counts as missing when it is null, empty, "0" or the literal text
				// "null", which is what the list screen's "" + value gives for a null field. Both
				// must pass before the position screen opens, and longitude goes first in the
				// passed pair.
				if (lon != null && !"null".equals(lon) && !"".equals(lon)
						&& !"0".equals(lon)) {
					if (lat != null && !"null".equals(lat) && !"".equals(lat)
							&& !"0".equals(lat)) {
						String[] positionInfo = new String[] { lon, lat };

						Intent intent = new Intent(BookInfoActivity.this,
								CkPositionActivity.class);
						intent.putExtra("positionInfo", positionInfo);

						startActivity(intent);
					} else {
						toast("没有乘客位置", false, Toast.LENGTH_LONG);
					}
				} else {
					toast("没有乘客位置", false, Toast.LENGTH_LONG);
				}
			}
		});
		// 取消预约
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送取消预约请求
				Intent intent = new Intent();
				intent.setClass(BookInfoActivity.this, CancleBookActivity.class);
				// Request code 2 with result 3 continues the cancel in onActivityResult, while
				// result 4 instead closes this screen and dials.
				startActivityForResult(intent, 2);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// 查看评价信息
		LinearLayout btnAssessInfo = (LinearLayout) findViewById(R.id.btnAssessInfo);
		btnAssessInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否未评价
				if (!"-1".equals(myassess)) {
					String DriverScore = "";
					// Codes -1, 0, 1 and 2 map to not rated, bad, good and no-show, and any other
					// code leaves the label empty.
					if ("-1".equals(bussInfoArray[12])) {
						DriverScore = "未评";
					} else if ("0".equals(bussInfoArray[12])) {
						DriverScore = "差评";
					} else if ("1".equals(bussInfoArray[12])) {
						DriverScore = "好评";
					} else if ("2".equals(bussInfoArray[12])) {
						DriverScore = "失约";
					}

					String MyScore = "";
					if ("-1".equals(myassess)) {
						MyScore = "未评";
					} else if ("0".equals(myassess)) {
						MyScore = "差评";
					} else if ("1".equals(myassess)) {
						MyScore = "好评";
					} else if ("2".equals(myassess)) {
						MyScore = "失约";
					}

					// 打开评价信息页面
					Intent intent = new Intent();
					intent.setClass(BookInfoActivity.this, AssessInfoActivity.class);
					// 司机评价
					intent.putExtra("myscore", MyScore);
					intent.putExtra("myremark", bussInfoArray[9]);
					// 用户评价
					intent.putExtra("driverscore", DriverScore);
					intent.putExtra("driverremark", bussInfoArray[11]);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});

		// 导航
		LinearLayout btnNav = (LinearLayout) findViewById(R.id.btnNav);
		// Navigation only starts when the destination at index 4 is not the placeholder "未填写". The
		// same test in onResume hides the navigation icons otherwise.
		btnNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断目的地是否有值
				if (!"未填写".equals(bussInfoArray[4])) {
					// 地址不为空才能调用导航功能
					Intent intent = new Intent();
					intent.setClass(BookInfoActivity.this, BaiduMapNavActivity.class);
					intent.putExtra("toaddress", bussInfoArray[4]);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		});
	}

	/**
	 * Runs after onCreate and again after each return from a child screen, so every view is
	 * rebuilt from the current array, including values onActivityResult has just written.
	 */
	@Override
	protected void onResume() {
		// 判断目的地是否有值
		if (!"未填写".equals(bussInfoArray[4])) {
			findViewById(R.id.imgNav).setVisibility(View.VISIBLE);
			findViewById(R.id.imgNav1).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
		}

		// myassess must be set before the icon and button checks below read it. A code other than
		// 0, 1 or 2 leaves the icon unchanged.
		myassess = bussInfoArray[10];
		// 根据司机评价显示评价图标
		if ("0".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.badpj);
		} else if ("1".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.goodpj);
		} else if ("2".equals(myassess)) {
			imgOrderNo1.setImageResource(R.drawable.failedpj);
		}

		txtOrderNo.setText(bussInfoArray[0]);// 订单号

		businessid = bussInfoArray[0];
		opid = bussInfoArray[13];// 运营商ID
		trano = bussInfoArray[14];// 流水号

		// Index 1 is the booked time in the yyyy-MM-dd HH:mm:ss form parsed below, and index 2 is
		// the status name shown in brackets.
		txtOrderTime.setText(ServerUtil.getDateName(bussInfoArray[1]) + "("
				+ bussInfoArray[2] + ")"); // 下单时间
		txtClient.setText(bussInfoArray[5]);
		calltime = bussInfoArray[1];

		txtOnAddress.setText(bussInfoArray[3]);

		// An empty destination shows as unknown here, while the navigation checks only test for
		// the placeholder text.
		txtOffAddress.setText("".equals(bussInfoArray[4]) ? "未知"
				: bussInfoArray[4]);

		if ("-1".equals(myassess)) {
			imgOrderNo.setVisibility(View.INVISIBLE);
		} else {
			imgOrderNo.setVisibility(View.VISIBLE);
		}

		lat = bussInfoArray[7];
		lon = bussInfoArray[8];

		// A ParseException from any of the three parses of calltime jumps to the catch, so buttons
		// not yet set keep the visibility they had.
		try {
			// 若司机没评价
			if ("-1".equals(myassess)) {
				// 若订单已完成
				if ("5".equals(bussInfoArray[15])) {
					// 若预约时间已到
					long time = System.currentTimeMillis() / 1000;
					// Both sides are whole seconds. The assess button appears only for a finished
					// booking (status 5) that is not yet assessed, once its booked time has
					// passed.
					if (time > new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.parse(calltime).getTime() / 1000) {
						// 显示评价按钮
						btnAssess.setVisibility(View.VISIBLE);
					} else {
						btnAssess.setVisibility(View.GONE);
					}
				} else {
					btnAssess.setVisibility(View.GONE);
				}
			} else {
				// 隐藏评价按钮
				btnAssess.setVisibility(View.GONE);
			}

			// btnCall
			long time = System.currentTimeMillis() / 1000;
			Date c = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(calltime);
			// Call and position buttons need the booked time to lie at most a day back. A booking
			// 3 hours ago gives 10800, which is under 86400; a future booking gives a negative
			// difference, which also passes.
			if (time - c.getTime() / 1000 < 24 * 60 * 60) {
				if ("0".equals(bussInfoArray[15]) || "1".equals(bussInfoArray[15]) || "5".equals(bussInfoArray[15])) {
					// 只有等待接单、接单成功、接单完成的才可打电话、查看位置
					btnCall.setVisibility(View.VISIBLE);
					btnPos.setVisibility(View.VISIBLE);
				} else {
					btnCall.setVisibility(View.GONE);
					btnPos.setVisibility(View.GONE);
				}
			} else {
				btnCall.setVisibility(View.GONE);
				btnPos.setVisibility(View.GONE);
			}

			// 0.等待接单,1.接单成功,2.乘客取消,3.司机取消,4.接单失败,5.接单完成 
			if ("0".equals(bussInfoArray[15])
					|| ("1".equals(bussInfoArray[15]) && time < new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").parse(calltime).getTime() / 1000)) {
				// 只有等待接单和已经接单但没过预约时间的才能可取消
				btnDel.setVisibility(View.VISIBLE);
			} else {
				// Any other status, or an accepted booking whose booked time has come, hides
				// cancel. `time` here is the same second count taken above.
				btnDel.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the assessment screen stores the remark at index 9 and the code at index
		// 10. onResume runs next, hides the assess button and shows the matching icon.
		if (requestCode == 1 && resultCode == 1) {
			// 回显司机评价数据
			bussInfoArray[9] = data.getStringExtra("driverremark");
			bussInfoArray[10] = data.getStringExtra("driverassess");
		} else if (requestCode == 2 && resultCode == 3) {// 取消预约按钮
			// Result 3 from the first cancel screen opens the screen that sends the cancel,
			// passing the booking ID, operator ID, serial number and start coordinates. It uses
			// request code 2 again, so its own results come back to these branches.
			Intent intent = new Intent(BookInfoActivity.this,
					CancleBookinActivity.class);
			intent.putExtra("bussid", businessid);
			intent.putExtra("opid", opid);
			intent.putExtra("trano", trano);

			intent.putExtra("fromlon", bussInfoArray[8]);
			intent.putExtra("fromlat", bussInfoArray[7]);

			// 发送取消预约请求
			startActivityForResult(intent, 2);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (requestCode == 2 && resultCode == 4) {// 打电话
			// 关闭当前窗口
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			// The dial is posted to run 2 seconds after finish(), without blocking the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						// Index 6 can still be read after finish() because the runnable refers to
						// this activity. ACTION_CALL dials straight away, and a refused call, such
						// as a SecurityException, which is a RuntimeException, ends in the failure
						// toast.
						Uri phone = Uri.parse("tel:" + bussInfoArray[6]);
						Intent callIntent = new Intent(Intent.ACTION_CALL, phone);
						startActivity(callIntent);
					} catch (RuntimeException e) {
						toast("操作失败", false, Toast.LENGTH_LONG);
					}
				}
			}, 2000);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
