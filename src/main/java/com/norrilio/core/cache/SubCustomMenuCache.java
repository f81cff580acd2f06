/*
 * Caches, per menu id, the mn_CustomMenuSet rows for that menu as CustomMenuJsonEntity objects.
 * They are loaded through DBUtils.queryList on the first get or after expiry. Entries expire 480
 * minutes (8 hours) after loading, and at most 1000 ids are held.
 */
package com.norrilio.core.cache;

import com.renravia.entity.CustomMenuJsonEntity;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.norrilio.core.db.DBUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jvc.util.LogUtils;

public class SubCustomMenuCache {

	public static LoadingCache<String, List<CustomMenuJsonEntity>> subCustomMenuCache = CacheBuilder.newBuilder()
			.expireAfterWrite(8 * 60, TimeUnit.MINUTES).maximumSize(1000)
			.build(new CacheLoader<String, List<CustomMenuJsonEntity>>() {

				@Override
				public List<CustomMenuJsonEntity> load(String menuId) throws Exception {
					// The id is bound to the placeholder rather than joined into the SQL text.
					String sql = "select * from mn_CustomMenuSet " + "where MenuID=?";
					LogUtils.log("自选套餐:::menuId:" + menuId + ",sql:::::" + sql);
					// A null from queryList makes size() below throw and the get fail.
					List<CustomMenuJsonEntity> list = DBUtils.queryList(sql, new String[] { menuId }, CustomMenuJsonEntity.class);
					LogUtils.log("自选套餐:::menuId:" + menuId + ",list:::::" + list.size());
					return list;
				}
			});
}
