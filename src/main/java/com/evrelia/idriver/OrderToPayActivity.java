/*
 * Runs the pay screen for one order by swapping fragments in R.id.middle_content: it starts on
 * OrderToPayFragment and moves to a QR code screen, a one-key pay state screen or a result notice.
 * create2DBarcodes converts the price to cents, builds a pay URL, renders the QR bitmap off the
 * main thread, then schedules mRunnable. mRunnable polls the server and re-posts itself until a
 * reply code of 1 or 2, or an unknown code, ends it. Between onStop and onResume a result page is
 * deferred through isShowPayResult and isRequestShowPayResult. onDestroy and finishActivity set
 * isCancelPay and remove pending polls, so a reply already in flight is ignored.
 */
package com.evrelia.idriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.DisplayUtils;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.evrelia.idriver.baseconfigure.SmartLog;
import com.evrelia.idriver.dto.BindBankInfo;
import com.evrelia.idriver.fragment.OneKeyPayStateFragment;
import com.evrelia.idriver.fragment.OrderToPayFragment;
import com.evrelia.idriver.fragment.OrderToPayFragment.PayType;
import com.evrelia.idriver.fragment.Pay2DBarcodesFragment;
import com.evrelia.idriver.fragment.PayResultNoticeFragment;
import com.evrelia.idriver.util.BaiduTTS;
import com.evrelia.idriver.util.EncodingHandler;
import com.evrelia.idriver.util.ServerUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderToPayActivity extends FragmentActivity {
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	
	protected SharedPreferences pref = null;
	protected SharedPreferences.Editor editor = null;
	private String merId;
	private String alipay;
	private String userId;

	private String orderId;
	private String price;
	// qrPayMoney为扫码支付金额,以分为单位，固qrPayMoney=Math.round(price*100)
	private String qrPayMoney;
	private String remark;
	private String cityCode;
	private String payUrl;
	private String userName;
	private Bitmap barcodsBitmap;
	private OrderToPayFragment.PayType payType;
	// 一键支付金额：以元为单位
	private String oneKeyPaymoney;
	private String successPayMoney;

	private int width;
	private Handler mHandler = new Handler();
	/**
	 * Last poll reply; when payType is neither QR type it is returned unchanged, so a fresh "-1"
	 * reads as "in progress" and polling continues.
	 */
	private String result = "-1";
	private String[] payResults;
	/**
	 * Delay before the first poll of a QR session: 20000 ms after create2DBarcodes, 30000 ms after
	 * show2DDecodesAgain.
	 */
	private int waitTime = 0;
	/**
	 * Gap between polls after an in-progress or network-error reply.
	 */
	private int longTime = 10000;
	private int shortTime = 5000;
	private boolean isSuccess = false;
	/**
	 * While true, onBackPressed ignores the back key.
	 */
	private boolean isNoBack = false;
	/**
	 * False from onStop until onResume; a result arriving then is deferred through
	 * isRequestShowPayResult.
	 */
	private boolean isShowPayResult = false;
	private boolean isRequestShowPayResult = false;
	private boolean isOrderFromTaxi = false;
	private List<String> orderInfo = null;

	/**
	 * Checked in onPostExecute so a query already running when the screen is closed cannot change
	 * the screen or re-post.
	 */
	private boolean isCancelPay = false;

	private boolean isBindAliAccount = false;
	private boolean isBindBankAccount = false;

	/**
	 * Each run starts one query task, and only its onPostExecute posts the next run, so one chain
	 * keeps a single query outstanding.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					if (payType == PayType.BankQRCodePay) {
						result = ServerUtil.getBankPayResult(merId, orderId);
					}
					if (payType == PayType.AliQRCodePay) {
						result = ServerUtil.getAliPayResult(alipay, orderId);
					}
					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					if (!isCancelPay) {
						// split takes a regex, so the pipe is escaped; a reply "1|x" gives code
						// "1" and successPayMoney "x".
						payResults = result.split("\\|");
						// Any code not listed falls to default, which neither re-posts nor shows a
						// result, so polling stops silently.
						switch (payResults[0]) {
						case "-999":
							// 网络异常
							playTTS("网路异常，请检查网络！");
							mHandler.postDelayed(mRunnable, longTime);
							break;
						case "0":
						case "-1":
							playTTS("正在交易，请稍候！");
							// 周期性查询支付结果
							mHandler.postDelayed(mRunnable, longTime);
							break;
						case "1":
							// 交易成功
							playTTS("交易成功!");
							isSuccess = true;
							// A success reply must carry a second field after the pipe, or
							// indexing payResults[1] throws.
							successPayMoney=payResults[1];
							showPayResultNotice();
							break;
						case "2":
							// 返回码2表示交易失败，1表示交易成功
							playTTS("交易失败,请重新支付!");
							isSuccess = false;
							showPayResultNotice();
							mHandler.removeCallbacks(mRunnable);
							break;
						default:
							break;
						}
					}
				}
			}.execute();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordertopay);
		checkIntent();
		initData();
	}

	private void initData() {
		// 读取个人信息
		pref = getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE);
		editor = pref.edit();
		isNoBack = false;
		isShowPayResult = true;
		isRequestShowPayResult = false;
		// Reads the cached service-center details; an empty merId or alipay later disables that
		// pay option.
		merId = ServerUtil.serviceCenterInfo.getMerId();
		alipay = ServerUtil.serviceCenterInfo.getAlipay();
		userId = ServerUtil.serviceCenterInfo.getUserID();
		userName = ServerUtil.serviceCenterInfo.getName();
		cityCode = ServerUtil.serviceCenterInfo.getCityCode();

		// Screen width in pixels; create2DBarcodes uses half of it as a dp size for the QR image.
		width = DisplayUtils.getScreenResolution(OrderToPayActivity.this).x;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.middle_content, new OrderToPayFragment())
				.commit();
	}

	private void checkIntent() {

		Bundle extras = this.getIntent().getExtras();
		// No extras or flag 0 marks the order as coming from the taxi flow; orderInfo then stays
		// null.
		if (extras == null || extras.getInt("flag") == 0) {
			isOrderFromTaxi = true;
			return;

		}

		isOrderFromTaxi = false;

		if (extras.getInt("flag") != 14) { // flag 14 takes the bind state from its BindCard extra
			getBindBankAccountInfo(extras.getString("orderId"));
		}

		if (extras.getInt("flag") == 14) {
			// Flag 14 needs a BindCard extra; any value other than "1" counts as not bound.
			if (extras.get("BindCard").equals("1")) {
				isBindBankAccount = true;
			} else {
				isBindBankAccount = false;
			}
		}

		else if (extras.getInt("flag") == 15) {
			getBindBankAccountInfo(extras.getString("orderId"));
		}

		// Consumers read this list by position: id, time, on-car address, off-car address, client,
		// remark.
		orderInfo = new ArrayList<String>();
		orderInfo.add(extras.getString("orderId"));
		orderInfo.add(extras.getString("orderTime"));
		orderInfo.add(extras.getString("onCarAddress"));
		orderInfo.add(extras.getString("offCarAddress"));
		orderInfo.add(extras.getString("client"));
		orderInfo.add(extras.getString("remark"));

	}

	/**
	 * The reply arrives later, so isBindBankAccount reads false until it lands; an empty reply,
	 * "-999" or a BindBankInfo without "1" all leave it false.
	 */
	private void getBindBankAccountInfo(final String orderId) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return ServerUtil.getIsBindInfo(orderId);
			}

			@Override
			protected void onPostExecute(String s) {
				if (!TextUtils.isEmpty(s) && !"-999".equals(s)) {

					Gson goson = new Gson();
					BindBankInfo bankBindInfo = goson.fromJson(s,
							BindBankInfo.class);
					if (bankBindInfo != null
							&& bankBindInfo.getGetBindCardResult() != null
							&& bankBindInfo.getGetBindCardResult().equals("1")) {
						isBindBankAccount = true;
					} else {
						isBindBankAccount = false;
						SmartLog.log("" + isBindBankAccount);
					}
				} else {
					isBindBankAccount = false;
				}
			}
		}.execute();
	}

	/**
	 * Stores price, order, remark and pay type first, because the later poll reads orderId and
	 * payType from these fields.
	 */
	public void create2DBarcodes(final String price, final String orderId,
			final String remark, final PayType payType) {
		this.price = price;
		this.orderId = orderId;
		this.remark = remark;
		this.payType = payType;

		// Float.valueOf throws on a non-numeric price; "0.29" gives 28.999998 after multiplying by
		// 100, which Math.round turns into "29".
		float money = Float.valueOf(price);
		qrPayMoney = Math.round(money * 100) + "";
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					// The QR payload is HOST plus a page path plus the getPayUrl value; the first
					// branch passes alipay, the bank branch passes merId.
					if (payType == PayType.AliQRCodePay) {
						payUrl = com.evrelia.idriver.util.ServerConfig.HOST + "/UnionPay/Pages/PayAli.aspx?P="
								+ ServerUtil.getPayUrl(alipay, orderId,
										qrPayMoney, userId, userName, remark,
										cityCode);
						SmartLog.log(payUrl);
						// Half the screen width is treated as dp and converted back to pixels, so
						// on a 1080-pixel screen the size is 540 dp, scaled by density.
						return EncodingHandler
								.createQRCode(payUrl, DisplayUtils.dp2px(
										OrderToPayActivity.this,
										width * 1.0f / 2));
					} else if (payType == PayType.BankQRCodePay) {
						payUrl = com.evrelia.idriver.util.ServerConfig.HOST + "/UnionPay/Pages/Pay.aspx?P="
								+ ServerUtil.getPayUrl(merId, orderId,
										qrPayMoney, userId, userName, remark,
										cityCode);
						return EncodingHandler
								.createQRCode(payUrl, DisplayUtils.dp2px(
										OrderToPayActivity.this,
										width * 1.0f / 2));
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
				// Null when the pay type matches neither QR type or encoding fails; onPostExecute
				// then changes nothing and no polling starts.
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					barcodsBitmap = result;
					SmartLog.log("二维码图片的大小：" + barcodsBitmap.getByteCount());
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.middle_content,
									new Pay2DBarcodesFragment()).commit();
					isNoBack = true; // 二维码支付的时候，不能退回到上一个Activity主界面
					waitTime = 20000;
					isCancelPay = false;
					mHandler.postDelayed(mRunnable, waitTime);
				}

			}

		}.execute();

	}

	public Bitmap getBarcodsBitmap() {
		return barcodsBitmap;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Replaces the content only while the activity is visible; otherwise it records the request
	 * for onResume to replay.
	 */
	private void showPayResultNotice() {
		if (isShowPayResult) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.middle_content, new PayResultNoticeFragment())
					.commit();
		} else {
			isRequestShowPayResult = true;
		}
	}

	public void playTTS(String ttsInfo) {
		BaiduTTS.speak(this, ttsInfo);
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	protected void onDestroy() {
		// Removing the pending run and setting isCancelPay together stop both future polls and a
		// reply still in flight.
		mHandler.removeCallbacks(mRunnable);
		isCancelPay = true;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (!isNoBack)
			super.onBackPressed();
	}

	public void setIsNoBack(boolean isNoBack) {
		this.isNoBack = isNoBack;
	}

	@Override
	protected void onStop() {
		isShowPayResult = false;
		super.onStop();
	}

	/**
	 * Reuses the existing barcodsBitmap and orderId, so a new bitmap is not generated, and
	 * restarts polling after 30 seconds.
	 */
	public void show2DDecodesAgain() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.middle_content, new Pay2DBarcodesFragment())
				.commitAllowingStateLoss(); // the result page's countdown may end while the screen is off
		isNoBack = true;
		waitTime = 30000;
		isCancelPay = false;
		mHandler.postDelayed(mRunnable, waitTime);
	}

	/**
	 * Replays a result that arrived while the activity was stopped.
	 */
	@Override
	protected void onResume() {
		isShowPayResult = true;
		if (isRequestShowPayResult)
			showPayResultNotice();
		super.onResume();
	}

	public List<String> getOrderInfo() {
		return orderInfo;
	}

	public boolean isOrderFromTaxi() {
		return isOrderFromTaxi;
	}

	/**
	 * Stops polling like onDestroy, then passes the requestCode argument to setResult as the
	 * result code with an empty Intent.
	 */
	@Override
	public void finishActivity(int requestCode) {
		mHandler.removeCallbacks(mRunnable);
		isCancelPay = true;
		Intent mIntent = new Intent();
		setResult(requestCode, mIntent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public boolean getBankPayEnable() {
		if (TextUtils.isEmpty(merId)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean getAliPayEnable() {
		if (TextUtils.isEmpty(alipay))
			return false;
		else
			return true;
	}

	public boolean isBindAliAccount() {
		return isBindAliAccount;
	}

	public boolean isBindBankAccount() {
		return isBindBankAccount;
	}

	/**
	 * oneKeyPaymoney is kept in yuan for display, while the request is sent in cents, so "12.5"
	 * becomes "1250".
	 */
	public void showOneKeyPayStatePager(PayType payType,
			String oneKeyPaymoney, String orderID, String remark) {
		this.orderId = orderID;
		setPayType(payType);
		setOneKeyPaymoney(oneKeyPaymoney);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.middle_content, new OneKeyPayStateFragment())
				.commit();
		// 金额：传递时以分为单位
		float money = Float.valueOf(oneKeyPaymoney);
		String payMoney = Math.round(money * 100) + "";
		// Other pay types still get the state fragment but send no request.
		if (payType == PayType.BankOneKeyPay || payType == PayType.AliOneKeyPay) {
			sendOneKeyPayRequst(payType, payMoney, orderID, remark);
		}
	}

	/**
	 * Sends the request once and does not poll; only an empty or "-999" reply is acted on, with a
	 * toast, and any other reply is ignored here.
	 */
	private void sendOneKeyPayRequst(final PayType payType, final String money,
			final String orderID, final String remark) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				if (payType == PayType.AliOneKeyPay) {
					return ServerUtil.aliOneKeyPay(orderID, money, userId,
							userName, remark, cityCode);
				}
				return ServerUtil.bankOneKeyPay(orderID, money, userId,
						userName, remark, cityCode);

			}

			@Override
			protected void onPostExecute(String s) {
				if (TextUtils.isEmpty(s) || "-999".equals(s)) {
					Toast.makeText(OrderToPayActivity.this, "网络异常，请检查网络！",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	public PayType getPayType() {
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public String getOneKeyPaymoney() {
		return oneKeyPaymoney;
	}

	public void setOneKeyPaymoney(String oneKeyPaymoney) {
		this.oneKeyPaymoney = oneKeyPaymoney;
	}
	
	/**
	 * Null until a poll reply with code "1" sets it from the reply's second field.
	 */
	public String getSuccessPayMoney(){
		return successPayMoney;
	}

}
