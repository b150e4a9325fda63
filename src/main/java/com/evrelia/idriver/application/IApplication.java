/*
 * Application object that holds one reference to the main activity; callers set and read it, and
 * it starts null.
 */
package com.evrelia.idriver.application;

import android.app.Activity;

import com.evrelia.idriver.baseconfigure.BaseApplication;

public class IApplication extends BaseApplication {
	private Activity mainActivity = null;

	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public Activity getMainActivity() {
		return mainActivity;
	}
}
