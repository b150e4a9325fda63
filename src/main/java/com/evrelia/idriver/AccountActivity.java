/*
 * Shows the account screen. The phone number and the good, bad and no-show counts are read once
 * from ServerUtil.serviceCenterInfo in onCreate. The balance field is refilled from the same
 * object in onResume, each time the screen comes to the front. Back closes the screen with a fade;
 * the history row and the pay button open PayListActivity and PayActivity over it.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.idriver.util.ServerUtil;

public class AccountActivity extends CommonActivity {
	
	/**
	 * Kept as a field so onResume, which Android runs after onCreate has assigned it, can rewrite
	 * it; a free-money value of 30 shows as 30个.
	 */
	public TextView txtMoney;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		
		//返回
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//消费记录
		LinearLayout btnHistory = (LinearLayout)findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				startActivity(new Intent(AccountActivity.this, PayListActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//添加钱袋
		Button btnPay = (Button)findViewById(R.id.btnPay);
		btnPay.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				startActivity(new Intent(AccountActivity.this, PayActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//账户
		TextView txtPhone = (TextView)findViewById(R.id.txtPhone);
		txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
		
		//评价
		TextView txtAssess = (TextView)findViewById(R.id.txtAssess);
        // With counts 5, 1 and 0 the text reads 好评(5) 差评(1) 失约(0).
        txtAssess.setText("好评(" + ServerUtil.serviceCenterInfo.getGoodAssess() + ") 差评(" +
        		ServerUtil.serviceCenterInfo.getBadAssess() + ") 失约(" +
        		ServerUtil.serviceCenterInfo.getFailure() + ")");
        
        //钱袋
        txtMoney = (TextView)findViewById(R.id.txtMoney);
	}
	
	@Override
	protected void onResume() {
		
		// Re-read here rather than in onCreate, so the balance shown after returning from the pay
		// screen comes from the current value in serviceCenterInfo.
		txtMoney.setText(ServerUtil.serviceCenterInfo.getFreeMoney() + "个");
		super.onResume();
	}
}
