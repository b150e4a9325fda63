/*
 * Collects a rating and an optional remark for one business record and hands them to
 * AssessinActivity, which submits them and reports back. The business id and the from longitude
 * and latitude arrive as extras and are forwarded unchanged. The three rating rows each set the
 * shared assess field and swap the check images so that one row shows as checked. A text watcher
 * holds the remark to num characters and keeps the counter current. When the submit screen returns
 * result 1, the remark and rating are passed on to this screen's own caller as result 1.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Rating screen: assess holds "1" for good, "0" for bad and "2" for no-show, starting at good; the
 * remark is limited to num (50) characters.
 */
public class AssessActivity extends CommonActivity {
	
	//好评
	private LinearLayout btnHaoping = null;
	
	//差评
	private LinearLayout btnChaping = null;
	
	//失约
	private LinearLayout btnShiyue = null;
	
	//好评选中
	private ImageView chkHaoping = null;
	
	//差评选中
	private ImageView chkChaping = null;
	
	//失约选中
	private ImageView chkShiyue = null;
	
	//备注
	private EditText txtRemark = null;
	
	//评价
	private String assess = "1";
	
	//业务id
	private String businessid = null;
	
	//显示备注字数数量
	public TextView txtContentNum;
	
	//备注字数
	public int num = 50;
	
	//from longitude
	private String fromlon = null;
	
	//from latitude
	private String fromlat = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assess);
		
		//定义成部窗，防止对话框弹出
		findViewById(R.id.txtFocus).requestFocus();
		
		//获取businessid
		businessid = getIntent().getStringExtra("bussid");
		// getStringExtra gives null when the caller did not supply these extras, and the null is
		// forwarded as it is.
		fromlon = getIntent().getStringExtra("fromlon");
		fromlat = getIntent().getStringExtra("fromlat");
		
		//返回
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//共可以输入多少字
		txtContentNum = (TextView)findViewById(R.id.txtContentNum);
		// Starts at 0/50; afterTextChanged rewrites it on every edit.
		txtContentNum.setText("0/" + num );
		
		//备注
		Button btnSave = (Button)findViewById(R.id.btnSave);
		txtRemark = (EditText)findViewById(R.id.txtRemark);
		btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	
            	//关闭所有PD
            	closePD();
        		
        		//判断是否选中
        		if("-1".equals(assess)) {
        			toast("请选择评价", false, Toast.LENGTH_LONG);
        			
        		} else {
        			//提交后台
            		Intent intent = new Intent(AssessActivity.this, AssessinActivity.class);
        			intent.putExtra("bussid", businessid);
        			intent.putExtra("remark", txtRemark.getText().toString());
        			intent.putExtra("pj", assess);
        			intent.putExtra("fromlon", fromlon);
        			intent.putExtra("fromlat", fromlat);
        			// Request code 1 is the one onActivityResult matches; AssessinActivity answers
        			// with result 1 on success and 2 on failure.
        			startActivityForResult(intent, 1);
        			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        		}
            }
        });
		
		//好评
		btnHaoping = (LinearLayout)findViewById(R.id.btnHaoping);
		chkHaoping = (ImageView)findViewById(R.id.chkHaoping);
		
		//差评
		btnChaping = (LinearLayout)findViewById(R.id.btnChaping);
		chkChaping = (ImageView)findViewById(R.id.chkChaping);
		
		//失约
		btnShiyue = (LinearLayout)findViewById(R.id.btnShiyue);
		chkShiyue = (ImageView)findViewById(R.id.chkShiyue);
		
		//评价好评事件
		btnHaoping.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				
				//设置选中
				chkHaoping.setImageResource(R.drawable.checked);
				chkChaping.setImageResource(R.drawable.unchecked);
				chkShiyue.setImageResource(R.drawable.unchecked);
				
				//设置值
				assess = "1";
			}
		});
		
		//评价差评事件
		btnChaping.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				
				//设置选中
				chkHaoping.setImageResource(R.drawable.unchecked);
				chkChaping.setImageResource(R.drawable.checked);
				chkShiyue.setImageResource(R.drawable.unchecked);
				
				//设置值
				assess = "0";
			}
		});
		
		//评价失约事件
		btnShiyue.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				
				//设置选中
				chkHaoping.setImageResource(R.drawable.unchecked);
				chkChaping.setImageResource(R.drawable.unchecked);
				chkShiyue.setImageResource(R.drawable.checked);
				
				//设置值
				assess = "2";
			}
		});
		
		//监听备注信息
		txtRemark.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Keeps the whole current text, which afterTextChanged checks against the limit.
            	temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void afterTextChanged(Editable s) {
            	int number = s.length();
            	txtContentNum.setText(number + "/" + num);
            	
            	selectionStart = txtRemark.getSelectionStart();
            	selectionEnd = txtRemark.getSelectionEnd();
            	
            	// When the limit is passed, the text from the character before the cursor to the
            	// selection end is deleted and the text is set back into the field, so a 51st
            	// character brings the length back to 50. The counter first shows 51/50; setText
            	// runs this watcher again with the shorter text, which rewrites the counter to
            	// 50/50 and passes the check.
            	if(temp.length() > num) {
            		s.delete(selectionStart - 1, selectionEnd);
            		int tempSelection = selectionStart;
            		txtRemark.setText(s);
            		txtRemark.setSelection(tempSelection);
            	}
            }
        });
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Result 1 copies the current remark and rating into the
        // driverremark and driverassess extras for this screen's caller, and this screen stays
        // open. Result 2 only shows a failure toast, and any other result code does nothing here.
        if(requestCode == 1 && resultCode == 1) {
        	//成功
        	Intent intent = new Intent();
        	intent.putExtra("driverremark", txtRemark.getText().toString());
			intent.putExtra("driverassess", assess);
        	setResult(1, intent);
        	toast("操作成功", true, Toast.LENGTH_SHORT);
        	
        } else if(requestCode == 1 && resultCode == 2) {
        	//失败
        	toast("操作失败", false, Toast.LENGTH_LONG);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
