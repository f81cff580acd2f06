/*
 * Replaces the whole mn_MenuType table with the cloud's list of dish categories.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.MenuTypeEntity;

/**
 * 菜式分类：云端 Sync/menuTypeList -> mn_MenuType
 */
public class MenuTypeListDataSync extends ListDataSync {

	public MenuTypeListDataSync() {
		super("Sync", "menuTypeList", "mn_MenuType", MenuTypeEntity.class);
	}
}
