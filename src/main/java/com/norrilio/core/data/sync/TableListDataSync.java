/*
 * Merges the cloud's table list into tb_Table instead of replacing it. Known tables get a new
 * name, area and type, and unknown ones are inserted. Idle tables missing from the list are
 * deleted, while local state columns are never overwritten.
 */
package com.norrilio.core.data.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台：云端 Sync/tableList -> tb_Table。桌台的开台状态只在本地，所以已有的桌台只更新名称、区域和类型，
 * 新桌台插入，云端已没有的空闲桌台删除（开着台的留到清台）。
 */
public class TableListDataSync extends ListDataSync {

	public TableListDataSync() {
		super("Sync", "tableList", "tb_Table", TableEntity.class);
	}

	@Override
	protected boolean save(JsonObject answer, String text) {
		if (!answer.has("data") || !answer.get("data").isJsonArray()) {
			return false;
		}
		boolean ok = true;
		List<String> ids = new ArrayList<String>();
		// The list starts with '' so that an empty answer still gives valid SQL, "not in ('')".
		// Each row then adds ",?" to match one ID. For example, two tables give "('',?,?)" with
		// two arguments.
		StringBuilder in = new StringBuilder("''");
		for (JsonElement row : answer.getAsJsonArray("data")) {
			TableEntity t = gson.fromJson(row, TableEntity.class);
			ids.add(t.getTableId());
			in.append(",?");
			// An existing table gets only these three columns updated, which keeps its local open
			// state.
			if (DBUtils.isExist("select TableId from tb_Table where TableId=?", new String[] { t.getTableId() })) {
				jvc.util.DBUtils.execute("update tb_Table set TableName=?,TableAreaID=?,TableTypeID=? where TableId=?",
						new String[] { t.getTableName(), t.getTableAreaID(), t.getTableTypeID(), t.getTableId() });
			} else {
				ok &= DBUtils.insert(table, t, false);
			}
		}
		// A null TableState counts as '0'. Only rows not marked '1' and not in the answer are
		// removed, so open tables stay until they are cleared.
		jvc.util.DBUtils.execute("delete from tb_Table where ifnull(TableState,'0')<>'1' and TableId not in (" + in + ")",
				ids.toArray(new String[0]));
		return ok;
	}
}
