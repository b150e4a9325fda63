/*
 * Main tabbed screen hosting four tabs (RunActivity, LastBookActivity, MoreActivity, SetActivity),
 * switched by a radio group whose buttons swap background drawables to show which one is selected.
 * onCreate depends on ServerUtil.serviceCenterInfo from an earlier login: with it, it stores work
 * flags and server-supplied times in preferences, points PushService at the "host:port" MQTT
 * address, starts it, and picks the first tab from the menuflag extra; without it, it finishes and
 * opens InitActivity. Static views plus the static SetBookNum let other code refresh the
 * reservation badge. finish publishes an off-work notice and last position while the "iswork"
 * preference is 0, and onDestroy stops the push service and resets stored flags.
 */
package com.evrelia.idriver;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrelia.idriver.application.IApplication;
import com.evrelia.idriver.service.PushService;
import com.evrelia.idriver.util.BaiduTTS;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioderGroup;
	private TabHost mHost;
	/**
	 * Static view fields point at the views of the latest instance so SetBookNum can update them
	 * without a reference to the activity.
	 */
	public static RadioButton radio_button0;
	private RadioButton radio_button1;
	private RadioButton radio_button2;
	private RadioButton radio_button3;
    public static RelativeLayout viewBookNum;
    public static TextView txtOneNum;
    public static TextView txtTwoNum;
    protected SharedPreferences pref=null;
	protected SharedPreferences.Editor editor=null;
	/**
	 * Becomes true on the first onResume and is never set back to false here.
	 */
	public boolean resumed=false;
	DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Evaluated during construction, before the activity is attached; onCreate assigns it again.
	 */
	private IApplication application = (IApplication)this.getApplication();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		application = (IApplication)this.getApplication();
		application.setMainActivity(this);
		BaiduTTS.initBaiduTTS(this);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// The city map is fetched off the main thread using the screen height in pixels as a
		// string, and the result lands in ServerConfig.mymap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取当前城市地图
				if (ServerUtil.serviceCenterInfo != null) {
					ServerConfig.mymap = ServerUtil.getmap(ServerUtil.serviceCenterInfo.getCityPY(),dm.heightPixels+"");
				}
			}
		}).start();
		
		pref=getSharedPreferences("idrivertzuserinfo",Context.MODE_PRIVATE);
        viewBookNum = (RelativeLayout) findViewById(R.id.viewBookNum);
        txtOneNum = (TextView) findViewById(R.id.txtOneNum);
        txtTwoNum = (TextView) findViewById(R.id.txtTwoNum);
        viewBookNum.setVisibility(View.GONE);
        txtOneNum.setVisibility(View.GONE);
        txtTwoNum.setVisibility(View.GONE);
        txtOneNum.getPaint().setFakeBoldText(true);  
        txtTwoNum.getPaint().setFakeBoldText(true);  
        
        // Must follow the findViewById calls above, since SetBookNum works on the static view
        // fields directly.
        SetBookNum();
		
		if(ServerUtil.serviceCenterInfo!=null){
			editor=pref.edit();
			// iswork is reset to 1 on every start, the value that finish treats as needing no
			// off-work message.
			editor.putInt("iswork", 1);
			editor.putInt("isclose", 1);
			editor.putString("deviceID", ServerUtil.serviceCenterInfo.getUserID());
			editor.putString("tracktime", ServerUtil.serviceCenterInfo.getTrackTime());
			editor.putString("accepttime", ServerUtil.serviceCenterInfo.getAcceptTime());
			editor.putString("showtime", ServerUtil.serviceCenterInfo.getShowTime());
			editor.putString("validposition", ServerUtil.serviceCenterInfo.getOpenValid());
			editor.commit();
			
				if(ServerUtil.serviceCenterInfo != null){
					// 设置连接host
					PushService.MQTT_HOST = ServerUtil.serviceCenterInfo.getMqttAddress().split("\\:")[0];
					// 设置连接端口
					PushService.MQTT_BROKER_PORT_NUM = Integer.parseInt(ServerUtil.serviceCenterInfo.getMqttAddress().split("\\:")[1]);
					PushService.actionStart(getApplicationContext());
				}
			
			radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
			radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
			radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
			radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
			
			// Tags "ONE" to "FOUR" must match the strings used by setCurrentTabByTag here and in
			// onCheckedChanged.
			mHost = this.getTabHost();
			mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE").setContent(
					new Intent(this, RunActivity.class)));
			mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO").setContent(
					new Intent(this, LastBookActivity.class)));
			mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE").setContent(
					new Intent(this, MoreActivity.class)));
			mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR").setContent(
					new Intent(this, SetActivity.class)));
			radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
			radioderGroup.setOnCheckedChangeListener(this);
			// Defaults to 1, the first tab. Values outside 1 to 4 leave every button on its
			// unselected drawable and the TabHost on whatever tab it chose while tabs were added.
			int menuflag=this.getIntent().getIntExtra("menuflag", 1);
			// 刷新菜单按钮背景
			radio_button0.setBackgroundResource(R.drawable.menu0);
			radio_button1.setBackgroundResource(R.drawable.menu2);
			radio_button2.setBackgroundResource(R.drawable.menu3);
			radio_button3.setBackgroundResource(R.drawable.menu4);
			switch (menuflag) {
			case 1:
				radio_button0.setBackgroundResource(R.drawable.menu01);
				mHost.setCurrentTabByTag("ONE");
				break;
			case 2:
				radio_button1.setBackgroundResource(R.drawable.menu21);
				mHost.setCurrentTabByTag("TWO");
				break;
			case 3:
				radio_button2.setBackgroundResource(R.drawable.menu31);
				mHost.setCurrentTabByTag("THREE");
				break;
			case 4:
				radio_button3.setBackgroundResource(R.drawable.menu41);
				mHost.setCurrentTabByTag("FOUR");
				break;
			default:
				break;
			}
			// A fresh full login stores versioncheck 0, and the first successful start flips it to
			// 1.
			if(pref.getInt("versioncheck", 0)==0){
				editor=pref.edit();
				editor.putInt("versioncheck", 1);
				editor.commit();
			}
			System.out.println("MainActivity初始化成功！");
		}else{
			finish();//结束首页
			startActivity(new Intent(this, InitActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All four buttons are first reset to unselected drawables, then the checked one gets its
		// selected drawable; the first button uses the menu1 pair when iswork is 0 and the menu0
		// pair otherwise.
		if (pref.getInt("iswork", 1) == 0) {
			radio_button0.setBackgroundResource(R.drawable.menu1);
		} else {
			radio_button0.setBackgroundResource(R.drawable.menu0);
		}
		radio_button1.setBackgroundResource(R.drawable.menu2);
		radio_button2.setBackgroundResource(R.drawable.menu3);
		radio_button3.setBackgroundResource(R.drawable.menu4);
		switch (checkedId) {
		case R.id.radio_button0:
		    if (pref.getInt("iswork", 1) == 0) {
			    radio_button0.setBackgroundResource(R.drawable.menu11);
		    } else {
			    radio_button0.setBackgroundResource(R.drawable.menu01);
		    }
		    mHost.setCurrentTabByTag("ONE");
			break;
		case R.id.radio_button1:
			radio_button1.setBackgroundResource(R.drawable.menu21);
			mHost.setCurrentTabByTag("TWO");
			break;
		case R.id.radio_button2:
			radio_button2.setBackgroundResource(R.drawable.menu31);
			mHost.setCurrentTabByTag("THREE");
			break;
		case R.id.radio_button3:
			radio_button3.setBackgroundResource(R.drawable.menu41);
			mHost.setCurrentTabByTag("FOUR");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// When iswork is 0 it publishes "userID|1" on "AA/A1" and then last latitude, longitude,
		// the current time (yyyy-MM-dd HH:mm:ss), last speed and "1" on "AC/A1", with "0" for any
		// missing stored value. Setting iswork back to 1 keeps a second finish from publishing
		// again.
		if (ServerUtil.serviceCenterInfo != null && pref.getInt("iswork", 1) == 0) {
			CommonActivity.publishMessage("AA/A1",ServerUtil.serviceCenterInfo.getUserID()+"|"+"1");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			CommonActivity.publishMessage("AC/A1",ServerUtil.serviceCenterInfo.getUserID()
					+"|"+pref.getString("lastlat", "0")
					+"|"+pref.getString("lastlon", "0")
					+"|"+df.format(new Date())
					+"|"+pref.getString("lastspeed", "0")
					+"|1");
			editor=pref.edit();
			editor.putInt("iswork", 1);
			editor.commit();
		} 
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		}
		// Back stops the push service and finishes, but it is not marked handled, so the
		// superclass handler also receives the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PushService.actionStop(getApplicationContext());
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return handled?handled:super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The push service is stopped here as well as on back; isclose goes to 0 and validposition
		// to "0".
		PushService.actionStop(getApplicationContext());
		editor = pref.edit();
		editor.putInt("isclose", 0);
		editor.putString("validposition", "0");
		editor.commit();
		super.onDestroy();
	}
	
	/**
	 * Badge rules: null, empty or 0 hides it; a number below 10 shows in txtOneNum, so "7" uses
	 * the one-digit view; 10 or more, such as "12", uses txtTwoNum. Only NullPointerException is
	 * caught, for example when the static views are not yet assigned; a non-numeric count is not
	 * caught.
	 */
	public static void SetBookNum() {
		try {
			if (ServerUtil.serviceCenterInfo != null) {
				String booknum = ServerUtil.serviceCenterInfo.getReservationNumber();
				if (booknum != null && !"".equals(booknum)) {
					int ibooknum = Integer.parseInt(booknum);
					if (ibooknum == 0) {
						viewBookNum.setVisibility(View.GONE);
						txtOneNum.setVisibility(View.GONE);
						txtTwoNum.setVisibility(View.GONE);
					} else if (ibooknum < 10) {
						viewBookNum.setVisibility(View.VISIBLE);
						txtOneNum.setVisibility(View.VISIBLE);
						txtTwoNum.setVisibility(View.GONE);
						txtOneNum.setText(booknum);
					} else {
						viewBookNum.setVisibility(View.VISIBLE);
						txtOneNum.setVisibility(View.GONE);
						txtTwoNum.setVisibility(View.VISIBLE);
						txtTwoNum.setText(booknum);
					}
				} else {
					viewBookNum.setVisibility(View.GONE);
					txtOneNum.setVisibility(View.GONE);
					txtTwoNum.setVisibility(View.GONE);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does a linear scan of every installed package and returns true on the first exact match of
	 * its package name.
	 */
	public boolean CheckIsApk(String apkpack) {
		boolean installed = false;
		PackageManager manager = getPackageManager();
		List<PackageInfo> appList = manager.getInstalledPackages(0);
		for (int i = 0; i < appList.size(); i++) {
			PackageInfo pinfo = appList.get(i);
			if (apkpack.equals(
					pinfo.applicationInfo.packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}
	
	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}
}
