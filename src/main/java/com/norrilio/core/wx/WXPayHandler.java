/*
 * Requests a WeChat scan-to-pay link from the cloud and reads it out of the JSON reply, with every
 * failure turned into null.
 */
package com.norrilio.core.wx;

import com.norrilio.core.utils.Utils;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONObject;

/**
 * 微信扫码支付
 */
public class WXPayHandler {

	/**
	 * 向云端申请微信扫码支付链接
	 * 
	 * @param body
	 *            商品描述
	 * @param payId
	 *            支付单号(IDUtils.newWXPayId)
	 * @param totalFee
	 *            金额，单位为分
	 * @return 支付链接，申请不到时返回null
	 */
	public static String getWxPayUrl(String body, String payId, int totalFee) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("billId", payId);
		// totalFee is in fen, so 1234 becomes 12.34 yuan before Utils.parseYuan formats it.
		map.put("amount", Utils.parseYuan(totalFee / 100.0));
		map.put("body", body == null ? "" : body);
		map.put("isZhiFuBao", "0");
		String text = NetWorkTask.requestData("WeiXinManager", "requestWxPay", map);
		LogUtils.log("支付URL:::::::" + text);
		try {
			JSONObject json = new JSONObject(text);
			JSONObject data = json.optJSONObject("data");
			// Only code 1 with a data object counts; a missing or empty payUrl still yields null,
			// since optString gives "" for a missing key.
			if (json.optInt("code") == 1 && data != null) {
				String url = data.optString("payUrl");
				return url.length() > 0 ? url : null;
			}
		} catch (Exception e) {
			// A reply that is not a JSON object lands here and the method falls through to return
			// null.
			LogUtils.error("申请支付链接失败:" + e);
		}
		return null;
	}
}
