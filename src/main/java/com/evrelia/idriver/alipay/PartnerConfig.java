package com.evrelia.idriver.alipay;

/**
 * 该类用于配置支付宝插件名称及支付宝公钥
 */
public class PartnerConfig {

	//远程支付插件apk的名字
	public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	// 支付宝公钥
	public final static String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCawooK60d+n5u1C5+7TcE8oyepGBpUEsU5BoR91j9ShYqBV9JVQG/ZnFapDb3B5977OeoN3VxkpWcT+duwI89AWAGzASx9+OTy1dqwUmMNASpGoGCTJckIlx9iENoS8GtZoJBj2+mkA1bv3tNnRtcS1tzPImX7ROQi4D6HJGHa1wIDAQAB";

	
}
