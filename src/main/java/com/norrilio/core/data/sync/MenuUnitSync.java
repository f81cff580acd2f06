/*
 * Replaces the whole mn_MenuUnit table with the cloud's list of dish units.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.MenuUnitEntity;

/**
 * 菜式单位：云端 Sync/menuUnitList -> mn_MenuUnit
 */
public class MenuUnitSync extends ListDataSync {

	public MenuUnitSync() {
		super("Sync", "menuUnitList", "mn_MenuUnit", MenuUnitEntity.class);
	}
}
