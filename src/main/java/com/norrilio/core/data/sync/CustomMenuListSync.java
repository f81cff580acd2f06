/*
 * Replaces the whole mn_CustomMenuSet table with the cloud's list of custom set categories.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.CustomMenuEntity;

/**
 * 自选套餐的分类：云端 Sync/customMenuList -> mn_CustomMenuSet
 */
public class CustomMenuListSync extends ListDataSync {

	public CustomMenuListSync() {
		super("Sync", "customMenuList", "mn_CustomMenuSet", CustomMenuEntity.class);
	}
}
