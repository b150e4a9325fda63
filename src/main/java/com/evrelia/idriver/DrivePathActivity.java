/*
 * Shows the drive-path map layout on top of MapCommonActivity.
 */
package com.evrelia.idriver;

import android.os.Bundle;

public class DrivePathActivity extends MapCommonActivity{	
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivepath);
	}
	
}
