/*
 * Handles room bookings by forwarding them to the remote TableManager and SummaryManager services.
 * After a new booking it refreshes the local table and booking lists in the background.
 */
package com.renravia.proxy.service;

import com.common.util.EmptyUtils;
import com.renravia.entity.BookUploadEntity;
import com.renravia.proxy.service.helper.WaterBarHelper;
import com.renravia.teashoporder.http.NetWorkTask;
import com.google.gson.Gson;
import com.norrilio.core.BookCore;
import com.norrilio.core.data.sync.BookListDataSync;
import com.norrilio.core.data.sync.TableListDataSync;
import com.norrilio.core.proxy.ProxyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookManager {
	
	/**
	 * 预定包厢接口
	 * @param map
	 * @return
	 */
	public String AddReserve(Map<String, String> map){
		// The same client gate as elsewhere: an empty result gives code -1, "isMain" continues
		// here, and any other text is returned unchanged.
		String results = WaterBarHelper.checkClientCall(map);
		if (EmptyUtils.isEmpty(results)) {
			return ProxyUtils.toJson(-1, "请求超时");
		} else if ("isMain".equals(results)) {
			String text=NetWorkTask.requestData("TableManager", "customBook", map);
			// The table list sync runs before the booking list sync on a separate thread. The
			// remote reply is returned at once, without waiting for either sync.
			new Thread(new Runnable() {
				@Override
				public void run() {
					TableListDataSync tls = new TableListDataSync();
					tls.run();
					BookListDataSync bls = new BookListDataSync();
					bls.run();
				}
			}).start();
			return text;
		}
		return results;
	}
	
	/**
	 * 取消预定包厢
	 * @param map
	 * @return
	 */
	public String cancelBook(Map<String, String> map){
		String bookId=map.get("bookId");
		// Builds a one-entry statusArray with status "2" for this booking id and uploads it.
		BookUploadEntity entity=new BookUploadEntity(bookId, "2");
		List<BookUploadEntity> list=new ArrayList<>();
		list.add(entity);
		String json=new Gson().toJson(list);
		Map<String, String> m=new HashMap<>();
		m.put("statusArray", json);
		String text=NetWorkTask.requestData("TableManager", "bookUpload", m);
		// The local cancel runs whatever the remote upload returned.
		BookCore.cancelBook(bookId);
		return text;
	}
	
	/**
	 * 查询包厢预定列表
	 * @param map
	 * @return
	 */
	public String selectBook(Map<String, String> map){
		// The caller's map is passed straight through, and the remote text is returned unchanged.
		return NetWorkTask.requestData("SummaryManager", "bookList", map);
	}
}
