/*
 * Shows the drivers assigned to the service center's vehicle and lets the user call any of them.
 * processData fetches the driver list from the server on a worker thread and builds list rows for
 * each driver except the first and last. It then hands control back through a Handler so
 * BindDriver runs on the main thread. BindDriver shows either a single-driver panel or a start/end
 * panel, with the middle drivers in a scrollable list. Each call button and list row ends in
 * CallPhone, which opens CallActivity with the chosen name and number.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrelia.idriver.dto.DriverInfo;
import com.evrelia.idriver.ui.MyAdapter;
import com.evrelia.idriver.ui.ScrollListView;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleActivity extends CommonActivity {
	private LinearLayout lltLoad = null;
	private ProgressBar pbarLoad = null;
	private TextView txtInfo = null;
	private TextView txtVname = null;

	private LinearLayout viewOneDriver = null;
	private TextView txtOneDriver = null;

	/**
	 * Filled by the loading thread; the first and last entries feed the start and end buttons.
	 */
	private List<DriverInfo> driverList = null;
	private LinearLayout viewMoreDriver = null;
	private TextView txtStartDriver = null;
	private TextView txtEndDriver = null;

	/**
	 * Row maps keyed "name" and "phone", matching the adapter's source keys in BindDriver.
	 */
	private ArrayList<HashMap<String, Object>> listItems = null;
	private ScrollListView mylist = null;

	private LinearLayout btnOneDriver;
	private LinearLayout btnStartDriver;
	private LinearLayout btnEndDriver;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle);
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				VehicleActivity.this.finish();
				VehicleActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
				
			}
		});
		lltLoad=(LinearLayout)findViewById(R.id.lltLoad);
		pbarLoad=(ProgressBar)findViewById(R.id.pbarLoad);
		txtInfo=(TextView)findViewById(R.id.txtInfo);
		txtVname=(TextView)findViewById(R.id.txtVname);
		txtVname.setText(ServerUtil.serviceCenterInfo.getVname());
		
		viewOneDriver=(LinearLayout)findViewById(R.id.viewOneDriver);
		txtOneDriver=(TextView)findViewById(R.id.txtOneDriver);
		viewMoreDriver=(LinearLayout)findViewById(R.id.viewMoreDriver);
		txtStartDriver=(TextView)findViewById(R.id.txtStartDriver);
		txtEndDriver=(TextView)findViewById(R.id.txtEndDriver);
		btnOneDriver=(LinearLayout)findViewById(R.id.btnOneDriver);
		btnStartDriver=(LinearLayout)findViewById(R.id.btnStartDriver);
		btnEndDriver=(LinearLayout)findViewById(R.id.btnEndDriver);
		mylist = (ScrollListView) findViewById(R.id.mylist);
		// These three handlers read driverList, which is set only after processData's thread has
		// run.
		btnOneDriver.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CallPhone(driverList.get(0).getName(), driverList.get(0).getPhone());
			}		
		});
		btnStartDriver.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CallPhone(driverList.get(0).getName(), driverList.get(0).getPhone());
			}		
		});
		btnEndDriver.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CallPhone(driverList.get(driverList.size()-1).getName(), driverList.get(driverList.size()-1).getPhone());
			}		
		});
		processData();
	}
	private void processData(){
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");
		// Created on the main thread during onCreate, so runnables posted to it update views
		// there.
		final Handler handler=new Handler();
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				driverList=ServerUtil.GetDriver();
				if(driverList!=null&&driverList.size()>0){			
					listItems = new ArrayList<HashMap<String, Object>>();
					// The loop starts at 1 and stops before size-1, leaving out the first and last
					// drivers. With 4 drivers, rows come from indexes 1 and 2; with 1 or 2
					// drivers, no rows are built.
					for(int i=1;i<driverList.size()-1;i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", driverList.get(i).getName());// 姓名
						map.put("phone", driverList.get(i).getPhone());// 联系电话
						listItems.add(map);
					}
				}

				handler.post(new Runnable(){
					@Override
					public void run() {
						if(driverList!=null&&driverList.size()>0){
							BindDriver();
						}else{
							// A null or empty reply hides both panels, and the list is not bound.
							viewOneDriver.setVisibility(View.GONE);
							viewMoreDriver.setVisibility(View.GONE);
						}
						lltLoad.setVisibility(View.GONE);
					}
				});
			}
			
		});
		thread.start();
	}
	private void BindDriver() {
		if(driverList!=null&&driverList.size()>0){
			// One driver uses the single panel. Two or more drivers show the first as the start
			// and the last as the end.
			if(driverList.size()==1){
				txtOneDriver.setText(driverList.get(0).getName());
				
				viewOneDriver.setVisibility(View.VISIBLE);
				viewMoreDriver.setVisibility(View.GONE);
			}else{
				txtStartDriver.setText(driverList.get(0).getName());
				txtEndDriver.setText(driverList.get(driverList.size()-1).getName());
				
				viewOneDriver.setVisibility(View.GONE);
				viewMoreDriver.setVisibility(View.VISIBLE);
			}
		}
		MyAdapter adpater = new MyAdapter(this, listItems,
				R.layout.driveritem, new String[] {"name","phone" }, new int[] {
						R.id.txtDriverName, R.id.txtDriverPhone });
		// Name and number are read back from the tapped row's own text views, so the call uses
		// what the row displays.
		mylist.setOnclickLinstener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = ((TextView) v.findViewById(R.id.txtDriverName)).getText().toString();
				String phone = ((TextView) v.findViewById(R.id.txtDriverPhone)).getText().toString();
				CallPhone(name, phone);
			}
		});
		if(adpater!=null){
			mylist.setAdapter(adpater);
		}
	}
	/**
	 * Opens CallActivity with the name under "showname" and the number under "phone".
	 */
	private void CallPhone(String name,String phone){
		Intent intent = new Intent();
		intent.setClass(VehicleActivity.this, CallActivity.class);
		intent.putExtra("showname",name);
		intent.putExtra("phone",phone);
		startActivity(intent);
		VehicleActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
	}
}
