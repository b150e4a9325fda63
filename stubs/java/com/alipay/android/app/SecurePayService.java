/*
 * Stand-in for the Alipay secure-pay service (the separately installed Alipay payment service that
 * takes a signed order string and answers with a result string). It is always present and always
 * answers unpaid (resultStatus 6001, cancelled). Only a test may switch it to paid.
 */
package com.alipay.android.app;

import android.content.Context;

public class SecurePayService {
	private static boolean paid = false;

	/** Tests only: make the next payments succeed (true) or stay unpaid (false). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean isAvailable(Context context) {
		return true;
	}

	public static String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
