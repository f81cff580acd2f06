/*
 * Forwards device queries to the remote DeviceManager service and reports the local child-menu
 * print setting.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.utils.DomUtils;

import java.util.Map;

/**
 * 设备相关接口
 */
public class DeviceManager
{
	public String deviceBydevId(Map<String, String> paramMap) {
		SettingDao setd = new SettingDao();
		SettingEntity ent = setd.findByAttribute("ClinetId");
		// The devId from the ClinetId setting is added to the caller's map only when that setting
		// exists; otherwise the request is sent without it.
		if (ent != null) {
			paramMap.put("devId", ent.getContent());
		}
		return NetWorkTask.requestData("DeviceManager","deviceBydevId", paramMap);
	}

	/* 是否显示子项方法 */
	public String isShowChildMenu(Map<String, String> paramMap) {
		// The isPrintChildMenu value is returned as-is inside a code-1 CodeEntity.
		String printInfo = DomUtils.getPrintInfo("isPrintChildMenu");
		CodeEntity<String> entity = new CodeEntity<String>(printInfo,1,"返回成功");
		Gson gson = new Gson();
		return gson.toJson(entity);
	}

}
