/*
 * Shows a loading message while a background thread submits a rating through
 * ServerUtil.bussAssess. The screen then closes and reports the outcome to the screen that started
 * it: result 1 when the call returns true, result 2 otherwise. The rating data arrives as extras
 * named bussid, remark, pj, fromlon and fromlat.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.idriver.util.ServerUtil;

public class AssessinActivity extends CommonActivity {
	//业务id
	private String bussid = null;

	//备注
	private String remark = null;

	//评价
	private String assess = null;

	//判断是否成功
	private boolean isSaved = false;

	//from longitude
	private String fromlon = null;

	//from latitude
	private String fromlat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		//显示
		TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
		txtMessage.setText("正在提交评价，请稍等...");
		
		//获取传递过来的业务id
		bussid = getIntent().getStringExtra("bussid");
		
		//获取备注
		remark = getIntent().getStringExtra("remark");
		
		//获取评价
		assess = getIntent().getStringExtra("pj");
		
		//获取fromlon
		fromlon = getIntent().getStringExtra("fromlon");
		
		//获取fromlat
		fromlat = getIntent().getStringExtra("fromlat");
		
		//定义处理类
		final Handler handler = new Handler();
		
		//线程
		Thread thread = new Thread(new Runnable() {
			public void run() {
				//连接后台评价接口
				isSaved = ServerUtil.bussAssess(bussid, "".equals(remark) ? "无" : remark, assess, fromlon, fromlat);
				
				//handler返回
				handler.post(new Runnable() {
					public void run(){
						
						//判断是否成功
						if(isSaved){
							Intent intent = new Intent();
							setResult(1, intent);
							
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}else{
							Intent intent = new Intent();
							setResult(2, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
				});
			};
		});
		//启动后台线程
		thread.start();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Only Menu is handled here. Every other key, Back included, returns false without
		// reaching super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			//打开菜单
			openOptionsMenu();
			
			result = true;
		}
		//返回
		return result;
	}
}
