/*
 * Lists the locally stored points-menu items and forwards point exchanges to the remote
 * BarIntegralMallManager service.
 */
package com.renravia.proxy.service;

import com.renravia.entity.ExchangeInfoEntity;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.norrilio.core.api.entity.PointMenuEntity;
import com.norrilio.core.db.dao.PointMenuDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarIntegralMallManager {
	static Gson gson = new Gson();

	/**
	 * Returns code 1 with every stored item, or code 0 with a no-data message when the list is
	 * null or empty.
	 */
	public String gainWareList(Map<String, String> map) {
		PointMenuDao dao = new PointMenuDao();
		List<PointMenuEntity> list = dao.findAll();
		if (list != null && list.size() > 0) {
			CodeEntity<List<PointMenuEntity>> code = new CodeEntity<List<PointMenuEntity>>(list, 1, "返回成功");
			return gson.toJson(code);
		}
		return ProxyUtils.toJson(0, "暂无数据");
	}

	public static  String exchangeCommodity(ExchangeInfoEntity mExchangeInfoEntity) {
		Map<String,String>map=new HashMap<>();
		map.put("openStoreId",mExchangeInfoEntity.getOpenStoreId());
		map.put("memberId",mExchangeInfoEntity.getMemberId());
		map.put("menuId",mExchangeInfoEntity.getMenuId());
		// Point and number are turned into strings by concatenation, because the request map only
		// holds strings.
		map.put("point",mExchangeInfoEntity.getPoint()+"");
		map.put("number",mExchangeInfoEntity.getNumber()+"");
		map.put("billId",mExchangeInfoEntity.getBillId());
		String text=NetWorkTask.requestData("BarIntegralMallManager","exchangeCommodity",map);
		try {
			JSONObject json=new JSONObject(text);
			String  code=json.optString("code");
			// A successful exchange returns null, so callers must treat null as success. A non-1
			// reply returns the raw server text, and unparsable text gives the code 0
			// exchange-failed JSON.
			if ("1".equals(code)){
				return null;
			}
			return text;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ProxyUtils.toJson(0, "积分兑换失败");
	}
}
