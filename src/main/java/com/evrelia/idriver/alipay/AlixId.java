/*
 * Integer message ids counted up from BASE_ID (zero): order payment is 1 and the install check is
 * 2.
 */
package com.evrelia.idriver.alipay;

/**
 * <p>
 * 消息id分段落，用于区分不同模块
 * <p>
 */
public final class AlixId {
    public static final int BASE_ID = 0;

    // /////////////////////订单支付接口
    public static final int RQF_PAY = BASE_ID + 1;

    // mini安全控件安装检测
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
