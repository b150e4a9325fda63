/*
 * Lets a driver enter an amount, shows a QR code that points at a server payment page, and polls
 * the server for the order's payment outcome. The order id and remark come from the launching
 * intent; the merchant, user and city fields come from ServerUtil.serviceCenterInfo. Tapping pay
 * builds the QR code on a background task and starts or restarts the poll chain on mHandler. Each
 * poll runs on its own AsyncTask and decides on the main thread whether to schedule the next one.
 * A success code returns result 1 to the caller and closes the screen, and onDestroy cancels any
 * pending poll.
 */
package com.evrelia.idriver;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.DisplayUtils;
import cn.bingoogolapple.qrcode.zxing.EncodingHandler;

import com.google.zxing.WriterException;
import com.evrelia.idriver.util.ServerUtil;

public class UnionPayActivity extends CommonActivity {
	private Button btnPay;
	private ImageView imageView;
	private EditText txtMoney;
	private int width;
	/**
	 * Holds the last raw poll reply; its first '|'-separated field is the status code.
	 */
	private String result = "-1";
	private String merId;
	private String userId;
	private String userName;
	private String remark;
	private String orderId;
	private String businessId = "";
	private String money;
	private String cityCode;

	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds from the pay tap to the first poll, and between later polls.
	 */
	private int checkTime = 30000;

	// 定时查询支付结果
	private Runnable mRunnable = new Runnable() {
		public void run() {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return ServerUtil.getBankPayResult(merId, orderId);
				}

				@Override
				protected void onPostExecute(String r) {
					// A poll started before the screen closed can still finish afterwards, so its
					// reply is dropped and no speech, toast or result is produced.
					if (isDestroyed()) {
						return;
					}
					result = r;

					// Codes -999, 0 and -1 schedule another poll, 1 ends with success, and 2 stops
					// polling so the driver can pay again. Any other code also leaves no poll
					// scheduled. For example, the reply "1|x" gives code "1".
					switch (result.split("\\|")[0]) {
					case "-999":
					case "0":
					case "-1":
						mHandler.postDelayed(mRunnable, checkTime);
						break;
					case "1":
						playTTS("交易成功!");
						toast("交易成功!", false, Toast.LENGTH_SHORT);
						setResult(1);
						finish();
						break;
					case "2":
						playTTS("交易失败,请重新支付!");
						toast("交易失败,请重新支付!", false, Toast.LENGTH_LONG);
						mHandler.removeCallbacks(mRunnable);
						break;
					}
				}
			}.execute();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.union_pay);
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("orderId");
		// An id such as "A_B" sets businessId to "A"; without an underscore businessId stays
		// empty.
		if (orderId.contains("_")) {
			businessId = orderId.split("_")[0];
		}
		remark = extras.getString("remark");
		merId = ServerUtil.serviceCenterInfo.getMerId();
		userId = ServerUtil.serviceCenterInfo.getUserID();
		userName = ServerUtil.serviceCenterInfo.getName();
		cityCode = ServerUtil.serviceCenterInfo.getCityCode();
		btnPay = (Button) findViewById(R.id.btnPay);
		imageView = (ImageView) findViewById(R.id.image_view);
		txtMoney = (EditText) findViewById(R.id.txtMoney);
		Point point = DisplayUtils.getScreenResolution(this);
		width = point.x;

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UnionPayActivity.this.finish();
				UnionPayActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = txtMoney.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					toast("请输入金额", false, Toast.LENGTH_LONG);
				} else {

					float money_float;
					try {
						money_float = Float.valueOf(str);
					} catch (NumberFormatException e) {
						toast("请输入金额", false, Toast.LENGTH_LONG);
						return;
					}
					// Removing the pending poll before posting keeps at most one in the queue, so
					// repeated taps restart the 30 s wait instead of stacking poll chains.
					mHandler.removeCallbacks(mRunnable);
					mHandler.postDelayed(mRunnable, checkTime);
					// Converts the amount to hundredths as a whole number: "12.34" gives 1234 and
					// "5" gives 500.
					money = String.valueOf(Math.round(money_float * 100));

					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {

							Bitmap bitmap = null;
							try {
								String url = ServerUtil.getPayUrl(merId, orderId
										, money, userId,
										userName, remark, cityCode);
								// width / 100 * 100 is integer arithmetic, so the screen width is
								// rounded down to a multiple of 100 before the dp conversion; 1080
								// px becomes 1000.
								bitmap = EncodingHandler.createQRCode(
										com.evrelia.idriver.util.ServerConfig.HOST + "/UnionPay/Pages/Pay.aspx?P="
												+ url,
										DisplayUtils.dp2px(
												UnionPayActivity.this, width / 100
														* 100));
							} catch (WriterException e) {
								e.printStackTrace();
							}
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap result) {
							// A null bitmap, which follows a WriterException, leaves the previous
							// image in place.
							if (result != null) {
								imageView.setImageBitmap(result);
							}
						}
					}.execute();
				}

			}
		});

	}
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	  {
	    // Back finishes without the fade transition the back button uses; any other key returns
	    // false for default handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {  
	        openOptionsMenu();
	        return true;
	    }
	    else if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        finish();
	        return true;
	    }

	    return false;
	}
}
