/*
 * Displays the logged-in driver's profile from the shared ServerUtil.serviceCenterInfo object and
 * links each row to its own editing screen. onCreate binds the views, wires each row to its
 * activity, and fills the rating counts and points once. onResume refills the editable fields each
 * time the screen comes back to the front, so values changed in EditNameActivity, EditSexActivity
 * and the other editors show when the user returns. The screen only reads serviceCenterInfo and
 * never writes to it.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.idriver.activity.BindBankCardActivity;
import com.evrelia.idriver.util.ServerUtil;

public class RegInfoActivity extends CommonActivity{

	/* 声明 <begin> */
	//布局控件
    private TextView txtName;
    private TextView txtSex;
    private TextView txtPhone;
    private TextView txtMail;
    private TextView txtSign;
    private LinearLayout btnName;
    private LinearLayout btnSex;
    private LinearLayout btnPhone;
    private LinearLayout btnMail;
    private LinearLayout btnSign;
    private LinearLayout btnBank;
    private LinearLayout btnPersonPoint;
    private TextView textPersonPoint;
    private TextView txtArea;
    private TextView txtCertCard;
    private TextView txtVname;
    private TextView txtBank;
    /* 声明 <end> */
	
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.reginfo);
        
        //获取系统控件
        Button btnBack = (Button) findViewById(R.id.btnBack);
        
        //设置控件监听
        btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        //获取控件句柄
        this.txtName = (TextView) findViewById(R.id.txtName);
        this.txtSex = (TextView) findViewById(R.id.txtSex);
        this.txtPhone = (TextView) findViewById(R.id.txtPhone);
        this.txtMail = (TextView) findViewById(R.id.txtMail);
        this.txtSign = (TextView) findViewById(R.id.txtSign);
        this.txtArea = (TextView) findViewById(R.id.txtArea);
        this.txtCertCard = (TextView) findViewById(R.id.txtCertCard);
        this.txtVname = (TextView) findViewById(R.id.txtVname);
        this.txtBank = (TextView) findViewById(R.id.txtBank);

        
        btnName = (LinearLayout) findViewById(R.id.btnName);
        btnName.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,EditNameActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        btnSex = (LinearLayout) findViewById(R.id.btnSex);
        btnSex.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,EditSexActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        btnPhone = (LinearLayout) findViewById(R.id.btnPhone);
        btnPhone.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,EditPhoneActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });

        btnMail = (LinearLayout) findViewById(R.id.btnMail);
        btnMail.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,EditMailActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        btnSign = (LinearLayout) findViewById(R.id.btnSign);
        btnSign.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,EditSignActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });  
        
        btnBank = (LinearLayout) findViewById(R.id.btnBank);
        btnBank.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,BindBankCardActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });         
        
        TextView txtAssess1=(TextView) findViewById(R.id.txtAssess1);
        TextView txtAssess2=(TextView) findViewById(R.id.txtAssess2);
        TextView txtAssess3=(TextView) findViewById(R.id.txtAssess3);
        // The good, bad and failure counts are wrapped in parentheses, so 12 becomes "(12)". They
        // are set only in onCreate, so they are not refreshed when the screen resumes.
        txtAssess1.setText("("+ServerUtil.serviceCenterInfo.getGoodAssess()+")");
        txtAssess2.setText("("+ServerUtil.serviceCenterInfo.getBadAssess()+")");
        txtAssess3.setText("("+ServerUtil.serviceCenterInfo.getFailure()+")");
        
        // The points row opens PointDescrptionActivity, while the points value comes from
        // getPersonPoint() and is set only once, below.
        btnPersonPoint = (LinearLayout) findViewById(R.id.btn_person_point);
        btnPersonPoint.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(RegInfoActivity.this,PointDescrptionActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        textPersonPoint=(TextView) findViewById(R.id.txt_person_point);
        textPersonPoint.setText(ServerUtil.serviceCenterInfo.getPersonPoint());
	}
	
	/**
	 * Runs after onCreate and again each time the user returns from an editor, re-reading
	 * serviceCenterInfo so the labels match its current values.
	 */
	protected void onResume(){
		super.onResume();
		this.txtName.setText(ServerUtil.serviceCenterInfo.getName());
		this.txtSex.setText(ServerUtil.serviceCenterInfo.getSex());
		this.txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
		// Mail state codes: "0" shows unbound; "1" shows unverified and also calls
		// ServerUtil.mailState(); "2" shows verified. Any other value leaves the label's previous
		// text unchanged.
		if("0".equals(ServerUtil.serviceCenterInfo.getMailState())){
			this.txtMail.setText("未绑定");
		}else{
			if("1".equals(ServerUtil.serviceCenterInfo.getMailState())){
				this.txtMail.setText("未验证");
				ServerUtil.mailState();
			}
			if("2".equals(ServerUtil.serviceCenterInfo.getMailState())){
				this.txtMail.setText("已验证");
			}
		}
		// Only an exact empty string shows the "not filled in" placeholder; any other value is
		// shown as the signature.
		if("".equals(ServerUtil.serviceCenterInfo.getSignContext())){
			this.txtSign.setText("未填写");
		}else{
			this.txtSign.setText(ServerUtil.serviceCenterInfo.getSignContext());
		}
		
		// Car types "2" and "3" get their own suffix. Every other value, including null, falls
		// back to the taxi label, which is appended to the city; type "1" gives the city plus
		// "(出租车)".
		String cartype=ServerUtil.serviceCenterInfo.getCarType(),cartypename;
		if("2".equals(cartype)){
			cartypename="(货的车)";
		}else if("3".equals(cartype)){
			cartypename="(租赁车)";
		}else{
			cartypename="(出租车)";
		}
		
		this.txtArea.setText(ServerUtil.serviceCenterInfo.getCity()+cartypename);
		this.txtVname.setText(ServerUtil.serviceCenterInfo.getVname());
		this.txtCertCard.setText(ServerUtil.serviceCenterInfo.getOperating());
		
		// Customer info is a "|"-separated string whose fourth field (index 3) is the card number;
		// an empty or null value shows "unbound".
		if(TextUtils.isEmpty(ServerUtil.serviceCenterInfo.getCustomerInfo())){
			this.txtBank.setText("未绑定");
		}else{
			//第4个字段为卡号，只显示前4位和后4位
			String [] values = ServerUtil.serviceCenterInfo.getCustomerInfo().split("\\|");
			String card = values[3];
			int icard = card.length();
			String xh = "********************";
			// Masks the middle of the card. It keeps the first 4 and last 4 characters and
			// replaces the rest with the same number of asterisks, cut from the 20-asterisk
			// template; a 16-digit card gives 4 digits, 8 asterisks, then 4 digits.
			this.txtBank.setText(card.substring(0,4)+xh.substring(0, icard-8)+card.substring(icard-4,icard));
		}

	}
	
	
}
