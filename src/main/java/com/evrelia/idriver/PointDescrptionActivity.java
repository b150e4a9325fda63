/*
 * Shows a fixed description layout; its back button only finishes the activity, returning to
 * whichever screen opened it.
 */
package com.evrelia.idriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PointDescrptionActivity extends Activity {
    private Button btnPointDesBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_des);
		
		btnPointDesBack=(Button)findViewById(R.id.btnPointDesBack);
		btnPointDesBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
