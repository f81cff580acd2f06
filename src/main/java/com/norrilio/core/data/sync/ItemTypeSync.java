package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.ItemTypeEntity;

/**
 * 物品分类：云端 Sync/itemTypeList -> st_ItemType
 */
public class ItemTypeSync extends ListDataSync {

	public ItemTypeSync() {
		// No scope, so each sync replaces the whole st_ItemType table.
		super("Sync", "itemTypeList", "st_ItemType", ItemTypeEntity.class);
	}
}
