/*
 * Keeps one shared Guava loading cache from a key map of query fields to a list of menu entities.
 * On a miss the loader reads the "MenuID" and "MenuTypeID" entries, asks a new MenuDao for
 * matching rows, logs the count and caches the list. The nested class holds the same two fields as
 * plain properties.
 */
package com.norrilio.core.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.db.dao.MenuDao;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jvc.util.LogUtils;

public class MenuCache {

	/**
	 * Entries expire 720 minutes (12 hours) after loading, and at most 1000 keys are kept. Keys
	 * compare by map equality, so a key map must not be changed after it has been used.
	 */
	public static LoadingCache<Map<String, String>, List<MenuEntity>> menuCache = CacheBuilder.newBuilder()
			.expireAfterWrite(12 * 60, TimeUnit.MINUTES).maximumSize(1000)
			.build(new CacheLoader<Map<String, String>, List<MenuEntity>>() {

				@Override
				public List<MenuEntity> load(Map<String, String> map) throws Exception {
					// A missing entry gives null, and that null is passed straight to findBy.
					String MenuId = map.get("MenuID");
					String MenuTypeID = map.get("MenuTypeID");
					MenuDao menuDao = new MenuDao();
					List<MenuEntity> list = menuDao.findBy(MenuId, MenuTypeID);
					LogUtils.log("商品::::::" + MenuTypeID + ",list::::" + list.size());
					return list;
				}
			});

	
	public static class SubMenuQuery{
		private String MenuTypeID;
		private String MenuId;
		public String getMenuTypeID() {
			return MenuTypeID;
		}
		public void setMenuTypeID(String menuTypeID) {
			MenuTypeID = menuTypeID;
		}
		public String getMenuId() {
			return MenuId;
		}
		public void setMenuId(String menuId) {
			MenuId = menuId;
		}
		
	}
}
