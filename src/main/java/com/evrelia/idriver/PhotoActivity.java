/*
 * Collects a vehicle's plate number, vehicle type and operating-certificate number plus two
 * photos, uploads each photo, and then passes the text fields to PhotoinActivity for submission.
 * Tapping a photo slot records it in itype and opens LinkActivity with request code 100. The
 * returned bytes go to UpLoadPic, whose worker thread calls ServerUtil.uploadpic and reports back
 * through sendMessage to mHandler, which updates the slot named by itype. onecheck and twocheck
 * record whether each photo is accepted and gate the submit button. With islogin 1, the fields and
 * photo states are prefilled from ServerUtil.serviceCenterInfo.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.idriver.ui.MyEditText;
import com.evrelia.idriver.util.ServerUtil;

import java.util.Locale;

/**
 * 车辆照片
 */
public class PhotoActivity extends CommonActivity {
	/**
	 * Static. It is shut down and set to null when Chinese speech data is missing or unsupported,
	 * else shut down in onDestroy.
	 */
	public static TextToSpeech m_tts;
	
	public LinearLayout btnPhoto1 = null;
	public LinearLayout btnPhoto2 = null;

	public ImageView imgPhoto1 = null;
	public ImageView imgPhoto2 = null;

	public TextView txtPhoto1 = null;
	public TextView txtPhoto2 = null;

	/**
	 * Photo slot in use: 1 for the vehicle photo, 2 for the certificate photo. It is set on tap
	 * and read later by UpLoadPic and mHandler, so it must still name the same slot when the
	 * upload finishes.
	 */
	public int itype = 1;

	public LinearLayout btnOne = null;
	public LinearLayout btnTwo = null;
	public LinearLayout btnThree = null;

	public ImageView chkOne = null;
	public ImageView chkTwo = null;
	public ImageView chkThree = null;

	/**
	 * Vehicle type sent to PhotoinActivity as "1", "2" or "3"; each click handler on the three
	 * btn/chk pairs shows one checked image and sets this value to match.
	 */
	public String cartype = "1";

	/**
	 * True only once a photo has passed review or uploaded successfully; cleared when an upload
	 * starts or fails.
	 */
	public boolean onecheck = false;
	public boolean twocheck = false;

	public Handler mHandler = null;

	public ProgressBar barPhoto1 = null;
	public ProgressBar barPhoto2 = null;
	public TextView txtPhotoName1 = null;
	public TextView txtPhotoName2 = null;

	public MyEditText txtVname = null;

	public MyEditText txtCertCard = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		
		// A status other than SUCCESS skips the language check and leaves m_tts as created.
		m_tts = new TextToSpeech(this, new TextToSpeech.OnInitListener()
		{
			public void onInit(int status)
			{
				// 当Tts初始化成功
				if (status == TextToSpeech.SUCCESS)
				{
					int result = m_tts.setLanguage(Locale.PRC);
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
					{
						Log.e("lanageTag", "not use");
						m_tts.shutdown();
						m_tts = null;
					}
				}
			}
		});

		// pref supplies the loginphone value that the upload thread in UpLoadPic sends with each
		// photo.
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);

		txtVname = (MyEditText) findViewById(R.id.txtVname);
		txtCertCard = (MyEditText) findViewById(R.id.txtCertCard);

		btnPhoto1 = (LinearLayout) findViewById(R.id.btnPhoto1);
		btnPhoto1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itype = 1;
				Intent myIntent = new Intent(PhotoActivity.this, LinkActivity.class);
				// Only the first slot passes the tts extra to LinkActivity.
				myIntent.putExtra("tts", 1);
				// onActivityResult matches request code 100 with result 100 to receive the photo
				// bytes.
				startActivityForResult(myIntent, 100);
				PhotoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnPhoto2 = (LinearLayout) findViewById(R.id.btnPhoto2);
		btnPhoto2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				itype = 2;
				Intent myIntent = new Intent(PhotoActivity.this, LinkActivity.class);
				startActivityForResult(myIntent, 100);
				PhotoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		Button btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*
				 * 验证车号码
				 */
				if ("".equals(txtVname.getText().toString())) {
					toast("车牌号码不能为空", false, Toast.LENGTH_LONG);
				} else if (txtVname.getText().toString().length() != 8) {
					toast("请输入正确的车牌号，如:苏E-12345", false, Toast.LENGTH_LONG);
				} else if ("".equals(txtCertCard.getText().toString())) {
					toast("营运证号不能为空", false, Toast.LENGTH_LONG);
				} else if (!onecheck) {
					toast("车辆照片不能为空", false, Toast.LENGTH_LONG);
				} else if (!twocheck) {
					toast("营运证照片不能为空", false, Toast.LENGTH_LONG);
				} else {
					Intent myIntent = new Intent(PhotoActivity.this,
							PhotoinActivity.class);
					myIntent.putExtra("vname", txtVname.getText().toString());
					myIntent.putExtra("cartype", cartype);
					myIntent.putExtra("certcard", txtCertCard.getText()
							.toString());

					// Request code 1: PhotoinActivity answers with result 10 after a successful
					// submission.
					startActivityForResult(myIntent, 1);
					PhotoActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		imgPhoto1 = (ImageView) findViewById(R.id.imgPhoto1);
		imgPhoto2 = (ImageView) findViewById(R.id.imgPhoto2);

		txtPhoto1 = (TextView) findViewById(R.id.txtPhoto1);
		txtPhoto2 = (TextView) findViewById(R.id.txtPhoto2);

		txtPhotoName1 = (TextView) findViewById(R.id.txtPhotoName1);
		txtPhotoName2 = (TextView) findViewById(R.id.txtPhotoName2);

		btnOne = (LinearLayout) findViewById(R.id.btnOne);
		btnTwo = (LinearLayout) findViewById(R.id.btnTwo);
		btnThree = (LinearLayout) findViewById(R.id.btnThree);

		chkOne = (ImageView) findViewById(R.id.chkOne);
		chkTwo = (ImageView) findViewById(R.id.chkTwo);
		chkThree = (ImageView) findViewById(R.id.chkThree);

		barPhoto1 = (ProgressBar) findViewById(R.id.barPhoto1);
		barPhoto2 = (ProgressBar) findViewById(R.id.barPhoto2);

		barPhoto1.setVisibility(View.INVISIBLE);
		barPhoto2.setVisibility(View.INVISIBLE);

		/*
		 * 表示登录了，应该判断是否经过审核的页面。这里要显示审核状态。包括个人信息，照片信息
		 */
		if (getIntent().getIntExtra("islogin", 0) == 1) {
			// Reached only when islogin is 1; otherwise cartype stays "1" and both photo flags
			// stay false until uploads succeed.
			txtVname.setText(ServerUtil.serviceCenterInfo.getVname());
			txtCertCard.setText(ServerUtil.serviceCenterInfo.getOperating());

			String cx = ServerUtil.serviceCenterInfo.getCarType();
			// Any car type other than "2" or "3", null included, selects type 1.
			if ("2".equals(cx)) {
				chkOne.setImageResource(R.drawable.unchecked);
				chkTwo.setImageResource(R.drawable.checked);
				chkThree.setImageResource(R.drawable.unchecked);
				cartype = "2";
			} else if ("3".equals(cx)) {
				chkOne.setImageResource(R.drawable.unchecked);
				chkTwo.setImageResource(R.drawable.unchecked);
				chkThree.setImageResource(R.drawable.checked);
				cartype = "3";
			} else {
				chkOne.setImageResource(R.drawable.checked);
				chkTwo.setImageResource(R.drawable.unchecked);
				chkThree.setImageResource(R.drawable.unchecked);
				cartype = "1";
			}

			String st = ServerUtil.serviceCenterInfo.getPictureState();
			// A two-character state: the first character is photo 1, the second is photo 2, and
			// '1' means passed. So "01" marks photo 1 failed and photo 2 passed, and any value
			// other than 11, 01 or 10 marks both failed.
			if ("11".equals(st)) {
				imgPhoto1.setImageResource(R.drawable.checko);
				txtPhoto1.setText("审核成功");
				onecheck = true;

				imgPhoto2.setImageResource(R.drawable.checko);
				txtPhoto2.setText("审核成功");
				twocheck = true;
			} else if ("01".equals(st)) {
				imgPhoto1.setImageResource(R.drawable.checkf);
				txtPhoto1.setText("审核失败");
				onecheck = false;

				imgPhoto2.setImageResource(R.drawable.checko);
				txtPhoto2.setText("审核成功");
				twocheck = true;
			} else if ("10".equals(st)) {
				imgPhoto1.setImageResource(R.drawable.checko);
				txtPhoto1.setText("审核成功");
				onecheck = true;

				imgPhoto2.setImageResource(R.drawable.checkf);
				txtPhoto2.setText("审核失败");
				twocheck = false;
			} else {
				imgPhoto1.setImageResource(R.drawable.checkf);
				txtPhoto1.setText("审核失败");
				onecheck = false;

				imgPhoto2.setImageResource(R.drawable.checkf);
				txtPhoto2.setText("审核失败");
				twocheck = false;
			}
		}

		btnOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chkOne.setImageResource(R.drawable.checked);
				chkTwo.setImageResource(R.drawable.unchecked);
				chkThree.setImageResource(R.drawable.unchecked);
				cartype = "1";
			}
		});

		btnTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chkOne.setImageResource(R.drawable.unchecked);
				chkTwo.setImageResource(R.drawable.checked);
				chkThree.setImageResource(R.drawable.unchecked);
				cartype = "2";
			}
		});

		btnThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				chkOne.setImageResource(R.drawable.unchecked);
				chkTwo.setImageResource(R.drawable.unchecked);
				chkThree.setImageResource(R.drawable.checked);
				cartype = "3";
			}
		});

		// Created on the main thread in onCreate, so messages sent from the upload thread are
		// handled there, where views can be changed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 上传完毕后，这些按钮可以恢复使用
				btnPhoto1.setEnabled(true);
				btnPhoto2.setEnabled(true);

				// what 1 means success; any other value, such as the 2 sent on failure, is treated
				// as failure.
				if (msg.what == 1) {
					if (itype == 1) {
						barPhoto1.setVisibility(View.INVISIBLE);

						imgPhoto1.setImageResource(R.drawable.checko);
						txtPhoto1.setText("上传成功");
						onecheck = true;
					} else {
						barPhoto2.setVisibility(View.INVISIBLE);

						imgPhoto2.setImageResource(R.drawable.checko);
						txtPhoto2.setText("上传成功");
						twocheck = true;
					}
				} else {
					if (itype == 1) {
						barPhoto1.setVisibility(View.INVISIBLE);

						imgPhoto1.setImageResource(R.drawable.checkf);
						txtPhoto1.setText("上传失败");
						onecheck = false;
					} else {
						barPhoto2.setVisibility(View.INVISIBLE);

						imgPhoto2.setImageResource(R.drawable.checkf);
						txtPhoto2.setText("上传失败");
						twocheck = false;
					}
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 8 is the back-key prompt in MessageActivity; result 8 from it closes this screen
		// and opens LoginActivity.
		if (requestCode == 8 && resultCode == 8) {
			finish();
			Intent intent = new Intent(PhotoActivity.this, LoginActivity.class);
			startActivity(intent);
			PhotoActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			/*
			 * 这里是注册，应该提交注册化
			 */
			if (requestCode == 1 && resultCode == 10) {
				// Result 10 is what PhotoinActivity sets after a successful submission;
				// LoginActivity receives register 1.
				finish();
				Intent intent = new Intent(PhotoActivity.this, LoginActivity.class);
				intent.putExtra("register", 1);
				startActivity(intent);
				PhotoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			} else if (requestCode == 100 && resultCode == 100) {
				// LinkActivity returns the picked image as a byte array in the photobyte extra; it
				// fills whichever slot itype named when the slot was tapped.
				byte[] photo = data.getByteArrayExtra("photobyte");
				UpLoadPic(photo);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Disables both slots so itype cannot change until mHandler re-enables them. It then marks the
	 * active slot as uploading and clears its flag, so submit is refused meanwhile.
	 */
	public void UpLoadPic(final byte[] mContent) {
		btnPhoto1.setEnabled(false);
		btnPhoto2.setEnabled(false);

		if (itype == 1) {
			imgPhoto1.setImageResource(R.drawable.checkn);
			barPhoto1.setVisibility(View.VISIBLE);
			txtPhoto1.setText("正在上传");
			onecheck = false;
		} else {
			imgPhoto2.setImageResource(R.drawable.checkn);
			barPhoto2.setVisibility(View.VISIBLE);
			txtPhoto2.setText("正在上传");
			twocheck = false;
		}

		new Thread(new Runnable() {
			public void run() {
				// itype+"" turns the slot number into "1" or "2" for the server; itype is read
				// when the thread runs, and the disabled slots keep it unchanged until then.
				boolean isCheck = ServerUtil.uploadpic(pref.getString("loginphone",""), itype+"", mContent);
				if (isCheck) {
					sendMessage(1);
				} else {
					sendMessage(2);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOver = false;
		// Menu opens the options menu and consumes the key; back asks for confirmation through
		// MessageActivity with request code 8 instead of closing directly.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			isOver = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent myIntent = new Intent(PhotoActivity.this, MessageActivity.class);
			myIntent.putExtra("show_message", "退出将不提交审核材料，这会影响到您的账户审核，确认退出吗");
			myIntent.putExtra("isclose", true);
			myIntent.putExtra("istwo", true);
			startActivityForResult(myIntent, 8);
			PhotoActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			return isOver;
		}

		return isOver;
	}

	/**
	 * 发送消息 <br/>
	 */
	public void sendMessage(int msgId) {
		// Messages sent before mHandler exists are dropped; Message.obtain targets mHandler, so
		// this can be called from the upload thread.
		if (mHandler != null) {
			Message message = Message.obtain(mHandler, msgId);
			mHandler.sendMessage(message);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// m_tts may already be null if Chinese speech was unavailable at init.
		if (null != m_tts)
		{
			m_tts.shutdown();
			m_tts = null;
		}
	}
}
