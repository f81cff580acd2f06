/*
 * Passes store-contact requests through NetWorkTask to the remote GatewayManager service.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Map;

/**
 * 门店联系人设置接口
 */
public class GatewayManager
{
	
	// 未传opt时默认为2
	public String storeContactSetting(Map<String, String> paramMap) {
		
		// The default is written into the caller's own map.
		if(!paramMap.containsKey("opt")){
			paramMap.put("opt", "2");
		}
		
		return NetWorkTask.requestData("GatewayManager",
				"storeContactSetting",  paramMap);
	}
	
	public String getStoreContact(Map<String, String> paramMap) {
		return NetWorkTask.requestData("GatewayManager",
				"getStoreContact",  paramMap);
	}

}
