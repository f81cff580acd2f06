/*
 * Filled by Gson in BaseMsg.commit; a missing key leaves code at 0 and message null.
 */
package com.norrilio.core.api;

/**
 * 云端应答 {"code":1,"message":"..."}
 */
public class BaseRsp {

	public int code;

	public String message;
}
