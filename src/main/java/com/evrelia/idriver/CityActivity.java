/*
 * Loads the valid city list from the server on a worker thread and then binds it on the main
 * thread through a Handler. The first city fills the start field, the last fills the end field,
 * and only the cities between them go into the scrolling list.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.idriver.dto.CityInfo;
import com.evrelia.idriver.ui.MyAdapter;
import com.evrelia.idriver.ui.ScrollListView;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线路详情类
 *
 */
public class CityActivity extends CommonActivity{
	
	// 有效城市信息列表
	private List<CityInfo> cityList = null;
	
	/**
	 * One map per middle city with the single key "city", matching the adapter's from-key list.
	 */
	private ArrayList<HashMap<String, Object>> listItems = null;
	
	private ScrollListView mylist=null;
	private TextView txtStartCity = null, txtEndCity = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		
		Button btnBack = (Button)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
		
		this.txtStartCity = (TextView)this.findViewById(R.id.txtStartCity);
		this.txtEndCity = (TextView)this.findViewById(R.id.txtEndCity);
		this.mylist = (ScrollListView)this.findViewById(R.id.mylist);		
		this.processData();
	}
	
	private void processData(){
		final Handler handler = new Handler(); 

		Thread thread = new Thread(new Runnable() {  
	        @Override  
	        public void run() {	        	
	        	// 获取有效城市信息列表
				cityList = ServerUtil.getCityList();
				if(cityList != null && cityList.size() > 0){
					listItems = new ArrayList<HashMap<String, Object>>();					
					// Example: for cities A, B, C, D the list holds B and C; with one city the
					// loop adds nothing and that city is both start and end.
					for(int i = 1; i < cityList.size() - 1; i++){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("city", cityList.get(i).getCity());		
						listItems.add(map);
					}
				}
				// 此方法中可以弹出对话框或绑定界面信息
				handler.post(new Runnable() {  
			          @Override  
			          public void run() {  
			        	  BindCity();
			          }
			    }); 
	        }  
	    });  
		thread.start(); 
	}
	
	/**
	 * 绑定有效城市信息
	 */
	private void BindCity(){
		// If the server returned nothing the two city fields keep their layout text.
		if(cityList != null && cityList.size() > 0){
			this.txtStartCity.setText(cityList.get(0).getCity());
			this.txtEndCity.setText(cityList.get(cityList.size() - 1).getCity());
		}
		MyAdapter adpater = new MyAdapter(this, listItems, R.layout.cityitem,    
                new String[] { "city"},    
                new int[] {R.id.txtCity});  
		this.mylist.setAdapter(adpater);
	}
}
