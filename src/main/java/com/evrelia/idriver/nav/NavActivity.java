/*
 * Shows the start and end of a route as text, both taken from intent extras, with a Back button
 * that closes the screen.
 */
package com.evrelia.idriver.nav;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.idriver.CommonActivity;
import com.evrelia.idriver.R;

/**
 * 导航：显示已规划路线的起点和终点
 */
public class NavActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav);

		// BaiduMapNavActivity规划成功后传入，坐标为"纬度,经度"（bd09ll）
		TextView txtStart = (TextView) findViewById(R.id.txtStart);
		// A missing extra is concatenated as the text null rather than failing.
		txtStart.setText("起点：我的位置（" + getIntent().getStringExtra("startPoint") + "）");
		TextView txtEnd = (TextView) findViewById(R.id.txtEnd);
		// The end line shows the address first, then its coordinate pair in full-width brackets.
		txtEnd.setText("终点：" + getIntent().getStringExtra("endAddress") + "（"
				+ getIntent().getStringExtra("endPoint") + "）");

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
