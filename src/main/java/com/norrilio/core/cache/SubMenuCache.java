/*
 * Caches, per combo menu id, its component sub menus as ComboMenuEntity objects, loaded with one
 * query through DBUtils.queryList. The query joins mn_MenuSet to mn_Menu twice: once for the
 * parent row that filters by id, and once for each sub menu's details. Entries expire 480 minutes
 * after loading, and at most 1000 ids are held.
 */
package com.norrilio.core.cache;

import com.renravia.entity.ComboMenuEntity;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.norrilio.core.db.DBUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jvc.util.LogUtils;

public class SubMenuCache {

	public static LoadingCache<String, List<ComboMenuEntity>> subMenuCache = CacheBuilder.newBuilder()
			.expireAfterWrite(8 * 60, TimeUnit.MINUTES).maximumSize(1000)
			.build(new CacheLoader<String, List<ComboMenuEntity>>() {

				@Override
				public List<ComboMenuEntity> load(String menuId) throws Exception {
					// Price is the sub menu's own MenuPrice1. The join requires m.menuId to match,
					// so rows come only for ids present in mn_Menu.
					String sql = "select s.MenuID as MenuID,s.Amount as Amount,s.subMenuID as SubMenuID,ml.MenuPrice1"
							+ " as Price,ml.MenuName as MenuName,ml.DepartID as DepartID,ml.MenuUnit as MenuUnit from"
							+ " mn_MenuSet s" + " left join mn_Menu m on s.menuId=m.menuId" + " left join mn_Menu ml"
							+ " on ml.menuId=s.subMenuid where m.menuId=?";
					LogUtils.log("套餐:::menuId::" + menuId + ",sql:::" + sql);
					// Because ml is left-joined, a set row whose subMenuID has no mn_Menu row
					// still comes back, with null name, price, department and unit.
					List<ComboMenuEntity> list = DBUtils.queryList(sql, new String[] { menuId }, ComboMenuEntity.class);
					LogUtils.log("套餐:::menuId::" + menuId + ",list:::" + list.size());
					return list;
				}
			});
}
