/*
 * Reports this device's ID, its main-device setting and its LAN IP to the cloud. On a secondary
 * device it then stores the LAN IP of the store's main device. The save override never clears or
 * fills sys_Setting. It only writes the single mainDevIp setting.
 */
package com.norrilio.core.data.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.windows.DataCore;

import java.util.HashMap;
import java.util.Map;

import jvc.util.NetUtils;

/**
 * 上传本机设备信息（设备号、局域网 IP、是否主机）：云端 DeviceManager/uploadDeviceInfo，
 * 回答 data 为门店的设备列表；本机是副机时把主机的局域网 IP 记为 mainDevIp。
 */
public class DeviceInfoDataSync extends ListDataSync {

	public DeviceInfoDataSync() {
		super("DeviceManager", "uploadDeviceInfo", "sys_Setting", SettingEntity.class);
	}

	@Override
	protected Map<String, String> params() {
		Map<String, String> map = new HashMap<String, String>();
		// Both values are read from local settings, and a missing setting is sent as "".
		map.put("devId", setting("ClinetId"));
		map.put("isMain", setting("isMain"));
		map.put("lanIp", NetUtils.getLocalIp());
		return map;
	}

	@Override
	protected boolean save(JsonObject answer, String text) {
		// Only a device whose isMain setting is exactly "0" looks for the main device. A main
		// device, a device with the setting unset, or an answer without an array all count as
		// success and save nothing.
		if (!"0".equals(setting("isMain")) || !answer.has("data") || !answer.get("data").isJsonArray()) {
			return true;
		}
		for (JsonElement row : answer.getAsJsonArray("data")) {
			JsonObject dev = row.getAsJsonObject();
			// The first device that has isMain "1" and a lanIp wins, and the search stops there.
			// If none matches, nothing is saved and true is returned.
			if (dev.has("isMain") && "1".equals(dev.get("isMain").getAsString()) && dev.has("lanIp")) {
				return DataCore.saveSetting("mainDevIp", dev.get("lanIp").getAsString());
			}
		}
		return true;
	}

	private static String setting(String attribute) {
		SettingEntity entity = new SettingDao().findByAttribute(attribute);
		// A missing row or null content becomes "", so the callers above never see null.
		return entity == null || entity.getContent() == null ? "" : entity.getContent();
	}
}
