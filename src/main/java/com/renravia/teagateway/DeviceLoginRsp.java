package com.renravia.teagateway;

import com.norrilio.core.api.BaseRsp;
import com.norrilio.core.api.entity.AllDevicesEntity;

/**
 * DeviceManager 的 deviceBind / deviceLogin 应答
 */
public class DeviceLoginRsp extends BaseRsp {

	/**
	 * The devices of the answer, read directly as a public field.
	 */
	public AllDevicesEntity list;
}
