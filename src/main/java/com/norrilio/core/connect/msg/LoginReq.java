/*
 * Login message for the push service. Gson serializes its fields; cmd is always "login" and the
 * other four come from the constructor.
 */
package com.norrilio.core.connect.msg;

/**
 * 向推送服务登记本机
 */
public class LoginReq {

	private final String cmd = "login";
	private final String storeId;
	private final String devId;
	private final String ip;
	private final String version;

	public LoginReq(String storeId, String devId, String ip, String version) {
		this.storeId = storeId;
		this.devId = devId;
		this.ip = ip;
		this.version = version;
	}
}
