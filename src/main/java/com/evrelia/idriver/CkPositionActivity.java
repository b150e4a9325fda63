package com.evrelia.idriver;

import android.os.Bundle;

/**
 * 当面查看地图
 * 
 *
 */
public class CkPositionActivity extends MapCommonActivity{		
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ckposition);	
	}	
}
