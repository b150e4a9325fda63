/*
 * Runs the settings screen: one shared click listener sends each row to another activity, toggles
 * the voice prompt flag, checks for app updates, or manages an offline map package for one city.
 * Offline map state lives in isOffline and isDownloading, which are set by startOffline,
 * pauseOffline, removeOffline and the map listener callback; the dialog picks its action from
 * them. Exit stops the push service, turns auto-login off and returns to the entry screen. When
 * the iswork preference is 0, the back key opens a confirmation for result 13, and that result
 * sends message 99 to RunActivity.
 */
package com.evrelia.idriver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.evrelia.idriver.service.PushService;
import com.evrelia.idriver.util.ServerConfig;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetActivity extends CommonActivity implements MKOfflineMapListener {

	private LinearLayout btnUserInfo=null;
	private LinearLayout btnMoney=null;
	private LinearLayout btnCode=null;
	private LinearLayout btnAccount=null;
	private LinearLayout btnVersion=null;
	private LinearLayout btnApprise=null;
	private LinearLayout btnCity=null;
	private LinearLayout btnFunction=null;
	private LinearLayout btnHelp=null;
	private Button btnExit=null;
	private LinearLayout btnPlay=null;
	private LinearLayout btnStrategy=null;
	private LinearLayout btnFriend=null;

	private LinearLayout btnOffline;

	private ImageView imgPlay=null;
	
	private TextView tvOffline;

	private int play=0;
	
	/**
	 * Created and initialised in onCreate before anything else uses it; search, onPause and the
	 * offline actions all depend on it.
	 */
	private MKOfflineMap mOffline;
	private boolean hasNew;
	/**
	 * isOffline is checked before isDownloading in the dialog, so a downloaded package is always
	 * offered for removal first.
	 */
	private boolean isDownloading;	
	private boolean isOffline;
	/**
	 * This initial value is used unless search finds exactly one matching city, in which case it
	 * is replaced by that record's id.
	 */
	private int cityCode=218;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set);
		

		// This activity implements MKOfflineMapListener and is passed in, so download progress
		// arrives in onGetOfflineMapState.
		mOffline = new MKOfflineMap();
		mOffline.init(this);  		
		List<MKOLUpdateElement> localMapList = mOffline.getAllUpdateInfo();
		// A null list is treated as empty; any locally stored package, for any city, marks the map
		// as downloaded.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		isOffline = localMapList.size() > 0;
		
		
		pref= getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		
		btnUserInfo=(LinearLayout) findViewById(R.id.btnUserInfo);
		btnUserInfo.setOnClickListener(listener);
		
		btnMoney=(LinearLayout) findViewById(R.id.btnMoney);
		btnMoney.setOnClickListener(listener);
		
		btnCode=(LinearLayout) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(listener);
		
		btnAccount=(LinearLayout) findViewById(R.id.btnAccount);
		btnAccount.setOnClickListener(listener);
		
		btnVersion=(LinearLayout) findViewById(R.id.btnVersion);
		btnVersion.setOnClickListener(listener);
		
		btnOffline=(LinearLayout) findViewById(R.id.btnOffline);
		btnOffline.setOnClickListener(listener);
		
		tvOffline=(TextView) findViewById(R.id.tv_offline);
		// search writes tvOffline, so it must run after the view is looked up.
		if(!isOffline){
			search();
		}else{
			tvOffline.setText("已下载");
		}
		
		btnApprise=(LinearLayout) findViewById(R.id.btnApprise);
		btnApprise.setOnClickListener(listener);
		
		btnCity=(LinearLayout) findViewById(R.id.btnCity);
		btnCity.setOnClickListener(listener);
		
		btnFunction=(LinearLayout) findViewById(R.id.btnFunction);
		btnFunction.setOnClickListener(listener);
		
		btnHelp=(LinearLayout) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(listener);
		
		btnExit=(Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushService.actionStop(getApplicationContext());//关闭PUSH服务
				
				// 设置自动登录为off
				editor = pref.edit();
				editor.putInt("loginauto", 0);
				editor.commit();
				
				
				// The settings screen is finished before EntryActivity is started, so it is no
				// longer in the back stack behind the entry screen.
				finish();
				
				startActivity(new Intent(SetActivity.this,EntryActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		


		btnPlay=(LinearLayout) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(listener);

		btnStrategy=(LinearLayout) findViewById(R.id.btnStrategy);
		btnStrategy.setOnClickListener(listener);
		
		btnFriend=(LinearLayout) findViewById(R.id.btnFriend);
		btnFriend.setOnClickListener(listener);
	
		imgPlay=(ImageView) findViewById(R.id.imgPlay);
		// play mirrors the stored playtts value (1 checked, 0 unchecked), so the toggle below can
		// flip it without reading the preferences again.
		if(pref.getInt("playtts",0)==1){
			imgPlay.setImageResource(R.drawable.checked);
			play=1;
		}else{
			imgPlay.setImageResource(R.drawable.unchecked);
			play=0;
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1 && resultCode==1){
        	startActivity(new Intent(SetActivity.this,UpdateActivity.class));
        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else if(requestCode==13 && resultCode==13){
			RunActivity.sendMessage(99, "");
        }
		super.onActivityResult(requestCode, resultCode, data);
	}


   private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cast holds because only LinearLayout rows are given this listener; btnExit, a
			// Button, has its own.
			LinearLayout btn=(LinearLayout) v;
			
			switch(btn.getId()){
			case R.id.btnUserInfo:
				startActivity(new Intent(SetActivity.this,RegInfoActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnCity:
				startActivity(new Intent(SetActivity.this,CityActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnPlay://语音提示设置
				if(play==0){
					play=1;
					imgPlay.setImageResource(R.drawable.checked);
					
					editor = pref.edit();
					editor.putInt("playtts", 1);
					editor.commit();
				}else{
					play=0;
					imgPlay.setImageResource(R.drawable.unchecked);
					
					editor = pref.edit();
					editor.putInt("playtts", 0);
					editor.commit();
				}
			
				break;
			case R.id.btnApprise://我要吐槽
				startActivity(new Intent(SetActivity.this,FeedbackActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnAccount:
				startActivity(new Intent(SetActivity.this,PwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnCode:
				break;
			case R.id.btnFriend: //告诉好友
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
				intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.enjoyname).toString());
				startActivity(Intent.createChooser(intent, "告诉好友"));
				break;
			case R.id.btnFunction://功能说明
				startActivity(new Intent(SetActivity.this,HelpActivity.class).putExtra("title_name", "功能说明").putExtra("page_url", ServerConfig.HOST + "/icall/documents/guide.html"));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnHelp:
				startActivity(new Intent(SetActivity.this,HelpActivity.class).putExtra("title_name", "帮助").putExtra("page_url", ServerConfig.HOST + "/icall/documents/about.html"));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnMoney:
				startActivity(new Intent(SetActivity.this,AccountActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;			
			case R.id.btnStrategy: //运营策略
				break;
			case R.id.btnVersion://版本升级
				Toast.makeText(SetActivity.this, "正在检查更新,请稍后...", Toast.LENGTH_LONG).show();
				UmengUpdateAgent.forceUpdate(SetActivity.this);
				break;
			case R.id.btnOffline://离线地图
				String showMessage;
				// The message is chosen in this order: removal if a package exists, pause if a
				// download is running, otherwise download.
				if(isOffline){
					showMessage="是否删除离线地图";
				}else if(isDownloading){
					showMessage="是否暂停下载";
				}else{
					showMessage="是否下载离线地图";
				}
				AlertDialog.Builder bmOffline=new AlertDialog.Builder(SetActivity.this).setTitle("离线地图").setMessage(showMessage);
				bmOffline.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flags are read again on confirm, so if a download finishes while the
						// dialog is open, the confirm button removes the package instead.
						if(isOffline){
							removeOffline();
						}else if(isDownloading){
							pauseOffline();
						}else{
							startOffline();
						}
					}
			     });
				bmOffline.setNegativeButton("取消", null).create().show();
			}
		}
	};
	

	/**
	 * Returns null when the asset cannot be opened, after printing the stack trace; the decoded
	 * bitmap may also be null if the data is not an image.
	 */
	private Bitmap getImageFromAssetsFile(String fileName){
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try{
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e){
            e.printStackTrace();
        }

        return image;
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
			handled=true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePD();
			// A missing iswork value counts as 1, so the confirmation only appears when 0 is
			// stored; the back key is then consumed and normal back handling does not run.
			if(pref.getInt("iswork", 1)==0){
				Intent it=new Intent(SetActivity.this,CheckWorkActivity.class);
				it.putExtra("show_message", "签退后您将无法接到订单，确认签退吗?");
				it.putExtra("istwo", true);
				startActivityForResult(it, 13);
				handled=true;
			}else{
			   handled = super.onKeyDown(keyCode, event);
			}
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		// Only a download whose status is DOWNLOADING is paused; other states and a missing record
		// are left alone, and isDownloading is not changed.
		MKOLUpdateElement temp = mOffline.getUpdateInfo(cityCode);
		if (temp != null && temp.status == MKOLUpdateElement.DOWNLOADING) {
			mOffline.pause(cityCode);
		}
		super.onPause();
	}
	
	
	//离线地图
	public void startOffline(){
		isDownloading = true;
		mOffline.start(cityCode);
		Toast.makeText(this, "开始下载离线地图,请稍后...", Toast.LENGTH_SHORT).show();
	}
	
	public void pauseOffline(){
		isDownloading = false;
		mOffline.pause(cityCode);
		Toast.makeText(this, "离线地图下载暂停", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * After removal, search runs again to restore the not-downloaded label with the package size.
	 */
	public void removeOffline(){
		isOffline=false;
		mOffline.remove(cityCode);
		Toast.makeText(this, "离线地图已删除", Toast.LENGTH_SHORT).show();
		search();
	}
	
	/**
	 * When the search returns null, no records or several records, cityCode and the label stay
	 * unchanged.
	 */
	public void search() {
		// 获取指定城市离线包
		String cityName="武汉市";
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
		// 仅在检索结果唯一时处理
		if(records!=null && records.size()==1){
			cityCode=records.get(0).cityID;
			tvOffline.setText(String.format("未下载        %s", formatDataSize(records.get(0).size)));
		}
	}
	

	
	/**
	 * Sizes below 1 MiB are shown in whole kilobytes using integer division, and larger sizes in
	 * megabytes with one decimal: 524288 gives "512K", 1000 gives "0K", and 3145728 gives "3.0M".
	 */
	public String formatDataSize(int size) {
		String ret;
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
	
	
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For download updates, state carries the city id, which is passed to getUpdateInfo to
			// get that city's progress.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				tvOffline.setText(String.format("%s : %d%%",update.cityName,update.ratio));
			}
			// At 100 percent the flags switch to downloaded, so the next dialog offers removal,
			// and the progress text is replaced.
			if(update != null && update.ratio==100){
				isDownloading = false;
				isOffline=true;
				tvOffline.setText("已下载");
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			// 版本更新提示
			hasNew = true;
			break;
		}
	}	

}
