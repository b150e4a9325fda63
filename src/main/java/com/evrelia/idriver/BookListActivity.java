/*
 * Lists the driver's bookings and opens the details screen for the tapped one. Each onResume calls
 * processData, which shows a loading panel and fills a new list of row maps on a plain thread
 * through GetData. It then posts back to the UI thread to store that list in listItems and bind it
 * with BindBuss. Pull-to-refresh does the same through an AsyncTask: refreshData builds the rows
 * and adapter off the UI thread, and onPostExecute attaches them. Each row map carries the three
 * shown texts plus every field the details screen needs, packed into a string array when a row is
 * tapped.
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

/*
 * 预约单列表
 */
public class BookListActivity extends CommonActivity {

	/**
	 * Rebuilt by BindBuss and refreshData on every load, each time over the list that becomes
	 * listItems.
	 */
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Holds the rows currently bound. The click handler indexes into it, so it must be the same
	 * list the adapter shows.
	 */
	private List<Map<String, Object>> listItems = null;
	private MyListView mylist = null;
	private TextView txtMessage = null;
	private RelativeLayout lltLoad;
	private ProgressBar pbarLoad;
	private TextView txtInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.booklist);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		txtMessage = (TextView) findViewById(R.id.txtMessage);

		mylist = (MyListView) findViewById(R.id.mylist);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		// A refresh fetches into its own list, so the bound rows stay untouched until
		// onPostExecute swaps the list and adapter together.
		mylist.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The one-second sleep delays the fetch, and an interrupt is only
							// printed.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						refreshData(items);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						listItems = items;
						mylist.setAdapter(simpleAdapter);
						mylist.setOnItemClickListener(new ItemClickListener());
						mylist.onRefreshComplete();
						// An empty result shows the no-bookings text in the load panel with the
						// spinner hidden. Unlike processData, this path does not test the network.
						if (listItems == null || listItems.size() <= 0) {
							txtInfo.setText("无预约信息！");
							lltLoad.setVisibility(View.VISIBLE);
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
						} else {
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						}
					}

				}.execute();
			}
		});
	}

	/**
	 * Called from every onResume, so returning from the details screen reloads the whole list from
	 * the server.
	 */
	private void processData() {
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");
		final Handler handler = new Handler();
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// GetData runs on this worker thread. The view updates are posted to the handler
				// created on the UI thread, which owns the views.
				GetData(items);
				handler.post(new Runnable() {
					public void run() {
						listItems = items;
						if (listItems == null || listItems.size() <= 0) {
							// An empty list is still bound so earlier rows disappear, and checkNet
							// then picks between the network message and the no-bookings message.
							BindBuss();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);

							if (!checkNet()) {
								txtInfo.setText("无法连接网络，请检查网络设置！");
							} else {
								txtInfo.setText("无预约信息！");
							}
						} else {
							BindBuss();
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						}
					}
				});

			}
		});
		thread.start();
	}

	private void GetData(List<Map<String, Object>> items) {
		// Fills the caller's new list, which the UI thread takes as listItems when it binds it, so
		// an empty or null server result shows as no bookings.
		// 得到预约单列表
		List<OrderInfo> bussList = ServerUtil.getBussList("1");
		// 处理预约单列表
		if (bussList != null && bussList.size() > 0) {
			for (int i = 0; i < bussList.size(); i++) {
				OrderInfo bussInfo = bussList.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();
				// 用户ID
				listItem.put("UserID", bussInfo.getUserid());
				// 司机ID
				listItem.put("DriverID", ServerUtil.serviceCenterInfo.getUserID());
				// 预约ID
				listItem.put("ReservationID", bussInfo.getBusinessid());
				// 预约类型
				listItem.put("ReservationType", bussInfo.getBusinessType());
				// 预约类型名
				String rType = "等待接单";
				// Status codes 0 to 5 map to waiting, accepted, passenger cancelled, driver
				// cancelled, failed and completed. Any other code keeps the waiting label set
				// above.
				if ("0".equals(bussInfo.getBusinessType())) {
					rType = "等待接单";
				} else if ("1".equals(bussInfo.getBusinessType())) {
					rType = "接单成功";
				} else if ("2".equals(bussInfo.getBusinessType())) {
					rType = "乘客取消";
				} else if ("3".equals(bussInfo.getBusinessType())) {
					rType = "司机取消";
				} else if ("4".equals(bussInfo.getBusinessType())) {
					rType = "接单失败";
				} else if ("5".equals(bussInfo.getBusinessType())) {
					rType = "接单完成";
				}
				listItem.put("ReservationTypeName", rType);
				// 经度
				listItem.put("Lon", bussInfo.getLon());
				// 纬度
				listItem.put("Lat", bussInfo.getLat());
				// 来点地址
				listItem.put("FromAddress", bussInfo.getFromaddress());
				// 送达地址
				listItem.put("ToAddress", bussInfo.getToaddress());
				// 显示地址：从 ** 到 **
				String onad = bussInfo.getFromaddress();
				// Each address is cut to its first 8 characters plus "...", so a 12-character
				// pickup shows 8 characters and then the dots. Shorter addresses stay whole, and
				// the full texts are kept under FromAddress and ToAddress.
				if (onad.length() > 8) {
					onad = onad.substring(0, 8) + "...";
				}
				String offad = bussInfo.getToaddress();
				if (offad.length() > 8) {
					offad = offad.substring(0, 8) + "...";
				}
				listItem.put("ToAddressName", "从" + onad + "到" + offad);

				listItem.put("CallTime", bussInfo.getCalltime());
				listItem.put("CallTimeshow",
						ServerUtil.getDateName(bussInfo.getCalltime()));

				listItem.put("Price", bussInfo.getPrice());
				listItem.put("City", bussInfo.getCity());

				// 服务中心编号
				listItem.put("Suid", ServerUtil.serviceCenterInfo.getSuid());
				// Suid, Vname, DriverID, DriverName and Phone come from the logged-in service
				// center info, so they are the same for every row.
				listItem.put("Vname", ServerUtil.serviceCenterInfo.getVname());
				// 司机名
				listItem.put("DriverName", ServerUtil.serviceCenterInfo.getName());
				// 司机电话
				listItem.put("Phone",
						ServerUtil.serviceCenterInfo.getPhone());
				// 乘客名
				listItem.put("UserName", bussInfo.getUsername());
				// 乘客电话
				listItem.put("UserPhone", bussInfo.getUserphone());
				listItem.put("FromLat", bussInfo.getFromLat());
				listItem.put("FromLon", bussInfo.getFromLon());
				// 司机评价
				listItem.put("driverremark", bussInfo.getDriverremark());
				listItem.put("driverassess", bussInfo.getDriverassess());
				// 乘客评价
				listItem.put("userremark", bussInfo.getUserremark());
				listItem.put("userassess", bussInfo.getUserassess());

				// 运营商id
				listItem.put("opid", bussInfo.getOpid());

				// 流水号
				listItem.put("trano", bussInfo.getTrano());

				items.add(listItem);
			}
		}
	}

	/**
	 * Runs on the AsyncTask's background thread. It builds the adapter over the given list but
	 * leaves attaching it to onPostExecute.
	 */
	private void refreshData(List<Map<String, Object>> items) {
		GetData(items);
		simpleAdapter = new SimpleAdapter(BookListActivity.this, items,
				R.layout.bookitem, new String[] { "CallTimeshow",
						"ToAddressName", "ReservationTypeName" }, new int[] {
						R.id.txtOnTime, R.id.txtOffAddress, R.id.txtState });
	}

	/**
	 * Binds listItems to the bookitem layout, showing the time, the from-to text and the status
	 * name, and re-attaches the click handler.
	 */
	private void BindBuss() {
		simpleAdapter = new SimpleAdapter(BookListActivity.this, listItems,
				R.layout.bookitem, new String[] { "CallTimeshow",
						"ToAddressName", "ReservationTypeName" }, new int[] {
						R.id.txtOnTime, R.id.txtOffAddress, R.id.txtState });
		mylist.setAdapter(simpleAdapter);
		mylist.setOnItemClickListener(new ItemClickListener());
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表首行为下拉刷新头部，故位置减一
			Map<String, Object> listItem = listItems.get(position - 1);

			// The index order here is the layout BookInfoActivity reads: 7 and 8 are the start
			// latitude and longitude, and 15 is the raw status code, while 2 holds only its name.
			// "" + value turns a missing or null field into the text "null".
			String[] bussInfoArray = new String[] {
					"" + listItem.get("ReservationID"),// 0订单号
					"" + listItem.get("CallTime"), "" + listItem.get("ReservationTypeName"),// 2接单状态
					"" + listItem.get("FromAddress"), // 3上车地点
					"" + listItem.get("ToAddress"), // 4下车地点
					"" + listItem.get("UserName"), // 5乘客名
					"" + listItem.get("UserPhone"),// 6乘客电话
					"" + listItem.get("FromLat"), "" + listItem.get("FromLon"),// 8起点经度
					"" + listItem.get("driverremark"),// 9司机评价原因
					"" + listItem.get("driverassess"),// 10司机评价
					"" + listItem.get("userremark"),// 11用户评价原因 
					"" + listItem.get("userassess"),// 12用户评价 
					"" + listItem.get("opid"),// 13运营商id 
					"" + listItem.get("trano"),// 14流水号
					"" + listItem.get("ReservationType")// 15类别 
					};

			Intent intent = new Intent(BookListActivity.this,
					BookInfoActivity.class);
			intent.putExtra("bussInfo", bussInfoArray);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	@Override
	protected void onResume() {
		// 加载Data
		processData();
		super.onResume();
	}
}
