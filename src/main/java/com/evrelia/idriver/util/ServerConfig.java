package com.evrelia.idriver.util;

/**
 * Server settings. HOST is the center's base address; the Java system property idriver.server
 * (e.g. http://127.0.0.1:8082) overrides it.
 */
public class ServerConfig {
	public static String HOST = System.getProperty("idriver.server", "http://203.0.113.10:82");
	// 客户端平台类型
	public static final String MOBILETYPE = "2";
	// 免打扰
	public static boolean isNoDisturbing = false;
	// 离线地图文件名
	public static String mymap = null;
}
