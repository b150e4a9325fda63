/*
 * Runs the blocking payment call on a new thread and sends its result string to the caller's
 * handler.
 */
package com.evrelia.idriver.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.SecurePayService;

/**
 * 调用安全支付服务支付订单; the result string is sent to callback as Message(what, result).
 */
public class MobileSecurePayer {

	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SecurePayService.pay(orderInfo);
				Message msg = callback.obtainMessage(what, result);
				callback.sendMessage(msg);
			}
		}).start();
		// Returns true at once; the outcome only arrives later as the handler message with code
		// what.
		return true;
	}
}
