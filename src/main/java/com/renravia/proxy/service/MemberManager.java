/*
 * Relays exchange requests to service IntegralMallManager through NetWorkTask.
 * gainWareByExchangeId first writes status 0 into the caller's own map.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Map;

public class MemberManager {
	public String gainWareByExchangeId(Map<String, String> map) {
		map.put("status", "0");
		return NetWorkTask.requestData("IntegralMallManager", "gainWareByExchangeId", map);
	}
	
	public String saveWareByExchange(Map<String, String> map) {
		return NetWorkTask.requestData("IntegralMallManager", "saveWareByExchange", map);
	}
}
