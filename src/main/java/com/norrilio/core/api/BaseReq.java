/*
 * Holds a cloud request as a string map in which action and cmd are ordinary entries, plus a sign
 * flag; BaseMsg reads these and a copy of the map.
 */
package com.norrilio.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 云端请求：action、cmd 与参数
 */
public class BaseReq {

	private final Map<String, String> mParams = new HashMap<String, String>();

	/**
	 * false 时不签名，参数原样发送
	 */
	private boolean mSign = true;

	public BaseReq(String action, String cmd) {
		addParam("action", action);
		addParam("cmd", cmd);
	}

	public BaseReq(String action, String cmd, Map<String, String> params) {
		// Copying params first lets the action and cmd arguments overwrite entries of the same
		// name; a null argument is skipped, so the value from params survives.
		this(params);
		addParam("action", action);
		addParam("cmd", cmd);
	}

	/**
	 * params 中带 action 与 cmd
	 */
	public BaseReq(Map<String, String> params) {
		this(params, true);
	}

	public BaseReq(Map<String, String> params, boolean isSign) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				addParam(entry.getKey(), entry.getValue());
			}
		}
		mSign = isSign;
	}

	/**
	 * 空值不发送
	 */
	public void addParam(String key, String value) {
		// So a later null never clears a value already stored for the key.
		if (value != null) {
			mParams.put(key, value);
		}
	}

	public String getAction() {
		return mParams.get("action");
	}

	public String getCmd() {
		return mParams.get("cmd");
	}

	public boolean isSign() {
		return mSign;
	}

	/**
	 * 参数副本，发送时加入的签名字段不会留在请求里
	 */
	public Map<String, String> getParams() {
		return new HashMap<String, String>(mParams);
	}
}
