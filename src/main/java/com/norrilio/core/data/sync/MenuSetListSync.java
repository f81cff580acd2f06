/*
 * Replaces the whole mn_MenuSet table with the cloud's list of set-menu contents.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.MenuSetEntity;

/**
 * 套餐内容：云端 Sync/menuSetList -> mn_MenuSet
 */
public class MenuSetListSync extends ListDataSync {

	public MenuSetListSync() {
		super("Sync", "menuSetList", "mn_MenuSet", MenuSetEntity.class);
	}
}
