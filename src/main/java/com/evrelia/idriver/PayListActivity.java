/*
 * Shows the user's consumption records from ServerUtil.getPayList in a pull-to-refresh list. Each
 * onResume runs processData, which fetches on a worker thread and binds on the main thread through
 * a Handler. A pull instead starts an AsyncTask that waits one second, rebuilds listItems and
 * simpleAdapter through refreshData, then attaches the adapter. Both paths share the fields
 * listItems and simpleAdapter, and the lltLoad panel serves as both the loading indicator and the
 * empty-state message.
 */
package com.evrelia.idriver;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.idriver.dto.PayInfo;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义消费列表页面
 */
public class PayListActivity extends CommonActivity {
	private SimpleAdapter simpleAdapter = null;

	/**
	 * Rows handed to the adapter; each map holds the keys phone, date, mode and money, built in
	 * GetData.
	 */
	private List<Map<String, Object>> listItems = null;

	private MyListView mylist = null;
	
	private TextView txtMessage = null;

	private LinearLayout lltLoad;

	private ProgressBar pbarLoad;

	private TextView txtInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paylist);
		
		txtMessage=(TextView)findViewById(R.id.txtMessage);
		mylist = (MyListView) findViewById(R.id.mylist);

		lltLoad = (LinearLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				PayListActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Pull-to-refresh path: refreshData runs off the main thread, so the adapter is attached
		// only in onPostExecute, which must also call onRefreshComplete to end the list's refresh
		// state.
		mylist.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Keeps the refresh indicator on screen for at least one second, even
							// when the server answers at once.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}

						refreshData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mylist.setAdapter(simpleAdapter);
						mylist.onRefreshComplete();
						
						if (listItems != null && listItems.size() > 0) {
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							// An empty result on refresh shows only the no-records text; unlike
							// processData, this path does not consult checkNet.
							txtInfo.setText("无消费记录！");

							lltLoad.setVisibility(View.VISIBLE);
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
						}
					}
				}.execute((Void) null);
			}
		});
	}

	/**
	 * 处理数据
	 */
	private void processData() {
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");

		// Created on the calling main thread, so the posted Runnable updates views there after the
		// worker's network call.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				final List<Map<String, Object>> items = GetData();

				handler.post(new Runnable() {
					public void run() {
						listItems = items;
						if (listItems != null && listItems.size() > 0) {
							BindPay();
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							// Bound even when empty, so the list drops any rows from an earlier
							// load; checkNet then picks between the network-error text and the
							// no-records text.
							BindPay();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
							if (!checkNet()) {
								txtInfo.setText("无法连接网络，请检查网络设置！");
							} else {
								txtInfo.setText("无消费记录！");
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * 获取数据
	 */
	private List<Map<String, Object>> GetData() {
		// A new list on every call, filled here and handed to the caller, so a load that runs
		// beside another never changes a list already bound. A null or empty server result leaves
		// it empty.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		List<PayInfo> myList = ServerUtil.getPayList();
		if (myList != null && myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				PayInfo payInfo = myList.get(i);

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("phone", payInfo.getIEAccount());
				listItem.put("date", payInfo.getIEDate());
				listItem.put("mode", payInfo.getIEMode());
				// The amount is stored as text with a unit suffix, e.g. 50 becomes "50" followed
				// by the suffix.
				listItem.put("money", payInfo.getIEMoney() + "魔豆");
				listItems.add(listItem);
			}
		}
		return listItems;
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		listItems = GetData();

		// The from and to arrays pair by index: phone to txtPhone, date to txtDate, mode to
		// txtMode, money to txtMoney. The keys must match those put in GetData.
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.payitem,
				new String[] { "phone", "date", "mode", "money" }, new int[] {
						R.id.txtPhone, R.id.txtDate, R.id.txtMode,
						R.id.txtMoney });
	}

	/**
	 * 绑定消费记录
	 */
	private void BindPay() {
		// Uses the same mapping as refreshData but also attaches the adapter to the list, so it
		// must run on the main thread.
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.payitem,
				new String[] { "phone", "date", "mode", "money" }, new int[] {
						R.id.txtPhone, R.id.txtDate, R.id.txtMode,
						R.id.txtMoney });

		mylist.setAdapter(simpleAdapter);
	}

	@Override
	protected void onResume() {
		// Reloads every time the screen is shown again, not only on first creation.
		processData();
		super.onResume();
	}
}
