/*
 * Replaces the whole mn_Depart table with the cloud's list of departments.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.DepartEntity;

/**
 * 部门(出品打印)：云端 Sync/departList -> mn_Depart
 */
public class DepartListDataSync extends ListDataSync {

	public DepartListDataSync() {
		super("Sync", "departList", "mn_Depart", DepartEntity.class);
	}
}
