/*
 * Shows one month's fee records as a list with a total and an unpaid total. sdate holds the month
 * shown. A horizontal fling moves it by a month and reloads through processData. Pull-to-refresh
 * reloads the same month with an AsyncTask. Both loaders capture sdate before fetching and drop a
 * result whose captured Date is no longer the current sdate object, so a late reply for an old
 * month is never shown. refreshData, BindFee and BindNoFee rebuild listItems, simpleAdapter, money
 * and unpaidMoney, which formatTotal then prints.
 */
package com.evrelia.idriver;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.idriver.dto.FeeInfo;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费View
 */
public class FeeActivity extends CommonActivity implements GestureDetector.OnGestureListener {

	private GestureDetector detector;// 手势识别器

	private SimpleAdapter simpleAdapter = null;

	private List<Map<String, Object>> listItems = null;

	private TextView txtDate;
	private TextView txtMoney;
	private ProgressBar pbarLoad;
	private TextView txtInfo;
	private LinearLayout lltLoad;

	/**
	 * moveDate always assigns a new Date object, so the loaders' identity check day != sdate
	 * notices every month change.
	 */
	private Date sdate;

	private List<FeeInfo> lst = null;

	private MyListView mylist = null;

	private int money;
	private int unpaidMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee);

		// 滑屏手势检测
		detector = new GestureDetector(this);

		txtDate = (TextView) findViewById(R.id.txtDate);
		txtMoney = (TextView) findViewById(R.id.txtMoney);
		mylist = (MyListView) findViewById(R.id.mylist);
		lltLoad = (LinearLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		sdate = new Date();

		// 处理数据
		processData();

		mylist.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Waits 1 s, then fetches off the main thread. lst, the totals and the adapter are
				// set only in onPostExecute on the main thread.
				final Date day = sdate;
				// Builds a new task on each pull, because an AsyncTask runs only once.
				new AsyncTask<Void, Void, List<FeeInfo>>() {
					protected List<FeeInfo> doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return ServerUtil.GetFee(formatDate(day) + "-01");
					}

					protected void onPostExecute(List<FeeInfo> result) {
						if (day != sdate) {// 月份已变，丢弃
							mylist.onRefreshComplete();
							return;
						}
						lst = result;
						// When the result is empty, lltLoad keeps whatever state it already had;
						// only a non-empty list hides it.
						refreshData();
						if (lst != null && lst.size() > 0) {
							lltLoad.setVisibility(View.GONE);
						}
						txtDate.setText(formatDate(sdate));
						txtMoney.setText(formatTotal());
						mylist.setAdapter(simpleAdapter);
						mylist.setOnItemClickListener(new ItemClickListener());

						mylist.onRefreshComplete();
					}
				}.execute((Void) null);
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * Shows the loading panel, then fetches on a plain thread and applies the result through a
	 * Handler made on the calling thread.
	 */
	private void processData() {
		// 数据加载
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");

		final Handler handler = new Handler();
		// Captured before the thread starts, so the check in the posted runnable compares against
		// the month requested here.
		final Date day = sdate;
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				// The query date is the first day of the month, "yyyy-MM-01". The result is kept
				// only while its month is still the one shown.
				final List<FeeInfo> result = ServerUtil.GetFee(formatDate(day) + "-01");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (day != sdate) {// 月份已变，丢弃
							return;
						}
						lst = result;
						txtDate.setText(formatDate(sdate));
						// A null or empty result leaves the panel visible with the no-data text
						// and the spinner hidden.
						if (lst == null || lst.size() <= 0) {
						// 绑定空数据
						BindNoFee();

						pbarLoad.setVisibility(View.GONE);
						txtInfo.setText("无缴费信息！");
						} else {
							BindFee();
							lltLoad.setVisibility(View.GONE);
						}

					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Builds the rows and totals without touching any view. The refresh path sets the adapter and
	 * texts itself afterwards.
	 */
	private void refreshData() {
		money = 0;
		unpaidMoney = 0;

		// 创建要显示的数据
		listItems = new ArrayList<Map<String, Object>>();
		if (lst != null && lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				FeeInfo feeinfo = lst.get(i);
				// The fee must be an integer string; anything else makes parseInt throw
				// NumberFormatException. For example fees "100" with status "0" and "200" with
				// status "1" give money 300 and unpaidMoney 100.
				money += Integer.parseInt(feeinfo.getFee());
				// Status "0" means unpaid. Such a fee counts in both money and unpaidMoney.
				if ("0".equals(feeinfo.getStatus())) {
					unpaidMoney += Integer.parseInt(feeinfo.getFee());
				}

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", feeinfo.getFromType() + ("0".equals(feeinfo.getStatus()) ? "【未交】" : "【已交】"));
				listItem.put("price", "￥" + feeinfo.getFee());
				listItems.add(listItem);
			}
		}

		// 创建适配器
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.feeitem, new String[] { "name", "price" }, new int[] { R.id.txtName, R.id.txtPrice });
	}

	/**
	 * Resets the totals, so the label reads "合计:0元" over an empty list.
	 */
	private void BindNoFee() {
		money = 0;
		unpaidMoney = 0;
		// 创建要显示的数据
		listItems = new ArrayList<Map<String, Object>>();

		// 创建适配器
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.feeitem, new String[] { "name", "price" }, new int[] { R.id.txtName, R.id.txtPrice });
		mylist.setAdapter(simpleAdapter);
		txtMoney.setText(formatTotal());

	}

	/**
	 * Same row and total building as refreshData, but it also binds the adapter, click listener
	 * and total text. Callers must have checked that lst is non-null.
	 */
	private void BindFee() {
		// 创建要显示的数据
		listItems = new ArrayList<Map<String, Object>>();
		money = 0;
		unpaidMoney = 0;
		for (int i = 0; i < lst.size(); i++) {
			FeeInfo feeinfo = lst.get(i);
			money += Integer.parseInt(feeinfo.getFee());
			if ("0".equals(feeinfo.getStatus())) {
				unpaidMoney += Integer.parseInt(feeinfo.getFee());
			}

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("name", feeinfo.getFromType() + ("0".equals(feeinfo.getStatus()) ? "【未交】" : "【已交】"));
			listItem.put("price", "￥" + feeinfo.getFee());
			listItems.add(listItem);
		}

		// 创建适配器
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.feeitem, new String[] { "name", "price" }, new int[] { R.id.txtName, R.id.txtPrice });
		mylist.setAdapter(simpleAdapter);
		mylist.setOnItemClickListener(new ItemClickListener());

		txtMoney.setText(formatTotal());

	}

	/**
	 * Every touch goes to the detector before normal dispatch, so a fling is caught even over the
	 * list. The method returns false whatever happened.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe needs more than 120 px of horizontal travel. A left swipe is ignored when the
		// shown month equals the current month.
		if (e1.getX() - e2.getX() > 120) {
			// 向左滑动：下一个月，不超过当前月
			if (!formatDate(new Date()).equals(formatDate(sdate))) {
				moveDate(1);
				processData();
				return true;
			}
		} else if (e1.getX() - e2.getX() < -120) {
			// 向右滑动：上一个月
			moveDate(-1);
			processData();
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * months is a month offset. Calendar clamps the day, e.g. the 31st minus one month becomes the
	 * last day of the shorter month.
	 */
	private void moveDate(int months) {
		// 按月偏移日期
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdate);
		// A negative value moves back.
		cal.add(Calendar.MONTH, months);
		sdate = cal.getTime();
	}

	private String formatDate(Date idate) {
		// Uses the default locale. The same pattern is used for the title and, with "-01" added,
		// for the query date.
		return new SimpleDateFormat("yyyy-MM").format(idate);
	}

	/**
	 * E.g. money 300 and unpaidMoney 100 give "合计:300元  未交:100元". With unpaidMoney 0 it gives "合计:300元".
	 */
	private String formatTotal() {
		String imoney = "";
		if (unpaidMoney == 0) {
			imoney = money + "";
		} else {
			imoney = money + "元  " + "未交:" + unpaidMoney;
		}
		return "合计:" + imoney + "元";
	}

	/**
	 * @description 列表单击事件
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Row taps are accepted but do nothing.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}
}
