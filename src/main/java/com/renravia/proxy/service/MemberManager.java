package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Map;

public class MemberManager {
	public String gainWareByExchangeId(Map<String, String> map) {
		map.put("status", "0");
		String json = NetWorkTask.requestData("IntegralMallManager", "gainWareByExchangeId", map);
		return json;
	}
	
	public String saveWareByExchange(Map<String, String> map) {
		String json = NetWorkTask.requestData("IntegralMallManager", "saveWareByExchange", map);
		return json;
	}
}
