/*
 * Handles held-bill requests. Each of the three static entry points first calls
 * WaterBarHelper.checkClientCall: an empty result becomes code -1, any result other than isMain is
 * returned unchanged, and only isMain lets the BillDao and BillItemDao work run. Every reply is
 * JSON, built either by ProxyUtils.toJson or by Gson over a CodeEntity.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.proxy.CodeEntity;
import com.norrilio.core.proxy.ProxyUtils;

import java.util.List;
import java.util.Map;

public class GuaDanManager {
	private static Gson gson = new Gson();
	/**
	 * Parses the bill and item JSON from args, then takes one of two paths. A bill with no stored
	 * row is inserted with all its items; an existing bill has its stored items replaced by the
	 * sent ones.
	 */
	public static String setAreCancelled(Map<String, String> args) {
		String result = WaterBarHelper.checkClientCall(args);
		//结果为空时视为请求超时
		if (EmptyUtils.isEmpty(result))
			return ProxyUtils.toJson(-1, "请求超时");
		else if (!"isMain".equals(result)) 
			return result;
		
		String bill = args.get("bill");
		String billItems = args.get("billItems");
		BillDao billDao = new BillDao();
		BillItemDao billItemDao = new BillItemDao();
		BillEntity bill_entity = new Gson().fromJson(bill, BillEntity.class);
		List<BillItemEntity> billItem_Entities =  new Gson().fromJson(billItems, new TypeToken<List<BillItemEntity>>(){}.getType()); 
		BillEntity billEntity = billDao.findByBillID(bill_entity.BillID);
		boolean isSuccess=true;
		if(billEntity == null){
			//账单不存在
			BillEntity bil = billDao.findByBillID(bill_entity.getBillID());
                if (bil == null) {
                   bill_entity.setRemark(System.currentTimeMillis() + "");
                   boolean isSucc = billDao.insert(bill_entity);
                   if(!isSucc){
                	   return ProxyUtils.toJson(0, "添加失败");
                   }
                }
            for (BillItemEntity entity : billItem_Entities) {
            	// Each item gets IsPrinted 3 before insertion. A failed insert only clears
            	// isSuccess, so the remaining items are still tried and the reply reports 0.
            	entity.setIsPrinted(3);
            	boolean insert = billItemDao.insert(entity);
            	if(!insert){
            		isSuccess=false;
            	}
            }
		}else{
			// Old items are deleted before the new ones go in, so the rows are replaced rather
			// than merged.
			billItemDao.deleteByBillId(billEntity.getBillID());
			for (BillItemEntity entity : billItem_Entities) {
				entity.setIsPrinted(3);
				boolean insert = billItemDao.insert(entity);
				if(!insert){
					isSuccess=false;
				}
			}
		}		
		return ProxyUtils.toJson(isSuccess ? 1 : 0,isSuccess ? "添加成功" : "添加失败");
	}

	public static String queryAreCancelled(Map<String, String> args) {
		String result = WaterBarHelper.checkClientCall(args);
		//结果为空时视为请求超时
		if (EmptyUtils.isEmpty(result))
			return ProxyUtils.toJson(-1, "请求超时");
		else if (!"isMain".equals(result)) 
			return result;
		// A non-empty result of findByIsCheckOuting4 is wrapped in a CodeEntity with code 1;
		// otherwise the reply is code 0.
		List<BillEntity> areCancelleds = new BillDao().findByIsCheckOuting4();
        if(!EmptyUtils.isEmpty(areCancelleds)){
        	CodeEntity<List<BillEntity>> code = new CodeEntity<List<BillEntity>>(areCancelleds,1, "操作成功");
    		return gson.toJson(code);
        }
        return ProxyUtils.toJson(0, "暂无数据");
	}

	public static String cancelAreCancelled(Map<String, String> args) {
		String result = WaterBarHelper.checkClientCall(args);
		//结果为空时视为请求超时
		if (EmptyUtils.isEmpty(result))
			return ProxyUtils.toJson(-1, "请求超时");
		else if (!"isMain".equals(result)) 
			return result;
		String BillID = args.get("billId");
		boolean isSuccess = new BillDao().cancelAreCancelled(BillID);
		return ProxyUtils.toJson(isSuccess ? 1 : 0, isSuccess ? "取消成功" : "取消失败");
	}
}
