/*
 * The data field is the scan-to-order link itself, as a bare string.
 */
package com.norrilio.core.api.rsp;

import com.norrilio.core.api.BaseRsp;

/**
 * 扫码点餐链接
 */
public class MenuBarcodeRsp extends BaseRsp {

	public String data;
}
