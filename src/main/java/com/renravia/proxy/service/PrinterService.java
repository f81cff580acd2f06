/*
 * Turns report requests into printed receipts. Each public method takes a date range from the
 * caller's map and widens it into a business-day window, using the clock times and next-day flag
 * that the constructor loads once, and then prints. Most methods fetch rows from a remote manager
 * through NetWorkTask, parse the JSON with org.json and Gson, hand the rows to a new PrintUtil,
 * and wrap the outcome with ProxyUtils.toJson as code 1 or 0 plus a message. setTimeMap builds the
 * request window, obtainNextDay supplies the next calendar day, and each method repeats the same
 * widening locally for the printed range.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.entity.AllCountEntity;
import com.norrilio.core.api.entity.BackMenuDailyEntity;
import com.norrilio.core.api.entity.TimeReportEntity;
import com.norrilio.core.proxy.ProxyUtils;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.windows.PrintUtil;
import com.lidroid.xutils.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 打印操作类
 *
 */
public class PrinterService {
	/**
	 * Clock time appended to every start date; endTimeHMS plays the same role for end dates. Both
	 * are replaced from storeControl.txt when that file provides them.
	 */
	private String beginTime = "04:00:00";
	private String endTimeHMS = "04:00:00";
	/**
	 * Only the value 2 moves the end of the window to the day after the given end date; any other
	 * value keeps the end on that date. The constructor falls back to 2 when the key is absent.
	 */
	private int isTime = 2;//2时结束时间取次日
	/**
	 * Reads the first element of "data" in storeControl.txt from the working directory. Any
	 * failure is only printed, and the window keeps its defaults: 04:00:00 to 04:00:00 the next day.
	 */
	public PrinterService(){
		try {
			// An empty path resolved canonically gives the process's working directory, so the
			// file is looked up where the program was started.
			String parent = new File("").getCanonicalPath();
			File file=new File(parent, "storeControl.txt");
			String text=Utils.txt2String(file);
			JSONObject j = new JSONObject(text);
			JSONArray dataArray = j.getJSONArray("data");
			// An empty data array throws here, before any field is assigned, so every default
			// stays in place.
			JSONObject object = dataArray.getJSONObject(0);
			beginTime = object.optString("beginTime");
			endTimeHMS = object.optString("endTime");
			isTime=object.optInt("isTime",2);
			// optString gives an empty string for a missing key, so these checks put back the
			// default clock time instead of leaving a bare date.
			if (EmptyUtils.isEmpty(beginTime)) {
				beginTime = "04:00:00";
			}

			if (EmptyUtils.isEmpty(endTimeHMS)) {
				endTimeHMS = "04:00:00";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	//营业日报表
	public String printBusinessDaily(Map<String, String> map) {
		String devId = map.get("devId");
		String startTime = map.get("startTime");
		String endTime = map.get("endTime");
		// Example with isTime 2 and the default times: start date D and end date E become "D
		// 04:00:00" and "(E+1) 04:00:00", so each day runs from 4 a.m. to 4 a.m. the next morning.
		startTime += " " + beginTime;
		if(isTime==2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		}else{
			endTime += " " + endTimeHMS;
		}
		
		int printed = 0;
		PrintUtil printUtil = new PrintUtil();
		// Only the Chinese-language path uses the store id and the widened window; the other path
		// passes just devId to the printer.
		if("cn".equals(Utils.getLanguage())){
			String storeid = DomUtils.getDomStoreIdXML(
					ConstCore.mStoreId);
			printed = printUtil.printBusinessDaily(storeid, devId, startTime,
					endTime);
		}else{
			printed = printUtil.printEnglishBusinessDaily(devId);
		}
		

		// A positive count from PrintUtil maps to code 1 with the success message, anything else
		// to code 0 with the failure message; every print method here uses the same mapping.
		return ProxyUtils.toJson(printed>0?1:0, printed>0?"打印成功":"打印失败");
	}

	//综合日报表
	public String printComprehensiveDaily(Map<String, String> map) {
		String startTime = map.get("startTime");
		String endTime = map.get("endTime");
		// A missing or empty tag is treated as "0". The tag is also passed on to printAllDaily.
		String tag = map.get("tag");
        if (EmptyUtils.isEmpty(tag)) {
        	tag = "0";
        }

		
        Map<String, String> timeMap;
		// With tag "1" the dates go to the server exactly as given, and the printed range also
		// stays unwidened. Every other tag widens both.
		if ("1".equals(tag)) {
			timeMap = new HashMap<String, String>();
			timeMap.put("startTime", startTime);
			timeMap.put("beginTime", startTime);
			timeMap.put("endTime", endTime);
		} else { 
			timeMap = setTimeMap(startTime, endTime);
			startTime += " " + beginTime;
			if(isTime==2){
				endTime = obtainNextDay(endTime) + " " + endTimeHMS;
			}else{
				endTime += " " + endTimeHMS;
			}
		}
		
		// The server call comes before any parsing. A reply that is not JSON, or whose data field
		// is missing or not an array, ends in the JSONException branch.
		String resultStr = NetWorkTask.requestData("CountManager", "allCount", timeMap);
		try {
			JSONObject obj = new JSONObject(resultStr);
			String code = obj.optString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray = obj.getJSONArray("data");
				PrintUtil printUtil = new PrintUtil();
				List<AllCountEntity> listAll = new Gson()
						.fromJson(jsonArray.toString(),
								new TypeToken<List<AllCountEntity>>() {
								}.getType());
				float sumToPay = 0,sumpaid = 0;
				// Each fromType of 0, 1, 2 and 5 owns one to-pay, paid and count triple. A later
				// row of the same type replaces the earlier values rather than adding to them.
				float eatTopay = 0, eatPaid = 0, eatCountNum = 0, elmToPay = 0,
						elmPaid = 0, elmCountNum = 0, waidaiToPay = 0, waidaiPaid = 0,
						waidaiCountNum = 0, meituanToPay = 0, meituanPaid = 0, meituanCountNum = 0,
						backCount = 0, backMoney = 0,dealCount = 0;
				List<AllCountEntity> payments = new ArrayList<AllCountEntity>();
				if (listAll != null & listAll.size() > 0) {
					for (AllCountEntity countEntity : listAll) {
						if (countEntity.getFromType() == 0) {
							// Empty strings are skipped, so the variable keeps its previous value,
							// which is 0 if no earlier row set it.
							if(!EmptyUtils.isEmpty(countEntity.getSumToPay())){
								eatTopay = Float.valueOf(countEntity.getSumToPay());
							}
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								eatPaid = Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								eatCountNum = Float.valueOf(countEntity.getCountNum());
							}
						}
						if (countEntity.getFromType() == 1) {
							if(!EmptyUtils.isEmpty(countEntity.getSumToPay())){
								elmToPay = Float.valueOf(countEntity.getSumToPay());
							}
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								elmPaid = Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								elmCountNum = Float.valueOf(countEntity.getCountNum());
							}
						}
						if (countEntity.getFromType() == 2) {
							if(!EmptyUtils.isEmpty(countEntity.getSumToPay())){
								waidaiToPay = Float.valueOf(countEntity.getSumToPay());
							}
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								waidaiPaid = Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								waidaiCountNum = Float.valueOf(countEntity.getCountNum());
							}
						}
						if (countEntity.getFromType() == 5) {
							if(!EmptyUtils.isEmpty(countEntity.getSumToPay())){
								meituanToPay = Float.valueOf(countEntity.getSumToPay());
							}
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								meituanPaid = Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								meituanCountNum = Float.valueOf(countEntity.getCountNum());
							}
						}
						// fromType -1 and -2 both accumulate into backMoney and backCount. Unlike
						// the four sale types above, several such rows add up.
						if(countEntity.getFromType()==-1){
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								backMoney += Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								backCount += Float.valueOf(countEntity.getCountNum());
							}
						}if(countEntity.getFromType()==-2){
							if(!EmptyUtils.isEmpty(countEntity.getSumPaid())){
								backMoney += Float.valueOf(countEntity.getSumPaid());
							}
							if(!EmptyUtils.isEmpty(countEntity.getCountNum())){
								backCount += Float.valueOf(countEntity.getCountNum());
							}
						}
						// fromType 3 rows are kept whole and handed to the printer as a list
						// instead of being summed.
						if(countEntity.getFromType()==3){
							payments.add(countEntity);//支付方式单独设置
						}
					}
					// Totals cover only the four sale types; backMoney, backCount and the fromType
					// 3 rows stay out of them. Example: to-pay values 10, 5, 0 and 2.5 give
					// sumToPay 17.5.
					sumToPay = eatTopay + elmToPay + waidaiToPay + meituanToPay;
					sumpaid = eatPaid + elmPaid + waidaiPaid + meituanPaid;
					dealCount=eatCountNum + elmCountNum + waidaiCountNum + meituanCountNum;
					int printed = printUtil.printAllDaily(startTime, endTime, sumToPay,
							sumpaid, eatTopay, eatPaid, eatCountNum, waidaiToPay,
							waidaiPaid, waidaiCountNum, meituanToPay, meituanPaid, meituanCountNum, elmToPay, elmPaid, elmCountNum,
							dealCount, backCount, backMoney, payments,tag);

					return ProxyUtils.toJson(printed>0?1:0, printed>0?"打印成功":"打印失败");
				} else {
					return ProxyUtils.toJson(0, "暂无数据");
				}
			} else {
				return ProxyUtils.toJson(0, "获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(0, "获取数据异常");
		}


    }
	
	//单品销售记录
	public String printItemSoldDaily(Map<String, String> map) {
		String startTime = map.get("startTime");
		String endTime = map.get("endTime");
		
		// The request is built from the raw dates through setTimeMap before the locals are
		// widened; widening them first would append the clock time twice.
		Map<String, String> timeMap = setTimeMap(startTime, endTime);
		String text = NetWorkTask.requestData("CountManager", "signleCount",
				timeMap);
		startTime = startTime + " " + beginTime;
		if(isTime==2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		}else{
			endTime+= " " + endTimeHMS;
		}
		PrintUtil printUtil = new PrintUtil();

		try {
			LogUtils.log("单品销售：：：：："+text);
			JSONObject obj = new JSONObject(text);
			String code = obj.optString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray = obj.getJSONArray("data");
				List<BackMenuDailyEntity> list = new Gson().fromJson(
						jsonArray.toString(),
						new TypeToken<List<BackMenuDailyEntity>>() {
						}.getType());
				// An empty data array returns code 0 with a no-data message instead of printing an
				// empty report.
				if (list != null & list.size() > 0) {
					int printed = printUtil.printMenuOrderDaily(startTime,
							endTime, list);
					return ProxyUtils.toJson(printed>0?1:0, printed>0?"打印成功":"打印失败");
				} else {
					return ProxyUtils.toJson(0, "暂无数据");
				}
			} else {
				return ProxyUtils.toJson(0, "获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(0, "获取数据异常");
		}
	}

	//退菜信息日报表
	public String printBackMenuInfoDaily(Map<String, String> map) {
		String startTime = map.get("startTime");
		String endTime = map.get("endTime");

		Map<String, String> timeMap = setTimeMap(startTime, endTime);
		// Follows the same fetch, widen, parse and print order as the item report, but uses the
		// backCount action and printBackMenuDaily.
		String text = NetWorkTask.requestData("CountManager", "backCount",
				timeMap);
		startTime += " " + beginTime;
		if(isTime==2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		}else{
			endTime += " " + endTimeHMS;
		}
		try {
			LogUtils.log("退菜text：：：："+text);
			JSONObject obj = new JSONObject(text);
			String code = obj.optString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray = obj.getJSONArray("data");
				List<BackMenuDailyEntity> list = new Gson()
						.fromJson(jsonArray.toString(),
								new TypeToken<List<BackMenuDailyEntity>>() {
								}.getType());
				if (list != null & list.size() > 0) {
					PrintUtil printUtil = new PrintUtil();
					int printed = printUtil.printBackMenuDaily(startTime,
							endTime, list);
					return ProxyUtils.toJson(printed>0?1:0, printed>0?"打印成功":"打印失败");
				} else {
					return ProxyUtils.toJson(0, "暂无数据");
				}
			} else {
				return ProxyUtils.toJson(0, "获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(0, "获取数据异常");
		}
	}

	/**
	 * 时段报表
	 */
	public String timeIntervalReport(Map<String, String> paraMap) {
		String startTime = paraMap.get("startTime");
		String endTime = paraMap.get("endTime");
		Map<String, String> timeMap = setTimeMap(startTime, endTime);
		String text = NetWorkTask.requestData("ReportManager",
				"timeIntervalReport", timeMap);
		startTime += " " + beginTime;
		if(isTime==2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		}else{
			endTime += " " + endTimeHMS;
		}
		LogUtils.log("时段报表:::::::" + text);

		try {
			JSONObject obj = new JSONObject(text);
			String code = obj.optString("code");
			if ("1".equals(code)) {
				JSONArray jsonArray = obj.getJSONArray("data");
				List<TimeReportEntity> reportEntities = new Gson().fromJson(
						jsonArray.toString(),
						new TypeToken<List<TimeReportEntity>>() {
						}.getType());
				
				// Both totals are read from the top level of the reply, beside data, and default
				// to 0 and an empty string when absent.
				int totalSumSales = obj.optInt("totalSumSales", 0);
				String totalSumAmount = obj.optString("totalSumAmount", "");
				if (reportEntities != null & reportEntities.size() > 0) {
					PrintUtil printUtil = new PrintUtil();
					int printed = printUtil.printTimeReport(startTime, endTime,
							reportEntities, totalSumSales, totalSumAmount);

					return ProxyUtils.toJson(printed > 0 ? 1 : 0, printed > 0 ? "打印成功"
							: "打印失败");
				} else {
					return ProxyUtils.toJson(0, "暂无数据");
				}
			} else {
				return ProxyUtils.toJson(0, "获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(0, "获取数据异常");
		}
	}

	/**
	 * 商品拆分日报
	 */
	public String printGoodsSplit(Map<String, String> map) {
		String startTime = map.get("startTime");
		String endTime = map.get("endTime");
		

		Map<String, String> paraMap = setTimeMap(startTime, endTime);
		// Unlike the other reports, the raw reply string goes straight to printGoodsSplit, with no
		// code check or JSON parsing here.
		String resultStr = NetWorkTask.requestData("StoreManager","storeDayInfoUp", paraMap);
		startTime += " " + beginTime;
		if(isTime == 2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		} else {
			endTime += " " + endTimeHMS;
		}
	
		PrintUtil printUtil = new PrintUtil();
		int  printed = printUtil.printGoodsSplit(resultStr, startTime, endTime);
		return ProxyUtils.toJson(printed>0?1:0, printed>0?"打印成功":"打印失败");
		
	}
	
	
	/**
	 * 设置时间
	 */
	private Map<String, String> setTimeMap(String startTime, String endTime) {
		// The startTime and beginTime keys both receive the same widened start, so a server that
		// reads either name sees one value.
		startTime += " " + beginTime;
		if(isTime==2){
			endTime = obtainNextDay(endTime) + " " + endTimeHMS;
		}else{
			endTime += " " + endTimeHMS;
		}
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("startTime", startTime);
		paraMap.put("beginTime", startTime);
		paraMap.put("endTime", endTime);
		return paraMap;
	}

	/**
	 * Returns the calendar day after timeDay as yyyy-MM-dd. Calendar is lenient by default, so a
	 * day past the month's end rolls into the next month or year. An unparseable input is printed
	 * and returned unchanged, and the window then ends on the given date instead of the next day.
	 */
	private String obtainNextDay(String timeDay) {
		Calendar c = Calendar.getInstance();
		try {
			Date db = new SimpleDateFormat("yyyy-MM-dd").parse(timeDay);
			c.setTime(db);
			int day = c.get(Calendar.DATE);
			c.set(Calendar.DATE, day+1);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return timeDay;
		}
	}
}
