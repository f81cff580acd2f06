/*
 * Answer to a bill check. It holds the paid flag, any coupon with its discount, the amount
 * actually paid and the payment rows.
 */
package com.norrilio.core.api.rsp;

import com.norrilio.core.api.BaseRsp;
import com.norrilio.core.api.entity.PaymentEntity;

import java.util.List;

/**
 * WeiXinManager/checkBill 的应答
 */
public class CheckBillRsp extends BaseRsp {

	public CheckBillData data;

	public static class CheckBillData {
		/**
		 * "1" 为已支付
		 */
		public String HasCheckout;
		/**
		 * The coupon ID and the money values are strings, so parse them before doing arithmetic.
		 */
		public String coupon_id;
		/**
		 * 优惠券的优惠金额
		 */
		public String discount;
		/**
		 * 实际支付的金额
		 */
		public String payAmount;
		/**
		 * The payment rows use the same entity type as locally stored bill payments.
		 */
		public List<PaymentEntity> payment;
	}
}
