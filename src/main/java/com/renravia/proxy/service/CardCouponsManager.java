/*
 * Thin pass-throughs to the remote CardCouponsManager service, each returning the server's text
 * unchanged.
 */
package com.renravia.proxy.service;

import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;

import java.util.Map;

public class CardCouponsManager {
	
	private static Gson gson = new Gson();
	
	
	/**
	 * 获取门店卡券
	 * @param map
	 * @return
	 */
	public String queryAllCouponByStoreId(Map<String, String> map){
		// Overwrites any card_type in the caller's own map, so only CASH coupons are queried.
		map.put("card_type", "CASH");
		return NetWorkTask.requestData("CardCouponsManager", "queryAllCouponByStoreId", map);
	}
	
	/**
	 * 获取会员卡券
	 * @param map
	 * @return
	 */
	public String memberCardCoupons(Map<String, String> map){
		return NetWorkTask.requestData("CardCouponsManager", "memberCardCoupons", map);
	}
	
	/**
	 * 领取卡券
	 * @param map
	 * @return
	 */
	public String gainCardCoupons(Map<String, String> map){
		return NetWorkTask.requestData("CardCouponsManager", "gainCardCoupons", map);
	}		


	/**
	 * 核销卡券
	 * @param map
	 * @return
	 */
	public String checkAndWriteOffCardCoupons(Map<String, String> map){
		// The remote method name is checkWriteOffCardCoupon1, which differs from this method's
		// name.
		return NetWorkTask.requestData("CardCouponsManager", "checkWriteOffCardCoupon1", map);
	}
	
}
