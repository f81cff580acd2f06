/*
 * Replaces the whole tb_TableArea table with the cloud's list of table areas.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.TableAreaEntity;

/**
 * 桌台区域(桌台菜单)：云端 Sync/tableAreaList -> tb_TableArea
 */
public class TableMenuListDataSync extends ListDataSync {

	public TableMenuListDataSync() {
		super("Sync", "tableAreaList", "tb_TableArea", TableAreaEntity.class);
	}
}
