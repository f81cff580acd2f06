/*
 * Callback that ConnectController runs on its reader thread after each successful connect.
 */
package com.norrilio.core.connect;

public interface OnClientListener {

	/**
	 * 每次连上推送服务后调用
	 */
	void onConnected();
}
