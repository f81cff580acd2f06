/*
 * Builds a reply that has a code and a message but no data; for example, toJson(0, "fail") gives
 * {"code":0,"message":"fail"}.
 */
package com.norrilio.core.proxy;

import com.google.gson.JsonObject;

public class ProxyUtils {

	/**
	 * @return {"code":code,"message":message}
	 */
	public static String toJson(int code, String message) {
		JsonObject json = new JsonObject();
		json.addProperty("code", code);
		json.addProperty("message", message);
		return json.toString();
	}
}
