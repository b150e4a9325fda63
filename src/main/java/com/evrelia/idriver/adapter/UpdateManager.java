/*
 * Opens the system package installer for an APK kept at a fixed path under external storage, and
 * does nothing when that file is missing.
 */
package com.evrelia.idriver.adapter;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Opens the package installer for the update that UpdateActivity downloaded.
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void installApk() {
		File apkfile = new File(Environment.getExternalStorageDirectory().getPath() + "/idriverupdate/idriver.apk");
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
