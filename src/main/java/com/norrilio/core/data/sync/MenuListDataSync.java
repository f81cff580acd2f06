/*
 * Replaces the whole mn_Menu table with the cloud's list of dishes.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.MenuEntity;

/**
 * 菜式：云端 Sync/menuList -> mn_Menu
 */
public class MenuListDataSync extends ListDataSync {

	public MenuListDataSync() {
		super("Sync", "menuList", "mn_Menu", MenuEntity.class);
	}
}
