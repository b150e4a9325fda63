/*
 * Shows the details of one order, taken from a string array passed in the launching Intent under
 * "bussInfo", and offers actions on it: rating, calling, viewing the passenger position,
 * navigating, paying and cancelling. onCreate binds the views and click listeners once. onResume
 * copies array slots into the views, the id fields, lat/lon and the button visibility each time
 * the screen comes back. Results from child screens arrive in onActivityResult, which either
 * writes back into the same array before the next onResume redraws it, or closes the screen. The
 * listeners read the array and the fields that onResume fills.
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
import com.evrelia.idriver.nav.PassengerPositionActivity;
import com.evrelia.idriver.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class OrderInfoActivity extends CommonActivity {
	public Button btnAssess;
	public Button btnDel;
	/**
	 * businessid, opid and trano stay null until onResume copies array slots 5, 19 and 20 into
	 * them; the cancel chain in onActivityResult forwards all three.
	 */
	public String businessid = null;
	public String opid = null;
	public String trano = null;
	/**
	 * Holds slot 1 of the array as set by onResume. The value "-1" marks an order the user has not
	 * rated, which blocks the rating details screen and decides whether the rating button shows.
	 */
	public String myassess = null;
	public TextView txtDriverAssess = null;
	public TextView txtDriverScore = null;
	public TextView txtMyAssess = null;
	public TextView txtMyScore = null;
	public ImageView imgCallType;
	public TextView txtOrderNo = null;
	public TextView txtOrderTime = null;
	public TextView txtOnAddress = null;
	public TextView txtOffAddress = null;
	public TextView txtOrderMoney = null;
	public TextView txtPwd = null;
	public LinearLayout btnPwd = null;
	public LinearLayout contPwd = null;
	public LinearLayout contPwd2 = null;
	public LinearLayout contAssess = null;
	/**
	 * Passenger coordinates as strings from slots 15 and 16, filled in onResume and checked by the
	 * position button before use.
	 */
	public String lat = null;
	public String lon = null;
    public String calltime = null;
    public Button btnCall = null;
    public Button btnPos = null;
    public Button btnPay = null;
    public TextView txtClient = null;
    public ImageView imgOrderNo = null;
	public ImageView imgOrderNo1 = null;
	
	/**
	 * Slots are read by fixed index up to 22, so the sender is expected to supply at least 23
	 * entries.
	 */
	public String[] bussInfoArray;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderinfo);
		pref = getSharedPreferences("idrivertzuserinfo", MODE_PRIVATE);
		txtDriverAssess = (TextView)findViewById(R.id.txtDriverAssess);
		txtDriverScore = (TextView)findViewById(R.id.txtDriverScore);
		txtMyAssess = (TextView)findViewById(R.id.txtMyAssess);
		txtMyScore = (TextView)findViewById(R.id.txtMyScore);
		imgCallType = (ImageView)findViewById(R.id.imgCallType);
		txtOrderNo = (TextView)findViewById(R.id.txtOrderNo);
		txtOrderTime = (TextView)findViewById(R.id.txtOrderTime);
		txtOnAddress = (TextView)findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView)findViewById(R.id.txtOffAddress);
		txtPwd = (TextView)findViewById(R.id.txtPwd);
		btnPwd = (LinearLayout)findViewById(R.id.btnPwd);
		contPwd = (LinearLayout)findViewById(R.id.contPwd);
		contPwd2 = (LinearLayout)findViewById(R.id.contPwd2);
		contAssess = (LinearLayout)findViewById(R.id.contAssess);
		txtOrderMoney = (TextView)findViewById(R.id.txtOrderMoney);
		btnCall = (Button)findViewById(R.id.btnCall);
		btnPos = (Button)findViewById(R.id.btnPos);
		btnPay = (Button)findViewById(R.id.btnPay);
		txtClient = (TextView)findViewById(R.id.txtClient);
		btnDel = (Button)findViewById(R.id.btnDel);
		Intent intent=getIntent();
		// Kept in a field rather than copied out, so onActivityResult can change slots and the
		// next onResume shows the change.
		bussInfoArray = intent.getStringArrayExtra("bussInfo");
		imgOrderNo = (ImageView)findViewById(R.id.imgOrderNo);	
		imgOrderNo1 = (ImageView)findViewById(R.id.imgOrderNo1);	
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				//实现退出动画效果
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		btnAssess = (Button)findViewById(R.id.btnAssess);
		btnAssess.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInfoActivity.this,AssessActivity.class);
				intent.putExtra("bussid", businessid);
				// Slot 16 goes out as longitude and slot 15 as latitude, the same pairing onResume
				// uses for lon and lat. Request code 1 routes the rating result back to the first
				// branch of onActivityResult.
				intent.putExtra("fromlon", bussInfoArray[16]);
				intent.putExtra("fromlat", bussInfoArray[15]);
                startActivityForResult(intent,1);
                //实现出动画效果
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		btnPwd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                toast("操作成功 ",true, Toast.LENGTH_SHORT);
			}
		});
		
		LinearLayout btnTrack = (LinearLayout)findViewById(R.id.btnTrack);
		btnTrack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		btnCall.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderInfoActivity.this, CallActivity.class);
				intent.putExtra("showname", bussInfoArray[10]);
		    	intent.putExtra("phone", bussInfoArray[11]);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		btnPos.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                // A coordinate counts as missing when it is null, the text "null", empty or "0".
                // If either value is missing, a toast shows instead of the map screen opening.
                if((lon ==null)||("null".equals(lon))||("".equals(lon))||("0".equals(lon))){
                    toast("没有乘客位置",false, Toast.LENGTH_LONG);
                }else{
                    if ((lat == null) || ("null".equals(lat)) || ("".equals(lat)) || ("0".equals(lat))) {
                        toast("没有乘客位置", false, Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent(OrderInfoActivity.this, PassengerPositionActivity.class);
                        intent.putExtra("positionLat", lat);
                        intent.putExtra("positionLon", lon);
                        intent.putExtra("positionAddress", fromAddress);
                        startActivity(intent);
                    }
                }
			}
		});
		
		btnPay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderInfoActivity.this, OrderToPayActivity.class);
				// Slot 5 is the order id. The remark joins the call time (slot 6) and the boarding
				// address (slot 7) with a full-width comma. Request code 10 pairs with result code
				// 12 in onActivityResult.
				intent.putExtra("orderId", bussInfoArray[5]);
				intent.putExtra("remark", bussInfoArray[6] + "，" + bussInfoArray[7]);
				// The time, addresses and client are read from the views, so they carry the
				// formatted text onResume put there rather than the raw slots.
				intent.putExtra("orderTime", txtOrderTime.getText().toString());
				intent.putExtra("onCarAddress", txtOnAddress.getText().toString());
				intent.putExtra("offCarAddress", txtOffAddress.getText().toString());
				intent.putExtra("client", txtClient.getText().toString());
				intent.putExtra("flag", 14);
				intent.putExtra("BindCard", bussInfoArray[22]);
				
				OrderInfoActivity.this.startActivityForResult(intent,10);
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderInfoActivity.this, CancleBookActivity.class);
				intent.putExtra("onecall", 1);
				// Request code 2 lets onActivityResult start the second cancellation step on
				// result 3, or close the screen on result 4.
				startActivityForResult(intent, 2);	
				//实现出动画效果
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		LinearLayout btnAssessInfo = (LinearLayout)findViewById(R.id.btnAssessInfo);
		btnAssessInfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                // The details screen opens only once the user has rated; while myassess is "-1"
                // the tap does nothing. Scores are passed as the displayed labels, and remarks as
                // raw slots 0 and 2.
                if (!"-1".equals(myassess)) {
                    Intent intent = new Intent();
                    intent.setClass(OrderInfoActivity.this, AssessInfoActivity.class);
                    intent.putExtra("myscore", txtMyScore.getText().toString());
                    intent.putExtra("myremark", bussInfoArray[0]);

                    intent.putExtra("driverscore", txtDriverScore.getText().toString());
                    intent.putExtra("driverremark", bussInfoArray[2]);

                    startActivity(intent);
                    //实现出动画效果
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
			}
		});
		
		LinearLayout btnNav = (LinearLayout)findViewById(R.id.btnNav);
		btnNav.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                // A destination (slot 8) equal to the placeholder text means none was entered, so
                // the tap does nothing; onResume hides the nav icons on the same test.
                if (!"未填写".equals(bussInfoArray[8])) {
                    Intent intent = new Intent();
                    intent.setClass(OrderInfoActivity.this, BaiduMapNavActivity.class);
                    intent.putExtra("toaddress", bussInfoArray[8]);
                    startActivity(intent);
                    //实现出动画效果
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
			}
		});
	}
	
	/**
	 * Boarding address from slot 7, set in onResume and passed to the passenger position screen.
	 */
	private String fromAddress;
	protected void onResume(){
        if (!"未填写".equals(bussInfoArray[8])) {
            findViewById(R.id.imgNav).setVisibility(View.VISIBLE);
            findViewById(R.id.imgNav1).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.imgNav).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgNav1).setVisibility(View.INVISIBLE);
        }
		
		// Slot 3 is the rating given by the other party. "-1" shows the unrated label, and "0",
		// "1" and "2" map to three labels. Any other value leaves the score view as it was.
		if ("-1".equals(bussInfoArray[3])) {
			txtDriverAssess.setText("未评");
			txtDriverScore.setText("未评");
		}
		else {
			txtDriverAssess.setText(bussInfoArray[2]);
			if ("0".equals(bussInfoArray[3])){
				txtDriverScore.setText("差评");
			}
			else if ("1".equals(bussInfoArray[3])){
				txtDriverScore.setText("好评");
			}
			else if ("2".equals(bussInfoArray[3])){
				txtDriverScore.setText("失约");
			}
		}
		
		// Slot 1 is the user's own rating. The same codes pick an icon and the score label, and an
		// unknown code leaves both unchanged.
		myassess = bussInfoArray[1];
		if ("0".equals(myassess)){
			imgOrderNo1.setImageResource(R.drawable.badpj);
		}
		else if ("1".equals(myassess)){
			imgOrderNo1.setImageResource(R.drawable.goodpj);
		}
		else if ("2".equals(myassess)){
			imgOrderNo1.setImageResource(R.drawable.failedpj);
		}
		
		if ("-1".equals(myassess)) {
			txtMyAssess.setText("未评");
			txtMyScore.setText("未评");
		}
		else {
			txtMyAssess.setText(bussInfoArray[0]);
			if ("0".equals(myassess)){
				txtMyScore.setText("差评");
			}
			else if ("1".equals(myassess)){
				txtMyScore.setText("好评");
			}
			else if ("2".equals(myassess)){
				txtMyScore.setText("失约");
			}
		}
		
		// Slot 4 equal to "1" shows the booked-order icon; every other value, including null,
		// shows the other icon.
		if("1".equals(bussInfoArray[4])){
			imgCallType.setImageResource(R.drawable.typebook);
		}
		else{
			imgCallType.setImageResource(R.drawable.typecall);
		}
		
		txtOrderNo.setText(bussInfoArray[5]);
		businessid = bussInfoArray[5];
		opid = bussInfoArray[19];
		trano =  bussInfoArray[20];
		txtOrderTime.setText(ServerUtil.getDateName(bussInfoArray[6]) + "(" +bussInfoArray[17] + ")");
		
		txtClient.setText(bussInfoArray[10]);
		calltime = bussInfoArray[6];
		txtOnAddress.setText(bussInfoArray[7]);
		// An empty destination is shown as the unknown label, while the placeholder text is shown
		// as it is.
		txtOffAddress.setText("".equals(bussInfoArray[8]) ? "未知" : bussInfoArray[8]);
		// When slot 13 is "0", the rating section and button are hidden and the second password
		// block is shown; otherwise that block is hidden.
		if ("0".equals(bussInfoArray[13])) {
			contAssess.setVisibility(View.GONE);
			btnAssess.setVisibility(View.GONE);
			contPwd2.setVisibility(View.VISIBLE);
		} else {
			contPwd2.setVisibility(View.GONE);
	        if ("-1".equals(myassess) && "1".equals(bussInfoArray[18])) {
	        	btnAssess.setVisibility(View.VISIBLE);
			} else {
				btnAssess.setVisibility(View.GONE);
			}
		}
		txtOrderMoney.setText(bussInfoArray[14] + "元");	
		
        // This check runs after the slot 13 branch and sets btnAssess again, so its result is what
        // the screen shows: visible only when the order is unrated and slot 18 is "1".
        if ("-1".equals(myassess) && "1".equals(bussInfoArray[18])) {
        	btnAssess.setVisibility(View.VISIBLE);
		} else {
			btnAssess.setVisibility(View.GONE);
		}
        
        if ("-1".equals(myassess)) {
        	imgOrderNo.setVisibility(View.INVISIBLE);
		} else {
			imgOrderNo.setVisibility(View.VISIBLE);
		}
		
		// Refreshed on every resume so the position button sends the current coordinates and
		// boarding address.
		lat = bussInfoArray[15];
		lon = bussInfoArray[16];
		fromAddress = bussInfoArray[7];
          
        //如果是一天以内的预约单显示使用卡车电话按钮和查看乘客按钮
		//在24小时候内并且未取消的订单,显示使用车载电话
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Elapsed seconds since the call time are compared with 86400 (24 hours). For a call 3
			// hours ago the difference is 10800, below the limit, so with slot 18 at "1" both
			// buttons show. The pattern is parsed in the device's default time zone.
			if ((((System.currentTimeMillis()/1000) - (sdf.parse(calltime).getTime()/1000)) < (1440*60)) && ("1".equals(bussInfoArray[18]))) {
				btnCall.setVisibility(View.VISIBLE);
                btnPos.setVisibility(View.VISIBLE);
            }
			else {
				btnCall.setVisibility(View.GONE);
                btnPos.setVisibility(View.GONE);
			}
			//订单取消时间超过10分钟不允许乘客取消
			if (!"0".equals(bussInfoArray[18]) && (!"1".equals(bussInfoArray[18]) || (((System.currentTimeMillis()/1000) - (sdf.parse(calltime).getTime()/1000)) > (10*60)))){
				btnDel.setVisibility(View.GONE);
			}
			else {
				btnDel.setVisibility(View.VISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	//0-未付款；1-已付款
		if("0".equals(bussInfoArray[21])){
			btnPay.setVisibility(View.VISIBLE);
		}
		else if("1".equals(bussInfoArray[21])){
			btnPay.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	//实现父Activity接收子Activity传来数据的回调函数
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the code pairs checked here act; any other pair falls through to the superclass
		// call.
		if (requestCode == 1 && resultCode ==1) {
			//处理评论结果
			bussInfoArray[0] = data.getStringExtra("driverremark");
			bussInfoArray[1] = data.getStringExtra("driverassess");
			}
			else if (requestCode == 2 && resultCode == 3) {
				// The first cancel screen answered 3, so the second step starts with the same
				// request code 2, and its own result comes back through this method again.
				Intent intent = new Intent(this, CancleBookinActivity.class);
				intent.putExtra("bussid", businessid);
				intent.putExtra("opid", opid);
				intent.putExtra("trano", trano);
				intent.putExtra("onecall", 1);
				intent.putExtra("fromlon", bussInfoArray[16]);
				intent.putExtra("fromlat", bussInfoArray[15]);
				startActivityForResult(intent,2);
				//实现出动画效果
	            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (requestCode == 2 && resultCode == 4) {
				//如果本订单是最后订单则清空订单显示
				String sinfo = pref.getString("lastorder", "");
                // The stored last order is a pipe-separated record whose field 7 is compared with
                // this order id; on a match the record is cleared. The record must hold at least
                // eight fields.
                if(!"".equals(sinfo)) {
                    String[] arr = sinfo.split("\\|");
                    if (businessid.equals(arr[7])) {
                        editor = pref.edit();
                        editor.putString("lastorder", "");
                        editor.commit();
                    }
                }
				// finish() only schedules the close; the dial below is posted to start from this
				// instance 2 seconds later.
				this.finish();
				//实现出动画效果
	            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            
	            //等待2秒后直接拨打乘客电话
	            new Handler().postDelayed(new Runnable() {
	            	public void run() {
						try {
							// Slot 11 is the passenger number, also passed to the call screen.
							// ACTION_CALL dials without confirmation. If the platform refuses, for
							// instance without call permission, the runtime exception turns into a
							// failure toast.
							Uri number = Uri.parse("tel:" + bussInfoArray[11]);  // 电话号码。
							Intent dial =new Intent(Intent.ACTION_CALL, number); // 直接拨打电话。
							startActivity(dial);
						} catch (RuntimeException e) {
							toast("操作失败",false, Toast.LENGTH_LONG);
						}
	            	}
	            }, 2000);
			} else if(requestCode == 10 && resultCode == 12){
				// Marks the order paid in the array before closing, matching the "1" code that
				// hides the pay button.
				bussInfoArray[21] = "1";
				this.finish();
			}
			
			// The superclass is called after every branch, including those that already finished
			// the activity.
			super.onActivityResult(requestCode, resultCode, data);
	}
}
