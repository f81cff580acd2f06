/*
 * Cloud addresses and request settings held in static fields; the final ones are fixed when the
 * class loads, with TEST_SERVER_URL read once from the app settings at that moment, and the others
 * can change at run time.
 */
package com.norrilio.core.api;

import jvc.util.AppUtils;

/**
 * 云端接口常量
 */
public class BaseConst {

	public static final String ONLINE_SERVER_URL = "http://api.example/";

	/**
	 * 测试地址取自应用设置 testServerUrl
	 */
	public static final String TEST_SERVER_URL = AppUtils.getString("testServerUrl");

	public static final String TEST2_SERVER_URL = "http://api.example/";

	/**
	 * 签名盐，与 NetWorkTask.requestData 所用的相同
	 */
	public static final String KEY = "SIGN_SALT_PLACEHOLDER";

	/**
	 * BaseMsg.rawCommit reads this on each unsigned request, so a change takes effect on the next
	 * call.
	 */
	public static String mServerUrl = ONLINE_SERVER_URL;

	public static String mClientId = "";

	public static boolean mUseWindows = false;

	/**
	 * 结账单打印联数
	 */
	public static int printNum = 1;
}
