/*
 * Replaces the whole st_menuItem table with the cloud's list of items used per dish.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.STMenuItemEntity;

/**
 * 菜式所用的物品：云端 Sync/stMenuItemList -> st_menuItem
 */
public class STMenuItemSync extends ListDataSync {

	public STMenuItemSync() {
		super("Sync", "stMenuItemList", "st_menuItem", STMenuItemEntity.class);
	}
}
