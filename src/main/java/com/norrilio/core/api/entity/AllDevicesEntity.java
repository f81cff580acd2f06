package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * The device record in the cloud's deviceLogin answer (DeviceLoginRsp.list), passed on by
 * App.getDevices.
 */
public class AllDevicesEntity implements Serializable {

	public String storeId;
	public String storeName;
	public String devId;
	public String devName;
	/**
	 * A string, not a boolean, so compare its text.
	 */
	public String isMain;
	public String lanIp;
	public String appVersion;
}
