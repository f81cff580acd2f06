/*
 * Holds the context and the server address and device id used by the cloud calls, and wraps three
 * synchronous requests. Each request builds a BaseReq from a manager and a method name, adds
 * string parameters and commits it through BaseMsg into a typed response class. init stores
 * serverUrl and devId in BaseConst, and menuBarcodeReqSync reads that device id as its fallback.
 */
package com.norrilio.core;

import android.content.Context;

import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseMsg;
import com.norrilio.core.api.BaseReq;
import com.norrilio.core.api.rsp.GetFollowUrlRsp;
import com.norrilio.core.api.rsp.MenuBarcodeRsp;
import com.norrilio.core.api.rsp.WXPayRsp;

/**
 * 云端接口入口
 */
public class ApiCore {

	public static Context mContext = new Context();

	/**
	 * 记下云端地址与本机设备号；appId 由 NetWorkTask 自带，ip 与 version 由推送登录自取
	 */
	public static void init(Context context, String appId, String serverUrl, String ip, String version, String devId) {
		// A null context keeps whatever context was held before.
		if (context != null) {
			mContext = context;
		}
		BaseConst.mServerUrl = serverUrl;
		BaseConst.mClientId = devId;
	}

	/**
	 * 会员的微信关注链接
	 */
	public static GetFollowUrlRsp GetFollowUrlSync(String memberId, String storeId) {
		BaseReq req = new BaseReq("WeiXinManager", "getFollowUrl");
		req.addParam("memberId", memberId);
		req.addParam("storeId", storeId);
		return new BaseMsg(req).commit(GetFollowUrlRsp.class);
	}

	/**
	 * 桌台扫码点餐链接；devId 为空时用本机设备号
	 */
	public static MenuBarcodeRsp menuBarcodeReqSync(String tableId, String billId, String devId) {
		BaseReq req = new BaseReq("TableManager", "menuBarcode");
		req.addParam("tableId", tableId);
		req.addParam("billId", billId);
		// Only null falls back to the stored device id; an empty devId is sent as given.
		req.addParam("devId", devId != null ? devId : BaseConst.mClientId);
		return new BaseMsg(req).commit(MenuBarcodeRsp.class);
	}

	/**
	 * 微信支付链接，金额单位为元
	 */
	public static WXPayRsp wxPayReqSync(String billId, float amount) {
		BaseReq req = new BaseReq("WeiXinManager", "requestWxPay");
		req.addParam("billId", billId);
		req.addParam("amount", amount + "");
		req.addParam("isZhiFuBao", "0");
		return new BaseMsg(req).commit(WXPayRsp.class);
	}
}
