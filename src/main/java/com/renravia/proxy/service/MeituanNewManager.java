/*
 * Passes the heartbeat map to NetWorkTask under service MeituanNewManager and returns its reply.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Map;

public class MeituanNewManager {
	/**
	 * 美团心跳请求
	 * */
	public String heartBeat(Map<String, String> map) {
		return NetWorkTask.requestData("MeituanNewManager", "heartBeat", map);
	}
}
