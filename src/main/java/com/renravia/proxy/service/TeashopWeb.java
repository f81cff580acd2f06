/*
 * Forwards a caller's user id and password to a remote server so it returns one of many
 * back-office pages, such as taste types, pending bills, goods, stock, reports and store settings.
 * Each public method reads the store id from the local settings table and builds the same
 * parameter map: action "UserManager", cmd "forward", the PC app id, store id, user id and
 * password. Only the relative page path under "url" differs between methods. The map goes to
 * NetUtils.queryDataServerDesUrl together with the API key and the DES key and IV fields.
 * takeAwayOrder alone checks the user locally first and wraps the reply through toJson.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.BaseConst;
import com.norrilio.core.api.BaseEnum;
import com.norrilio.core.api.entity.UserEntity;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.db.dao.UserDao;
import com.norrilio.core.proxy.ProxyUtils;

import java.util.HashMap;
import java.util.Map;

import jvc.util.NetUtils;
import jvc.util.StringUtils;

import org.json.JSONObject;

public class TeashopWeb {
	/**
	 * Key and IV passed to every server request, and also used by toJson to encrypt its output
	 * when isDes is true, so changing them affects both paths.
	 */
	public String DES_KEY = "YOUR_DES_KEY";
	public String DES_IV = "YOUR_DES_IV";

	/**
	 * Passed with every request alongside the DES key and IV.
	 */
	public String TEASHOPAPIKEY = "YOUR_API_KEY";
	/**
	 * Read from BaseConst when the instance is constructed, so each instance keeps the server
	 * address that was current at that moment.
	 */
	String url = BaseConst.mServerUrl;
	/**
	 * Queried for "StoreId" on every call rather than once, so a changed store id is picked up
	 * without building a new instance.
	 */
	SettingDao setd = new SettingDao();

	/**
	 * 口味设置
	 */
	public String backTasteSet(Map<String, String> map) {
		// Precondition: a StoreId setting must exist, because getContent is called directly on the
		// lookup result.
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		// userId and password are copied from the caller's map; an absent key puts a null value
		// into the HashMap rather than failing here.
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// The relative page path is the only value that differs between the forwarding methods.
		paramMap.put("url", "servicerOrder/tasteTypeSet.jsp");

		// The server's reply is returned as-is, with no JSON wrapping, unlike takeAwayOrder.
		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 *  挂单管理
	 */
	public String backHangBillSet(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Same request shape as backTasteSet; only this page path changes.
		paramMap.put("url", "servicerOrder/accountList.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 *  商品管理
	 */
	public String backGoodsManager(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Goods management maps to the departMenu page, not to a page named after goods.
		paramMap.put("url", "servicerOrder/departMenu.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 营销设置
	 */
	public String backItemSet(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "servicerOrder/itemSet.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 库存设置
	 */
	public String backStockSetting(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "servicerOrder/stockSetting.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 进货----新增原料入库单
	 */
	public String backStorage(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// The stock pages carry an optType in the path's query string: 1 here, 2 for outStorage, 0
		// for allocation and 3 for checkStorage.
		paramMap.put("url", "servicerOrder/inStorage.jsp?optType=1");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 出货
	 */
	public String backPutinStorage(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// optType=2 is embedded directly in the path string, so it reaches the server as part of
		// the "url" value rather than as a separate map entry.
		paramMap.put("url", "servicerOrder/outStorage.jsp?optType=2");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 调拨
	 */
	public String backAllocate(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Allocation uses optType=0, the only stock page with a zero type.
		paramMap.put("url", "servicerOrder/allocation.jsp?optType=0");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 库存盘点
	 */
	public String backCheck(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Stock checking uses optType=3 against the checkStorage page.
		paramMap.put("url", "servicerOrder/checkStorage.jsp?optType=3");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 账单
	 */
	public String queryBill(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Report pages such as this one sit under reportForm/, while the settings and stock pages
		// sit under servicerOrder/.
		paramMap.put("url", "reportForm/queryBill.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 门店设置
	 */
	public String storeSetting(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "servicerOrder/storeSet.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 终端设置
	 */
	public String equipmentSet(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Terminal settings forward to equipmentSet.jsp under servicerOrder/.
		paramMap.put("url", "servicerOrder/equipmentSet.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 *  打印设置
	 */
	public String printSetting(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Print settings forward to departSet.jsp, not to a page named after printing.
		paramMap.put("url", "servicerOrder/departSet.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 会员查询
	 */
	public String leaguerQuery(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "reportForm/leaguerQuery.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 会员消费明细
	 */
	public String leaguerExpensesDetailed(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "reportForm/leaguerExpensesDetailed.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 营业日报表
	 */
	public String businessDaily(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// The daily business report maps to dayreport.jsp.
		paramMap.put("url", "reportForm/dayreport.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 时段报表
	 */
	public String timeIntervalReport(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		// Although this is a report, its page sits under servicerOrder/ rather than reportForm/.
		paramMap.put("url", "servicerOrder/timeIntervalReport.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 水吧月度统计表
	 */
	public String waterBarMonthReport(Map<String, String> map) {
		String storeId = setd.findByAttribute("StoreId").getContent();

		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", map.get("userId"));
		paramMap.put("password", map.get("password"));
		paramMap.put("url", "reportForm/waterBarMonthReport.jsp");

		return NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
	}

	/**
	 * 外卖订单
	 */
	public String takeAwayOrder(Map<String, String> map) {
		// The store id is read before the user check, so the settings lookup runs even for an
		// unknown user.
		String storeId = setd.findByAttribute("StoreId").getContent();
		String userId = map.get("userId");
		// The user is looked up in the local database first. If no record exists, the method
		// returns code 0 with "用户名错误" and makes no remote request.
		UserEntity entity = new UserDao().findBy(userId);
		if(entity == null){
			return ProxyUtils.toJson(0, "用户名错误");
		}
		
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("action", "UserManager");
		paramMap.put("cmd", "forward");
		paramMap.put("appid", BaseEnum.AppID.PC);
		paramMap.put("storeId", storeId);
		paramMap.put("userId", userId);
		paramMap.put("password", map.get("password"));
		// This is the only page forwarded under the haowangbao/ path.
		paramMap.put("url", "haowangbao/takeAwayOrder.jsp");

		// Unlike the other methods, this reply is not returned directly but checked and wrapped
		// below.
		String str = NetUtils.queryDataServerDesUrl(url, paramMap, TEASHOPAPIKEY, DES_KEY, DES_IV);
		
		// An empty server reply becomes code 0 with "暂无数据" instead of a success envelope.
		if (EmptyUtils.isEmpty(str)) {
			return ProxyUtils.toJson(0, "暂无数据");// 错误信息
		}
		// On success the raw reply becomes the string value of "data" and is not encrypted. For
		// example, a reply "abc" gives code 1, data "abc" and message "数据返回成功".
		return toJson(1, str, false);
	}

	/**
	 * Builds the envelope with code, data and message. The message is always the success text,
	 * whatever code is passed, so callers must signal failures through the code or use
	 * ProxyUtils.toJson instead.
	 */
	public String toJson(int code, String data, boolean isDes) {
		JSONObject json = new JSONObject();
		// org.json put methods declare JSONException; if one fails, the trace is printed and the
		// partly filled object is still serialized and returned.
		try {
			json.put("code", code);
			json.put("data", data);
			json.put("message", "数据返回成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String returnResult = json.toString();
		// When isDes is true, the whole JSON text is passed through StringUtils.des64 with the
		// same key and IV that the requests use.
		if (isDes) {
			returnResult = StringUtils.des64(returnResult, DES_KEY, DES_IV);
		}
		return returnResult;
	}
}
