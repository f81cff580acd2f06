/*
 * Wraps any request object and sends it as one JSON line over the push connection, using a Gson
 * instance shared by all messages.
 */
package com.norrilio.core.connect.msg;

import com.google.gson.Gson;
import com.norrilio.core.connect.ConnectController;

/**
 * 经推送连接发出的一条消息，一行 JSON
 */
public class BaseMsg {

	private static Gson gson = new Gson();

	private final Object mReq;

	public BaseMsg(Object req) {
		mReq = req;
	}

	/**
	 * @return 未连接或写失败时为 false
	 */
	public boolean commit() {
		// The result is that of ConnectController.send.
		return ConnectController.getInstance().send(gson.toJson(mReq));
	}
}
