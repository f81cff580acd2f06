/*
 * Builds a DeviceManager deviceBind request, adding the store id, device id, LAN IP and
 * main-device flag as string parameters.
 */
package com.renravia.teagateway;

import com.norrilio.core.api.BaseReq;

public class DeviceBindReq extends BaseReq {
    public DeviceBindReq(String storeId, String devId, String lanIp, String isMain) {
        super("DeviceManager", "deviceBind");
        addParam("storeId", storeId);
        addParam("devId", devId);
        addParam("lanIp", lanIp);
        addParam("isMain", isMain);
    }
}
