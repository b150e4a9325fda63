/*
 * Shows the position layout after MapCommonActivity's onCreate has run.
 */
package com.evrelia.idriver;

import android.os.Bundle;

/**
 * 我的位置
 */
public class PositionActivity extends MapCommonActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position);
	}
}
