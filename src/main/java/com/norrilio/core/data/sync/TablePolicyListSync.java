/*
 * Replaces the whole tb_TableType table with the cloud's table types and their rates.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.TableTypeEntity;

/**
 * 桌台类型及其收费(服务费率、折扣率)：云端 Sync/tableTypeList -> tb_TableType
 */
public class TablePolicyListSync extends ListDataSync {

	public TablePolicyListSync() {
		super("Sync", "tableTypeList", "tb_TableType", TableTypeEntity.class);
	}
}
