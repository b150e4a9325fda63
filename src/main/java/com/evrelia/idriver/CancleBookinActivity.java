/*
 * Cancels a booking, or an order when the onecall extra is 1, and shows a waiting message while
 * ServerUtil.orderDel runs on a worker thread. A non-empty reply is taken as the new reservation
 * number. It is stored in ServerUtil.serviceCenterInfo, MainActivity.SetBookNum updates the shown
 * number, and the screen ends with result code 4. The extras are read into fields before the
 * thread starts, because the thread reads those fields.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.util.ServerUtil;

//加载画面
public class CancleBookinActivity extends CommonActivity  {
	private String bussid;//业务id
	private String opid;
	private String trano;
	private String fromlon;
	private String fromlat;
	private String booknum;//预约编号
	/**
	 * stype is passed to orderDel. Only an onecall extra equal to 1 switches it to "0"; a missing
	 * extra reads as 0 and keeps "1".
	 */
	private String stype = "1";//取消类型：1-预约，0-订单
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        
        //状态栏信息
        TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
        txtMessage.setText("正在取消预约，请稍等...");
        
        //一呼通知消息
        int onecall = this.getIntent().getIntExtra("onecall", 0);
        if(onecall == 1){
        	txtMessage.setText("正在取消订单，请稍等...");
        	stype = "0";
        }
        
        bussid = this.getIntent().getStringExtra("bussid");//预约id
        opid = this.getIntent().getStringExtra("opid");
        trano = this.getIntent().getStringExtra("trano");
        fromlon = this.getIntent().getStringExtra("fromlon");//起点经度
        fromlat = this.getIntent().getStringExtra("fromlat");//起点纬度
        
        final Handler handler = new Handler();//更新主线程
        //后台线程提交取消请求
        Thread thread = new Thread(new Runnable(){
			@Override
			public void run() 
			{
				booknum = ServerUtil.orderDel(bussid, stype, opid, trano, fromlon, fromlat);
				handler.post(new Runnable() {					
					@Override
					public void run() {	
						//判断是否成功
						if(booknum!=null && !"".equals(booknum))
						{
							ServerUtil.serviceCenterInfo.setReservationNumber(booknum);//重新设置预约编号
							MainActivity.SetBookNum();//更新预约底部显示
							toast("操作成功", false, Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							setResult(4, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
						}
						else
						{
							// On failure the toast closes the screen; nothing is retried.
							toast("操作失败", true, Toast.LENGTH_LONG);
						}
					}
				});	
			}
		});	
    	thread.start();//启动线程		
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg = false;
		// Only the menu key is handled, by opening the options menu. Every other key returns false
		// without calling super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_MENU)//菜单键
		{
			openOptionsMenu();
			flg = true;
		}
		return flg;
	}
}
