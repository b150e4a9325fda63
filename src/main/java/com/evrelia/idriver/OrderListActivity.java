/*
 * Loads the driver's orders from the server into a pull-to-refresh list and opens a detail screen
 * when an order is tapped. Each onResume starts a plain thread that fetches orders with
 * ServerUtil.getBussList("0"). GetData turns each order into a map of display and detail fields.
 * The thread then posts back to the UI thread, which swaps in listItems and binds a SimpleAdapter.
 * Pull-to-refresh repeats the fetch in an AsyncTask, and refreshData builds the adapter there. The
 * listItems field is shared by both load paths and by the click listener.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.idriver.dto.OrderInfo;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	订单列表
 */
public class OrderListActivity  extends CommonActivity
{
	
	/**
	 * Container for pbarLoad and txtInfo: shown with the spinner while loading, shown with only
	 * the text when nothing loaded, hidden once orders exist.
	 */
	private RelativeLayout lltLoad;
	private ProgressBar pbarLoad;
	private TextView txtInfo;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Replaced as a whole on the UI thread after each load; the item click listener reads from it
	 * by position.
	 */
	private List<Map<String, Object>> listItems = null;
	private MyListView mylist = null;
	
	/**
	 * Visible only when at least one order was loaded.
	 */
	private TextView txtMessage=null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist);
		
		//提示
	 	txtMessage=(TextView) findViewById(R.id.txtMessage);
		
		//队列数据
		mylist=(MyListView)findViewById(R.id.mylist);	
		
		//加载more			
		lltLoad=(RelativeLayout) findViewById(R.id.lltLoad);					
		pbarLoad=(ProgressBar) findViewById(R.id.pbarLoad);	
		txtInfo=(TextView) findViewById(R.id.txtInfo);
		
		 
		//返回
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				OrderListActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
				                                              
			}
		});
				
		mylist.setonRefreshListener(new MyListView.OnRefreshListener() 
		{
			public void onRefresh() 
			{
				// A fresh list per refresh lets the background task fill it without touching
				// listItems until onPostExecute swaps it in.
				final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				new AsyncTask<Void, Void, Void>() 
				{
					@Override
					protected Void doInBackground(Void... params) 
					{
						try 
						{
							// One-second pause before fetching; if the sleep is interrupted, the
							// trace is printed and the fetch still runs.
							Thread.sleep(1000);
						} catch (Exception e) 
						{
							e.printStackTrace();
						}	
							refreshData(items);
							
					
						return null;
					}  
					
					@Override
					protected void onPostExecute(Void result) 
					{
						// The adapter built in refreshData wraps this same items list, so
						// listItems and the adapter's rows stay in step.
						listItems = items;
						mylist.setAdapter(simpleAdapter);						
						mylist.setOnItemClickListener(new ItemClickListener()); 
						// Called only after the new adapter is attached, ending the list's refresh
						// state.
						mylist.onRefreshComplete(); 
						if(listItems!=null&&listItems.size()>0)
						{
							lltLoad.setVisibility(View.GONE);
							 
							txtMessage.setVisibility(View.VISIBLE);
							 
						}
						else
						{
							// Unlike processData, this path shows the no-orders text without
							// checking the network.
							txtInfo.setText("无业务信息！");
							lltLoad.setVisibility(View.VISIBLE);					
							pbarLoad.setVisibility(View.GONE);  
							
							txtMessage.setVisibility(View.GONE); 
							
						}
	 
					}
				}.execute((Void)null); 
				
				
			}
		});
		
	}
	
	
	/**
	 * Resets the views to the loading state, then fetches off the UI thread and binds the result
	 * back on it.
	 */
	private void processData()
	{
		//初始化：
		txtMessage.setVisibility(View.GONE); 
		// 数据加载
		lltLoad.setVisibility(View.VISIBLE);
		
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");
		
		// Created on the UI thread, because processData runs from onResume, so the posted Runnable
		// runs there and may touch views.
		final Handler handler = new Handler();
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						try
						{
							// Only IllegalStateException is caught; the post below still runs with
							// whatever orders were added before the failure.
							GetData(items);
						}catch(IllegalStateException ex)
						{ex.printStackTrace();}
				// 数据加载完成后，关闭进度条，并绑定数据
				handler.post(new Runnable() 
				{
					public void run() 
					{
						listItems = items;
						if(listItems!=null&&listItems.size()>0)
						{
							BindBuss(); 
							
							lltLoad.setVisibility(View.GONE);
							 
							txtMessage.setVisibility(View.VISIBLE);
							 
						}
						else
						{	
						
							// Bound even when empty, so an empty adapter replaces rows left from
							// an earlier load.
							BindBuss();
							
							pbarLoad.setVisibility(View.GONE);  
							
							txtMessage.setVisibility(View.GONE); 
							// checkNet chooses between the network-settings message and the
							// no-orders message; lltLoad stays visible from the loading state.
							if(!checkNet())
								txtInfo.setText("无法连接网络，请检查网络设置！");
							else
								txtInfo.setText("无业务信息！");
							
						}
				
					}
				});
				}
			});
			thread.start();
	}
	
	/**
	 * Appends one map per order to items; a null or empty server list leaves items unchanged.
	 */
	private void GetData(List<Map<String, Object>> items)
	{
		
		//ListItem: fills the caller's new list, which the UI thread takes as listItems when it binds it
		
		//"businessid"：业务流水号；"userid":乘客编号；"fromaddress"：上车地点；"toaddress"：目的地；"calltime"：上车时间；"calltype"：呼叫方式；"price"：预估费用；
		List<OrderInfo> orderList=ServerUtil.getBussList("0");

		if(orderList!=null&&orderList.size()>0)
		{
				for(int i=0;i<orderList.size();i++)
				{
					OrderInfo orderInfo=orderList.get(i);
					 
					//item:
					Map<String, Object> listItem;
					listItem = new HashMap<String, Object>();

					listItem.put("businessid", orderInfo.getBusinessid());
					listItem.put("userid", orderInfo.getUserid());
					listItem.put("fromaddress", orderInfo.getFromaddress());
					listItem.put("toaddress", orderInfo.getToaddress());					
					// Addresses longer than 8 characters are cut to 8 plus "...", so "ABCDEFGHIJ"
					// shows as "ABCDEFGH...". Eight or fewer are kept whole.
					String onad=orderInfo.getFromaddress();
					if(onad.length()>8)
						onad=onad.substring(0, 8)+"...";	
					String offad=orderInfo.getToaddress();
					if(offad.length()>8)
						offad=offad.substring(0, 8)+"...";
					listItem.put("ToAddressName", "从"+onad+"到"+offad); 
					listItem.put("calltime", orderInfo.getCalltime());
					listItem.put("calltimeshow", ServerUtil.getDateName(orderInfo.getCalltime()));
					
					listItem.put("calltype", orderInfo.getCalltype());
					// Only calltype "1" gets the booking icon; any other value, including null,
					// gets the call icon.
					if("1".equals(orderInfo.getCalltype()))
						listItem.put("calltypename", R.drawable.item_book_selector);
					else
						listItem.put("calltypename", R.drawable.item_call_selector);
					
					listItem.put("price", orderInfo.getPrice());	

					listItem.put("city", orderInfo.getCity());
					listItem.put("driverremark", orderInfo.getDriverremark());
					listItem.put("driverassess", orderInfo.getDriverassess());
					listItem.put("userremark", orderInfo.getUserremark());
					listItem.put("userassess", orderInfo.getUserassess());
					
					// Icon choice: bussstate "0" gives orderno; any other state gives ordern when
					// driverassess is "-1" and orderp otherwise, including when it is null.
					if("0".equals(orderInfo.getBussstate()))
					{					
						listItem.put("img", R.drawable.orderno); 
					}
					else
					{
						if(!"-1".equals(orderInfo.getDriverassess()))
								listItem.put("img", R.drawable.orderp);
						else
							listItem.put("img", R.drawable.ordern);
					}	
					
					listItem.put("username", orderInfo.getUsername());
					listItem.put("userphone", orderInfo.getUserphone());
					listItem.put("usercredit", orderInfo.getUsercredit());
					listItem.put("bussstate", orderInfo.getBussstate());
					
					listItem.put("BusinessPrice", orderInfo.getBusinessPrice());
					
					listItem.put("FromLat", orderInfo.getFromLat());
					listItem.put("FromLon", orderInfo.getFromLon());					
					listItem.put("payStatus", orderInfo.getPayStatus());
					
					listItem.put("ReservationType", orderInfo.getBusinessType());
					// Starts at the waiting text, so unknown or null types show the same label as
					// type "0"; type "5" further splits on payStatus "1".
					String rType="等待接单";
					if("0".equals(orderInfo.getBusinessType()))
						rType="等待接单";
					else if("1".equals(orderInfo.getBusinessType()))
						rType="接单成功";
					else if("2".equals(orderInfo.getBusinessType()))
						rType="乘客取消";
					else if("3".equals(orderInfo.getBusinessType()))
						rType="司机取消";
					else if("4".equals(orderInfo.getBusinessType()))
						rType="接单失败";
					else if("5".equals(orderInfo.getBusinessType()))
					{
						if("1".equals(orderInfo.getPayStatus()))
							rType="支付完成";
						else
							rType="支付未完成";					
					}
					listItem.put("ReservationTypeName", rType);	
					listItem.put("opid", orderInfo.getOpid());
					listItem.put("trano", orderInfo.getTrano());	
					listItem.put("BindCard", orderInfo.getBindCard());
					items.add(listItem);
				}
		}

	}
	

	/**
	 * Runs on the AsyncTask's background thread; only builds the adapter, and onPostExecute
	 * attaches it.
	 */
	private void refreshData(List<Map<String, Object>> items)
	{
		GetData(items);
		
		//适配器
		 
		simpleAdapter = new SimpleAdapter(this, items, R.layout.orderitem, 
				//使用orderitem.xml布局文件 
			new String[] {"calltimeshow","calltypename", "ToAddressName","ReservationTypeName"},
			//ListItem的Map组成元素Key
			new int[] {R.id.txtOnTime,R.id.imgType,R.id.txtOffAddress,R.id.txtState} 
			//ListItem的Map组成元素View 	
			); 
		
		
	}
	
	/**
	 * Same key-to-view mapping as refreshData, but over listItems and attached right away, so it
	 * must run on the UI thread.
	 */
	private void BindBuss()
	{
		//适配器
		 
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.orderitem,
				//使用orderitem.xml布局文件
				new String[] {"calltimeshow","calltypename", "ToAddressName","ReservationTypeName"},
				//ListItem的Map组成元素Key
				new int[] {R.id.txtOnTime,R.id.imgType,R.id.txtOffAddress,R.id.txtState}
				//ListItem的Map组成元素View
				);
				mylist.setAdapter(simpleAdapter);
				mylist.setOnItemClickListener(new ItemClickListener());
				
	}
	
	@Override
	protected void onResume()
	{
		// Runs before super.onResume, so every return to this screen reloads the list.
		processData();
		
		super.onResume();
	}
	
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			 // The click position is one above the index in listItems, so position 1 reads the
			 // first order.
			 Map<String, Object> listItem = listItems.get(position - 1 );
			 // The "" + prefix turns each value into a String, with null becoming "null". The
			 // entry order fixes the index each field is sent under in the bussInfo extra.
			 String[] bussInfoArray={""+listItem.get("driverremark"),""+listItem.get("driverassess"),""+listItem.get("userremark"),""+listItem.get("userassess"),
					 ""+listItem.get("calltype"),""+listItem.get("businessid"),
					 ""+listItem.get("calltime"),""+listItem.get("fromaddress"),""+listItem.get("toaddress"),
					 ""+listItem.get("price"),""+listItem.get("username"),""+listItem.get("userphone"),""+listItem.get("usercredit"),
					 ""+listItem.get("bussstate"),""+listItem.get("BusinessPrice"),""+listItem.get("FromLat"),""+listItem.get("FromLon"),
					 ""+listItem.get("ReservationTypeName"),
					 ""+listItem.get("ReservationType"),""+listItem.get("opid"),""+listItem.get("trano"),""+listItem.get("payStatus"),""+listItem.get("BindCard")}
			;
			   
			 Intent intent = new Intent(OrderListActivity.this,OrderInfoActivity.class); 
			 intent.putExtra("bussInfo", bussInfoArray); 			 
			 startActivity(intent); 
			 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);    
			

		}
	}
	
}
