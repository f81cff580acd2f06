/*
 * Makes IDs from a prefix, a yyMMddHHmmssSSS timestamp and a three-digit counter shared by all
 * three methods. The methods differ only in their prefix and separator.
 */
package com.norrilio.core.utils;

import com.lidroid.xutils.util.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成唯一ID：前缀 + 毫秒时间 + 序号
 */
public class IDUtils {

	private static final AtomicInteger seq = new AtomicInteger();

	private static String next() {
		// The counter wraps every 1000 calls, so call 1001 gives "001" again.
		return Utils.timeStyleByType("yyMMddHHmmssSSS") + String.format("%03d", seq.incrementAndGet() % 1000);
	}

	/**
	 * 菜品ID(BillItemID)
	 */
	public static String newBillItemId(String tableId) {
		return tableId + "-" + next();
	}

	/**
	 * 微信支付单号：每次申请支付链接都用新的单号，单号以账单ID开头
	 */
	public static String newWXPayId(String billId) {
		return billId + "-" + next();
	}

	/**
	 * 支付记录ID(PayMentID)
	 */
	public static String newPaymentId(String billId) {
		return billId + "_" + next();
	}
}
