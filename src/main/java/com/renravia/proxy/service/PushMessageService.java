/*
 * Relays a balance request to the remote PushMessageService action and returns the raw reply.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Map;

public class PushMessageService {
	public String balance(Map<String, String> map) {
		return NetWorkTask.requestData("PushMessageService","balance",map);
	}
}
