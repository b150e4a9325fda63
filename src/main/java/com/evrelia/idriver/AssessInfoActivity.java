/*
 * Read-only view of one finished rating pair. The user's own score and remark and the client's
 * score and remark all come from intent extras and are shown as text. Each score string also picks
 * an icon, so the same extra feeds both the label and the image. Back closes the screen with a
 * fade.
 */
package com.evrelia.idriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AssessInfoActivity extends CommonActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessinfo);
		
		//返回
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		//我的评分
		TextView txtMyScore = (TextView)findViewById(R.id.txtMyScore);
		txtMyScore.setText(getIntent().getStringExtra("myscore"));
		
		//我的评论
		TextView txtMyRemark = (TextView)findViewById(R.id.txtMyRemark);
		txtMyRemark.setText(getIntent().getStringExtra("myremark"));
		
		//客户的评分
		TextView txtClientScore = (TextView)findViewById(R.id.txtClientScore);
		txtClientScore.setText(getIntent().getStringExtra("driverscore"));
		
		//客户的评论
		TextView txtClientRemark = (TextView)findViewById(R.id.txtClientRemark);
		txtClientRemark.setText(getIntent().getStringExtra("driverremark"));
		
		//我的评价图像
		ImageView imgMyAssess = (ImageView)findViewById(R.id.imgMyAssess);
		String myassess = getIntent().getStringExtra("myscore");
		// Only the exact strings 差评, 好评 and 失约 choose their own icons. 未评, any other text and a
		// missing extra all get the nopj icon, because equals() never matches null.
		if("差评".equals(myassess)){
			imgMyAssess.setImageResource(R.drawable.badpj);
  	  	}else if("好评".equals(myassess)){
  	  		imgMyAssess.setImageResource(R.drawable.goodpj);
  	  	}else if("失约".equals(myassess)){
  	  		imgMyAssess.setImageResource(R.drawable.failedpj);
  	  	}else if("未评".equals(myassess)){
  	  		imgMyAssess.setImageResource(R.drawable.nopj);
  	  	}else{
  	  		imgMyAssess.setImageResource(R.drawable.nopj);
  	  	}
		
		//客户评价图像
		ImageView imgClientAssess = (ImageView)findViewById(R.id.imgClientAssess);
		String driverassess = getIntent().getStringExtra("driverscore");
		// Same mapping as above, applied to the driverscore extra that also fills the client score
		// label.
		if("差评".equals(driverassess)){
			imgClientAssess.setImageResource(R.drawable.badpj);
  	  	}else if("好评".equals(driverassess)){
  	  		imgClientAssess.setImageResource(R.drawable.goodpj);
  	  	}else if("失约".equals(driverassess)){
  	  		imgClientAssess.setImageResource(R.drawable.failedpj);
  	  	}else if("未评".equals(driverassess)){
  	  		imgClientAssess.setImageResource(R.drawable.nopj);
  	  	}else{
  	  		imgClientAssess.setImageResource(R.drawable.nopj);
  	  	}
	}
}
