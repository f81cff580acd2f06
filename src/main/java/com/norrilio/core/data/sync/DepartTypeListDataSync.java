/*
 * Replaces the whole mn_DepartType table with the cloud's list of department types.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.DepartTypeEntity;

/**
 * 部门分类：云端 Sync/departTypeList -> mn_DepartType
 */
public class DepartTypeListDataSync extends ListDataSync {

	public DepartTypeListDataSync() {
		super("Sync", "departTypeList", "mn_DepartType", DepartTypeEntity.class);
	}
}
