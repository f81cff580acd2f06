/*
 * The data field wraps the payment link in an object under payUrl.
 */
package com.norrilio.core.api.rsp;

import com.norrilio.core.api.BaseRsp;

/**
 * 微信支付链接
 */
public class WXPayRsp extends BaseRsp {

	public WXPayData data;

	public static class WXPayData {
		public String payUrl;
	}
}
