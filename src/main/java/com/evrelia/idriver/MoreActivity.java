/*
 * A menu screen whose buttons open other screens or show a "not enabled" toast. The account button
 * either starts a separately installed voice app or runs an install flow. That flow chains
 * MessageActivity and CheckApkActivity through request codes, where result code 8 means the user
 * confirmed. It checks for the package file on external storage, then either hands the file to the
 * package installer (990) or downloads it on Wi-Fi, or over mobile data after a second
 * confirmation (888). After installation a worker thread waits for onResume before starting the
 * app. A static handler lets RefreshPttNum update an unread-count badge, and the back key asks for
 * sign-out confirmation while the user is marked as working.
 */
package com.evrelia.idriver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.nav.BaiduMapNavActivity;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import java.io.File;
import java.util.List;

public class MoreActivity extends CommonActivity {

	/**
	 * Static so that the static RefreshPttNum can reach it; each onCreate replaces it with a
	 * handler bound to the newest screen's views.
	 */
	private static Handler mHandler = null;
	private ImageView imageShowPtt = null;
	private TextView txtPttNum = null;
	private TextView txtPttNum2 = null;
	/**
	 * Volatile because onResume writes it on the main thread while the worker thread started for
	 * request 990 reads it.
	 */
	public volatile boolean resumed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// pref and editor are inherited from CommonActivity; StartPtt and onKeyDown both need this
		// file to be opened first.
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);

		Button btnBuss = (Button) this.findViewById(R.id.btnBuss);
		btnBuss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, BussActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		Button btnVehicle = (Button) this.findViewById(R.id.btnVehicle);
		btnVehicle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,
						VehicleActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		Button btnFee = (Button) this.findViewById(R.id.btnFee);
		btnFee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, FeeActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		Button btnViolation = (Button) this.findViewById(R.id.btnViolation);
		btnViolation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,
						ViolationActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		Button btnGps = (Button) this.findViewById(R.id.btnGps);
		btnGps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this,
						BaiduMapNavActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		Button btnBook = (Button) this.findViewById(R.id.btnBook);
		btnBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast("当前功能暂未开通", false, Toast.LENGTH_LONG);
			}

		});

		Button btnReward = (Button) this.findViewById(R.id.btnReward);
		btnReward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast("当前功能暂未开通", false, Toast.LENGTH_LONG);
			}

		});

		Button btnAccount = (Button) this.findViewById(R.id.btnAccount);
		btnAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole feature is switched on only when the string resource openptt is
				// exactly "1".
				if ("1".equals(getString(R.string.openptt))) {
					if (CheckIsApk("com.evrelia.iptt")) {
						StartPtt();
					} else {
						// Resetting pttfirstlogin to 0 before installing makes StartPtt pass 0 on
						// the first launch after installation.
						editor = pref.edit();
						editor.putInt("pttfirstlogin", 0);
						editor.commit();

						Intent intent = new Intent(MoreActivity.this,
								MessageActivity.class);
						intent.putExtra("show_message", "是否安装天泽语音");
						intent.putExtra("isclose", true);
						intent.putExtra("istwo", true);
						startActivityForResult(intent, 999);
					}
				} else {
					toast("当前功能暂未开通", false, Toast.LENGTH_LONG);
				}
			}

		});

		Button btnMessage = (Button) this.findViewById(R.id.btnMessage);
		btnMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toast("当前功能暂未开通", false, Toast.LENGTH_LONG);
			}

		});

		imageShowPtt = (ImageView) this.findViewById(R.id.imageShowPtt);
		txtPttNum = (TextView) this.findViewById(R.id.txtPttNum);
		txtPttNum2 = (TextView) this.findViewById(R.id.txtPttNum2);
		MoreActivity.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.what carries the count itself: 0 hides the badge, values below 10 (for
				// example 7) use txtPttNum, and 10 or more (for example 12) use txtPttNum2.
				if (msg.what == 0) {
					imageShowPtt.setVisibility(View.GONE);
					txtPttNum.setVisibility(View.GONE);
					txtPttNum2.setVisibility(View.GONE);
				} else if (msg.what < 10) {
					imageShowPtt.setVisibility(View.VISIBLE);
					txtPttNum.setVisibility(View.VISIBLE);
					txtPttNum2.setVisibility(View.GONE);
					txtPttNum.setText(msg.what + "");
				} else {
					imageShowPtt.setVisibility(View.VISIBLE);
					txtPttNum.setVisibility(View.GONE);
					txtPttNum2.setVisibility(View.VISIBLE);
					txtPttNum2.setText(msg.what + "");
				}
			}
		};

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePD();
			// iswork defaults to 1, so back is intercepted only when it is stored as 0; otherwise
			// it falls through to super.
			if (pref.getInt("iswork", 1) == 0) {
				result = true;
				Intent it = new Intent(this, CheckWorkActivity.class);
				it.putExtra("show_message", "签退后您将无法接到订单，确认签退吗?");
				it.putExtra("istwo", true);
				startActivityForResult(it, 13);
			}
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CheckWorkActivity must return 13 for the sign-out to be forwarded to RunActivity as
		// message 99.
		if (requestCode == 13 && resultCode == 13) {
			RunActivity.sendMessage(99, "");
		} else if (requestCode == 999 && resultCode == 8) {
			// The installer file is expected at the root of external storage under a fixed name.
			String filename = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/iPTT.apk";

			File file = new File(filename);

			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + filename),
						"application/vnd.android.package-archive");

				startActivityForResult(intent, 990);
			} else {

				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// Wi-Fi is detected by comparing the state's name with "CONNECTED"; on Wi-Fi the
				// download starts without asking.
				NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				if (wifi.toString().equals("CONNECTED")) {
					Intent intent = new Intent(MoreActivity.this,
							CheckApkActivity.class);
					intent.putExtra("apkname", "iPTT.apk");
					intent.putExtra("apktype", 1);
					// Reusing request 999 means a result of 8 from the downloader runs this branch
					// again, which then finds the file and opens the installer.
					startActivityForResult(intent, 999);
				} else {
					Intent intent = new Intent(MoreActivity.this,
							MessageActivity.class);
					intent.putExtra("show_message", "当前网络为非Wifi环境，下载文件会消耗一定数据流量，确定下载吗？");
					intent.putExtra("isclose", true);
					intent.putExtra("istwo", true);
					startActivityForResult(intent, 888);
				}
			}

		} else if (requestCode == 990) {
			// Wait until this activity is resumed after the installer, then launch the app if installed
			Thread startPttThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Spins without sleeping until onResume sets resumed to true after the
					// installer returns.
					while (!resumed) {

					}

					if (CheckIsApk("com.evrelia.iptt")) {
						StartPtt();
					}
				}

			});
			// Cleared after the installer returns so the thread waits for the next onResume rather
			// than an earlier one.
			resumed = false;
			startPttThread.start();
		} else if (requestCode == 888 && resultCode == 8) {
			Intent intent = new Intent(MoreActivity.this,
					CheckApkActivity.class);
			intent.putExtra("apkname", "iPTT.apk");
			intent.putExtra("apktype", 1);
			startActivityForResult(intent, 999);
		} else if (requestCode == 111) {
			// Here 8 means the user agreed to fetch the map file; any other result opens
			// navigation directly.
			if (resultCode == 8) {
				String filename = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + ServerConfig.mymap;

				File file = new File(filename);

				if (file.exists()) {
					Intent intent = new Intent(MoreActivity.this,
							CheckApkActivity.class);
					intent.putExtra("apkname", ServerConfig.mymap);
					// apktype 3 is sent when the file is already on storage, 2 when it must be
					// downloaded; both return through request 222.
					intent.putExtra("apktype", 3);
					startActivityForResult(intent, 222);
				} else {
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State wifi = conMan.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					if (wifi.toString().equals("CONNECTED")) {
						Intent intent = new Intent(MoreActivity.this,
								CheckApkActivity.class);
						intent.putExtra("apkname", ServerConfig.mymap);
						intent.putExtra("apktype", 2);
						startActivityForResult(intent, 222);
					} else {
						Intent intent = new Intent(MoreActivity.this,
								MessageActivity.class);
						// Off Wi-Fi the map download is only refused with a message, unlike the
						// voice app, which offers a confirmation.
						intent.putExtra("show_message", "当前网络为非Wifi环境，请在Wifi环境下下载。");
						startActivity(intent);
					}
				}
			} else {
				startActivity(new Intent(MoreActivity.this,
						BaiduMapNavActivity.class));
				MoreActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} else if (requestCode == 222 && resultCode == 8) {
			startActivity(new Intent(MoreActivity.this,
					BaiduMapNavActivity.class));
			MoreActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (requestCode == 333 && resultCode == 8) {
			Intent intent = new Intent(MoreActivity.this,
					CheckApkActivity.class);
			intent.putExtra("apkname", ServerConfig.mymap);
			intent.putExtra("apktype", 2);
			startActivityForResult(intent, 222);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Scans every installed package and returns true on the first exact package-name match, false
	 * if none matches.
	 */
	public boolean CheckIsApk(String apkpack) {
		List<PackageInfo> appList = getPackageManager()
				.getInstalledPackages(0);
		boolean installed = false;
		for (int i = 0; i < appList.size(); i++) {
			PackageInfo pinfo = appList.get(i);
			if (apkpack.equals(pinfo.applicationInfo.packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	public void StartPtt() {
		ComponentName componetName = new ComponentName("com.evrelia.iptt",
				"com.evrelia.iptt.app.IndexActivity");
		// The stored value is read before being set to 1, so after the install flow's reset the
		// extra carries 0 once and 1 on later launches.
		int pttfirstlogin = pref.getInt("pttfirstlogin", 0);
		if (pttfirstlogin == 0) {
			editor = pref.edit();
			editor.putInt("pttfirstlogin", 1);
			editor.commit();
		}
		Intent intent = new Intent();
		intent.putExtra(
				"idriverlogin",
				ServerUtil.serviceCenterInfo.getName() + "("
						+ ServerUtil.serviceCenterInfo.getVname() + ")");
		int pttchannel = 0;
		try {
			// A channel that is missing or not numeric leaves pttchannel at 0.
			pttchannel = Integer
					.parseInt(ServerUtil.serviceCenterInfo.getPttChannel());
		} catch (Exception e) {
			// channel stays 0 when it is not a number
		}
		intent.putExtra("pttlogin", 1);
		intent.putExtra("pttfirstlogin", pttfirstlogin);
		intent.putExtra("pttchannel", pttchannel);
		// Credentials are read from the same preferences file; absent keys are sent as empty
		// strings.
		intent.putExtra("appid", 91);
		intent.putExtra("phone", pref.getString("loginphone", ""));
		intent.putExtra("pwd", pref.getString("loginpwd", ""));
		intent.putExtra("pttuserid",
				Integer.parseInt(pref.getString("deviceID", "")));

		// NEW_TASK is set because the target lives in another application's package;
		// REORDER_TO_FRONT brings an existing instance forward.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.setComponent(componetName);

		startActivity(intent);
	}

	public static void RefreshPttNum(String count) {
		if (mHandler != null) {
			// count must be a decimal integer string; it becomes msg.what and is handled on the
			// thread that created mHandler in onCreate. Before any onCreate, the call does
			// nothing.
			Message message = Message.obtain(mHandler, Integer.parseInt(count));
			mHandler.sendMessage(message);
		}
	}

	@Override
	protected void onResume() {
		// Set before super so the waiting worker thread from request 990 can proceed as soon as
		// the screen is back.
		resumed = true;
		super.onResume();
	}

}
