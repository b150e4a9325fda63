/*
 * Shows the current user's traffic violations in a pull-to-refresh list, with the number of
 * violations and the total fine above it. On create, processData fetches the list from
 * ServerUtil.GetViolation on a plain thread and posts the result back through a Handler, which
 * binds either the rows or an empty state with a message. Pulling the list runs refreshData inside
 * an AsyncTask: it rebuilds the totals and adapter in the background, and onPostExecute then puts
 * them on the views. The fields lst, listItems, count, money and simpleAdapter are shared by these
 * paths and replaced whole on each load.
 */
package com.evrelia.idriver;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.idriver.dto.ViolationInfo;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViolationActivity extends CommonActivity {
	private SimpleAdapter simpleAdapter=null;
	private TextView txtCount;
	private TextView txtMoney;
	private MyListView mylist=null;
	private LinearLayout lltLoad;
	private ProgressBar pbarLoad;
	private TextView txtInfo;
	/**
	 * Number of rows in the last loaded list; set to zero before each rebuild.
	 */
	private int count;
	/**
	 * Sum of every row's amount, parsed with Integer.parseInt, so a non-numeric amount throws
	 * NumberFormatException; set to zero before each rebuild.
	 */
	private int money;
	private List<Map<String,Object>> listItems=null;
	/**
	 * Latest result of ServerUtil.GetViolation; null and empty both lead to the no-violation path.
	 */
	private List<ViolationInfo> lst=null;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.violation);        
        txtCount=(TextView)this.findViewById(R.id.txtCount);
        txtMoney=(TextView)this.findViewById(R.id.txtMoney);
        mylist=(MyListView)this.findViewById(R.id.mylist);
        lltLoad=(LinearLayout)this.findViewById(R.id.lltLoad);
        pbarLoad=(ProgressBar)this.findViewById(R.id.pbarLoad);
        txtInfo=(TextView)this.findViewById(R.id.txtInfo);
        // Starts the first load before the refresh listener exists.
        processData();
        
        mylist.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Delays the refetch by one second, so a refresh takes at least that
                            // long.
                            Thread.sleep(1000);      
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs on the background thread, so refreshData only builds data and the
                        // adapter; all view changes wait for onPostExecute.
                        refreshData();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {                
                    	// The loading panel is hidden only when rows came back; if a refresh finds
                    	// none, the panel and its message stay as they were.
                    	if(count>0){
                    		lltLoad.setVisibility(View.GONE);
                    	}
                    	txtCount.setText("违章次数:"+count+"次");
                    	txtMoney.setText("罚款金额:"+money+"元");
                    	// The adapter built by refreshData replaces the old one even when it holds
                    	// no rows.
                    	mylist.setAdapter(simpleAdapter);
                    	mylist.setOnItemClickListener(new ItemClickListener()); 
                        // Called last, after the new adapter and click listener are in place.
                        mylist.onRefreshComplete();
                    }
                }.execute((Void) null);
            }
        });
        
        Button btnBack=(Button)this.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
       	 @Override
       	 public void onClick(View v) {
       		ViolationActivity.this.finish();
       		// Swaps the default closing transition for a fade; it takes effect only when called
       		// right after finish.
       		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);;
       	 }               	
       });
    }	
	
	private void processData()
	{
		// Shows the panel with spinner and loading text before the fetch starts; the panel is
		// hidden only when rows come back.
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");	
		// Created on the UI thread in onCreate, so runnables posted to it run there, where views
		// may be changed.
		final Handler handler=new Handler();
	    Thread thread=new Thread(new Runnable() {			
		@Override
		public void run() {
			// Network fetch runs off the UI thread; the result is read in the posted runnable
			// below.
			lst=ServerUtil.GetViolation();
				handler.post(new Runnable() {
				@Override
				public void run() {
					if (lst!=null&&lst.size()>0)
					{
						BindViolation();
						lltLoad.setVisibility(View.GONE);								
					}
					else
					{
						BindNoViolation();
						// Hides only the spinner and keeps the panel visible, so txtInfo can show
						// why the list is empty.
						pbarLoad.setVisibility(View.GONE);
						// When checkNet returns false the message asks the user to check network
						// settings; otherwise it reports that there are no violation records.
						if(!checkNet()){
							txtInfo.setText("无法连接网络，请检查网络设置！");
						} else {
							txtInfo.setText("无违章信息！");
						}
					}						
				}					
				});						
			}
		});
		thread.start();	
	}
	
	private void refreshData(){
		// Same totals and rows as BindViolation, but it touches no views, so it can run inside
		// doInBackground.
		lst=ServerUtil.GetViolation();
		count=0; 
		money=0; 
		listItems=new ArrayList<Map<String,Object>>();
		if (lst!=null&&lst.size()>0) {			
			for (int i=0;i<lst.size();i++)
			{
				ViolationInfo violationinfo=lst.get(i);
				count++;
				// Example: amounts "200" and "50" give count 2 and money 250.
				money+=Integer.parseInt(violationinfo.getAmount());
				//将数据添加到Adapter
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("ProcessDate",violationinfo.getProcessDate());
				// The yuan sign is added for display only; the unprefixed string is what gets
				// summed.
				listItem.put("Amount","￥"+violationinfo.getAmount());
				listItem.put("Act",violationinfo.getAct());
				listItem.put("Address",violationinfo.getAddress());
				listItems.add(listItem);
			}		
		}
		// Always built, even with no rows, so onPostExecute has an adapter to set; each key fills
		// the view id at the same position, ProcessDate into txtDate and so on.
		simpleAdapter= new SimpleAdapter(this,
				listItems,
				//需要绑定数据的视图
				R.layout.violationitem,
				//动态数组与视图对应
				new String[] { "ProcessDate", "Amount","Act","Address"},
				new int[] { R.id.txtDate,R.id.txtAmount,R.id.txtAct,R.id.txtAddress}
		);
	}
	
	/**
	 * Resets the totals to zero and binds an empty adapter, so rows from an earlier load are
	 * cleared and the header shows zero.
	 */
	private void BindNoViolation()
	{
		count=0; 
		money=0; 
		listItems=new ArrayList<Map<String,Object>>();
		simpleAdapter= new SimpleAdapter(this,
				listItems,
				//需要绑定数据的视图
				R.layout.violationitem,
				//动态数组与视图对应
				new String[] { "ProcessDate", "Amount","Act","Address"},
				new int[] { R.id.txtDate,R.id.txtAmount,R.id.txtAct,R.id.txtAddress}
		);
		mylist.setAdapter(simpleAdapter);
		txtCount.setText("违章次数:"+count+"次");
		txtMoney.setText("罚款金额:"+money+"元");
	}
	
	/**
	 * Expects lst to be non-null and non-empty, which the caller checks; it changes views, so it
	 * must run on the UI thread.
	 */
	private void BindViolation()
	{			
		listItems=new ArrayList<Map<String,Object>>();
		count=0; 
		money=0; 
		for (int i=0;i<lst.size();i++)
		{
			ViolationInfo violationinfo=lst.get(i);
			count++;
			money+=Integer.parseInt(violationinfo.getAmount());
			//将数据添加到Adapter
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("ProcessDate",violationinfo.getProcessDate());
			listItem.put("Amount","￥"+violationinfo.getAmount());
			listItem.put("Act",violationinfo.getAct());
			listItem.put("Address",violationinfo.getAddress());
			listItems.add(listItem);
		}
		
		simpleAdapter= new SimpleAdapter(this,
				listItems,
				//需要绑定数据的视图
				R.layout.violationitem,
				//动态数组与视图对应
				new String[] { "ProcessDate", "Amount","Act","Address"},
				new int[] { R.id.txtDate,R.id.txtAmount,R.id.txtAct,R.id.txtAddress}
			);
		mylist.setAdapter(simpleAdapter);
    	mylist.setOnItemClickListener(new ItemClickListener()); 
		txtCount.setText("违章次数:"+count+"次");
		txtMoney.setText("罚款金额:"+money+"元");	
	}
	
	//定义 AdapterView.OnItemClickListener监听器，实现onItemClick()方法
    private final class ItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * Does nothing, so tapping a row has no effect.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
    }
}
