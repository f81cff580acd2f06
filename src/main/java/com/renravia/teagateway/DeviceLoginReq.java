/*
 * Builds a DeviceManager deviceLogin request whose six constructor arguments, including password
 * and app version, are added unchanged as string parameters.
 */
package com.renravia.teagateway;

import com.norrilio.core.api.BaseReq;

public class DeviceLoginReq extends BaseReq {
    public DeviceLoginReq(String userId, String devId, String password, String isMain, String lanIp, String appVersion) {
        super("DeviceManager", "deviceLogin");
        addParam("userId", userId);
        addParam("devId", devId);
        addParam("password", password);
        addParam("isMain", isMain);
        addParam("lanIp", lanIp);
        addParam("appVersion", appVersion);
    }
}
