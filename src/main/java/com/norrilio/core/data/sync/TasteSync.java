/*
 * Replaces the whole mn_Taste table with the cloud's list of tastes.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.TasteEntity;

/**
 * 口味：云端 Sync/tasteList -> mn_Taste
 */
public class TasteSync extends ListDataSync {

	public TasteSync() {
		super("Sync", "tasteList", "mn_Taste", TasteEntity.class);
	}
}
