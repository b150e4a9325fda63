/*
 * Reports whether the Alipay secure payment service can be used, by passing the stored context to
 * SecurePayService.isAvailable.
 */
package com.evrelia.idriver.alipay;

import android.content.Context;

import com.alipay.android.app.SecurePayService;

/**
 * 检测安全支付服务是否可用
 */
public class MobileSecurePayHelper {
	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		return SecurePayService.isAvailable(mContext);
	}
}
