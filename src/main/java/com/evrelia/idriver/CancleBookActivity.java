/*
 * Asks the driver to confirm cancelling either an order or a booking, choosing the prompt from the
 * onecall extra. Yes returns result code 3 with an empty Intent, and No just closes; both fade
 * out.
 */
package com.evrelia.idriver;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 取消预约/订单确认
 */
public class CancleBookActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canclebook);

		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		// onecall=1 取消订单，否则取消预约
		if (getIntent().getIntExtra("onecall", 0) == 1) {
			txtMessage.setText("确定要取消订单吗？");
		} else {
			txtMessage.setText("确定要取消预约吗？");
		}

		Button btnYes = (Button) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 3: 调用方接着启动CancleBookinActivity
				setResult(3, new Intent());
				finish();
				// overridePendingTransition comes right after finish so the fade applies to this
				// closing screen.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		Button btnNo = (Button) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing without setResult leaves the result as RESULT_CANCELED, so the caller
				// never sees code 3.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
