/*
 * Replaces the whole st_Item stock table and records when a replacement succeeded.
 */
package com.norrilio.core.data.sync;

import com.google.gson.JsonObject;
import com.norrilio.core.api.entity.STItemEntity;

/**
 * 物品库存：云端 Sync/stItemList -> st_Item
 */
public class STItemListSync extends ListDataSync {

	/**
	 * 最近一次库存同步成功的时刻（毫秒）；Utils 计算"库存里还没扣掉的销量"时以它加 2 小时为起点。
	 */
	public static long lastTime;

	public STItemListSync() {
		super("Sync", "stItemList", "st_Item", STItemEntity.class);
	}

	@Override
	protected boolean save(JsonObject answer, String text) {
		// The time is taken before saving. The stamp is therefore never later than the moment the
		// new stock was written.
		long time = System.currentTimeMillis();
		boolean ok = super.save(answer, text);
		if (ok) {
			// A failed save leaves the previous stamp in place.
			lastTime = time;
		}
		return ok;
	}
}
