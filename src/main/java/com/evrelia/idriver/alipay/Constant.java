package com.evrelia.idriver.alipay;

/**
 * 该类是第三方应用使用的常量配置类
 */
public class Constant {
	/**
	 * 以下常量，是关于mini支付控件的定制
	 */

	public static final String server_url =  "https://msp.alipay.com/x.htm";

}
