/*
 * Stand-in for the Alipay secure-pay service (the separately installed Alipay payment service that
 * takes a signed order string and answers with a result string). It is always present and always
 * answers unpaid (resultStatus 6001, cancelled).
 */
package com.alipay.android.app;

import android.content.Context;

public class SecurePayService {
	private static String answer = "resultStatus={6001};memo={操作已经取消。};result={}";

	public static boolean isAvailable(Context context) {
		return true;
	}

	public static String pay(String orderInfo) {
		return answer;
	}
}
