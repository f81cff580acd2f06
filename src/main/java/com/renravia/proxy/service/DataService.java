/*
 * Loads the bill named by "billId" and returns it with DataCore's getAllIsNull menu list in a
 * code-1 CodeEntity. A bill that cannot be found is reported with code 2 and the message that the
 * data has been handed over.
 */
package com.renravia.proxy.service;

import com.google.gson.Gson;
import com.norrilio.core.DataCore;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.entity.OrderFoodData;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;

import java.util.List;
import java.util.Map;

/**
 * 数据代理服务
 */
public class DataService
{
	public String getOrderFoodData(Map<String, String> map) {
		String billId = map.get("billId");
		BillDao dao = new BillDao();
		BillEntity entity = dao.query(billId);
		if (entity == null) {
			return ProxyUtils.toJson(2, "数据已交班");
		}
		List<MenuEntity> isNullList = DataCore.getAllIsNull();
		OrderFoodData orderFoodData = new OrderFoodData();
		orderFoodData.isNullList = isNullList;
		orderFoodData.billEntity = entity;
		return new Gson().toJson(new CodeEntity<OrderFoodData>(orderFoodData, 1, "操作成功"));
	}
}
