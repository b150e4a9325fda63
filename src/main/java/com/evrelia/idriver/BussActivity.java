/*
 * Shows one day's business records in a pull-to-refresh list, with the shown date and a
 * count-and-total line above it. sdate is the shared state. processData and the refresh listener
 * each capture it, fetch through ServerUtil.GetBuss off the main thread, and keep the result on
 * the UI thread only if sdate is still that same object. A horizontal fling moves sdate by one day
 * and fetches again. BindBuss, BindNoBuss and refreshData each rebuild money, busscount, listItems
 * and simpleAdapter from lst.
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

import com.evrelia.idriver.dto.BussInfo;
import com.evrelia.idriver.ui.MyListView;
import com.evrelia.idriver.util.ServerUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BussActivity extends CommonActivity implements GestureDetector.OnGestureListener{
	//定义手势检测器实例
	private GestureDetector detector;
	
	/**
	 * sdate is always replaced by a new Date object and never changed in place, which is what
	 * makes the identity checks against captured copies work.
	 */
	private Date sdate;//当前显示日期
	/**
	 * formatTotal reads money and busscount, so they must be rebuilt before it is called.
	 */
	private double money;//当前所有业务价格
	private int busscount;//当前所有业务条数
	
	private TextView txtDate,txtMoney,txtInfo;
	private LinearLayout lltLoad;
	private ProgressBar pbarLoad;
	
	private SimpleAdapter simpleAdapter = null;
	private List<Map<String, Object>>  listItems = null;
	private List<BussInfo>lst = null;
	private MyListView mylist=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buss);
		
		detector = new GestureDetector(this);//创建手势检测器
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtMoney = (TextView)findViewById(R.id.txtMoney);
		
		mylist = (MyListView) findViewById(R.id.mylist );
		
		lltLoad = (LinearLayout)findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar)findViewById(R.id.pbarLoad);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		
		// sdate starts on today, and a forward fling is refused while sdate formats to today's
		// date.
		sdate = new Date();
		
		//获取数据
		processData();
		
		//实现下拉刷新监听
		mylist.setonRefreshListener(new MyListView.OnRefreshListener() {  
			public void onRefresh() {  
				// day is captured so onPostExecute can tell whether a fling replaced sdate during
				// the fetch. The check is by reference, so any move discards the result, even one
				// that comes back to the same day.
				final Date day = sdate;
				new AsyncTask<Void, Void, List<BussInfo>>() {  
					protected List<BussInfo> doInBackground(Void... params) {  
						try {  
							// If the sleep is interrupted, the exception is only printed and the
							// fetch still runs.
							Thread.sleep(1000);  
						} catch (Exception e) {  
							e.printStackTrace();  
						}  
						// Only the fetch runs off the main thread. lst, the totals, the adapter and the
						// views are set in onPostExecute.
						return ServerUtil.GetBuss(formatDate(day));  
					}  
					@Override  
					protected void onPostExecute(List<BussInfo> result) {  
						if(day!=sdate)//日期已变，丢弃
						{
							// onRefreshComplete is still called when the result is dropped, so the
							// refresh ends either way.
							mylist.onRefreshComplete();
							return;
						}
						lst = result;
						refreshData();
						// The overlay is hidden only when rows arrived. With an empty result it
						// keeps whatever state processData left.
						if(busscount>0)
						{
							lltLoad.setVisibility(View.GONE);
						}
						//更新数据
						txtDate.setText(formatMonthDay(sdate));
						txtMoney.setText(formatTotal());
						// refreshData built a new adapter, so it is attached again here.
						mylist.setAdapter(simpleAdapter);  
						mylist.setOnItemClickListener(new ItemClickListener());  
						//通知listView刷新数据完毕；  
						mylist.onRefreshComplete();  
					}  
				}.execute((Void) null);  
			}  
		});  
		
		//返回按钮
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});	
	}

	
	/**
	 * The Handler is created on the main thread, because onCreate and onFling call this method
	 * there, so the posted runnable runs where views may be touched.
	 */
	private void processData() {
		//显示加载页面
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");
		
		final Handler handler = new Handler();
		final Date day = sdate;
		
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run()
			{
				// The network call runs on this worker thread. The posted runnable on the UI thread
				// keeps the result only while its day is still the one shown.
				final List<BussInfo> result = ServerUtil.GetBuss(formatDate(day));
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A fling during the fetch replaced sdate, so this result is for another
						// day. The overlay stays until the newer fetch answers.
						if(day!=sdate)//日期已变，丢弃
						{
							return;
						}
						lst = result;
						txtDate.setText(formatMonthDay(sdate));//更新显示日期
						
						// Null and empty results are treated the same way. The progress bar hides,
						// but the overlay stays with a message chosen by checkNet().
						if(lst==null || lst.size()<=0)
						{
							BindNoBuss();//没有业务
							pbarLoad.setVisibility(View.GONE);
							if(!checkNet())
							{
								txtInfo.setText("无法连接网络，请检查网络设置！");
							}
							else
							{
								txtInfo.setText("无业务信息！");
							}
						}
						else
						{
							BindBuss();//有业务
							lltLoad.setVisibility(View.GONE);
						}
					}
				});		
			}
		});
		thread.start();	
	}
	
	
	/**
	 * Repeats the BindBuss totals and rows from lst but does not touch views. An empty result leaves
	 * an empty adapter without the no-data message.
	 */
	private void refreshData()
	{
		money = 0;//清零
		busscount = 0;
		listItems = new ArrayList<Map<String, Object>>();
		
		
		if(lst!=null && lst.size()>0)
		{
			busscount = lst.size();
			//循环查找业务
			for(int i=0;i<lst.size();i++)
			{
				BussInfo bussinfo = lst.get(i);
				// A price that is not a number makes parseDouble throw NumberFormatException,
				// which stops the rebuild.
				money = money + Double.parseDouble(bussinfo.getPrice());//累加金额

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("oninfo", bussinfo.getOnDate()+"  "+bussinfo.getOnAddress());
				// An empty off date becomes ten spaces in front of the off address. Any other
				// value is used as it is.
				listItem.put("offinfo", ("".equals(bussinfo.getOffDate())?"          ":bussinfo.getOffDate())+"  "+bussinfo.getOffAddress());
				listItem.put("img", R.drawable.cash);
				// The price is shown with one decimal: "8" becomes 8.0 and "12.34" becomes 12.3.
				listItem.put("price", new java.text.DecimalFormat("0.0").format(Double.parseDouble(bussinfo.getPrice())));
				listItems.add(listItem);
			}
			
		}
		simpleAdapter = new SimpleAdapter(this,listItems,R.layout.bussitem,new String[]{"oninfo","offinfo","img","price"}, new int[]{R.id.txtOnInfo,R.id.txtOffInfo,R.id.imgPrice,R.id.txtPrice});
	}
	
	
	//没有业务(空数据)
	private void BindNoBuss(){
		// Clears the totals and attaches an empty adapter, so the list is empty and the total line
		// shows zero before processData writes its message.
		money = 0;//清零
		busscount = 0;
		listItems = new ArrayList<Map<String, Object>>();
		simpleAdapter = new SimpleAdapter(this,listItems,R.layout.bussitem,new String[]{"oninfo","offinfo","img","price"}, new int[]{R.id.txtOnInfo,R.id.txtOffInfo,R.id.imgPrice,R.id.txtPrice});
	
		//加载业务装载到listview
		mylist.setAdapter(simpleAdapter);
		
		//设置其他值
		txtMoney.setText(formatTotal());
	}
	
	//绑定业务
	private void BindBuss(){
		listItems = new ArrayList<Map<String, Object>>();
		money = 0;//清零
		// lst must be non-null here. processData calls this only after checking that lst has rows.
		busscount = lst.size();
		//循环查找业务
		for(int i=0;i<lst.size();i++)
		{
			BussInfo bussinfo = lst.get(i);
			money = money + Double.parseDouble(bussinfo.getPrice());//累加金额

			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("oninfo", bussinfo.getOnDate()+"  "+bussinfo.getOnAddress());
			listItem.put("offinfo", ("".equals(bussinfo.getOffDate())?"          ":bussinfo.getOffDate())+"  "+bussinfo.getOffAddress());
			listItem.put("img", R.drawable.cash);
			listItem.put("price", new java.text.DecimalFormat("0.0").format(Double.parseDouble(bussinfo.getPrice())));
			listItems.add(listItem);
		}
		simpleAdapter = new SimpleAdapter(this,listItems,R.layout.bussitem,new String[]{"oninfo","offinfo","img","price"}, new int[]{R.id.txtOnInfo,R.id.txtOffInfo,R.id.imgPrice,R.id.txtPrice});
		
		//加载业务装载到listview
		mylist.setAdapter(simpleAdapter);
		mylist.setOnItemClickListener(new ItemClickListener()); 
		
		//设置其他值
		txtMoney.setText(formatTotal());
	}
	
	//listview绑定事件
	private final class ItemClickListener implements AdapterView.OnItemClickListener{		
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){			
		}		
	}
	
	//屏幕滑动事件处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Every touch reaches the detector before normal dispatch, so a fling is seen even when
		// the list handles the event. The method always returns false.
		this.detector.onTouchEvent(ev);//让软件能够对手势进行识别
		super.dispatchTouchEvent(ev);
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		//参数说明
		//e1：第1个ACTION_DOWN MotionEvent
		//e2：最后一个ACTION_MOVE MotionEvent
		//velocityX：X轴上的移动速度，像素/秒
		//velocityY：Y轴上的移动速度，像素/秒
		boolean isFling = true;
		// Only the horizontal gap counts, and velocity is ignored. With e1 at x=400 and e2 at
		// x=250 the gap is 150, which is over 120, so the day moves one later unless sdate is
		// already today. A gap under -120 moves one day earlier, with no limit.
		if(e1.getX()-e2.getX() > 120 &&  formatDate(new Date()).equals(formatDate(sdate))==false) //画面切换
		{
			//日期向前一天
			moveDate(1);
			processData();
		}
		else if(e1.getX()-e2.getX() < -120) //画面切换
		{
			//日期向后一天
			moveDate(-1);
			processData();
		}
		else
		{
			isFling = false;
		}
		return isFling;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	//设置日期
	private void moveDate(int days){
		// Positive days move later, negative earlier. Calendar carries over month and year ends.
		Calendar cal = Calendar.getInstance();
        cal.setTime(sdate);
        cal.add(Calendar.DAY_OF_MONTH, days);       
        sdate = cal.getTime();
	}
	
	//格式化显示日期
	private String formatDate(Date idate){
		// This yyyy-MM-dd text is both the key sent to GetBuss and the value onFling compares to
		// decide whether sdate is today.
		return new SimpleDateFormat("yyyy-MM-dd").format(idate);
	}
	
	//格式化显示日期
	private String formatMonthDay(Date idate){
		return new SimpleDateFormat("MM-dd").format(idate);
	}
	
	private String formatTotal(){
		String imoney =""; 
		if(this.money==0)
		{
			imoney = "0";
		}
		else
		{
			imoney = new java.text.DecimalFormat("0.0").format(this.money);
		}
		// With busscount 2 and prices "10" and "2.5", money is 12.5 and the result is 合计:2笔,
		// 12.5元. A zero total prints 0 rather than 0.0.
		return "合计:" + this.busscount + "笔, " +imoney + "元";
	}

}
