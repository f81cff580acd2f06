/*
 * Looks up one table area in tb_TableArea through DBUtils.queryObject, with tableAreaId bound as a
 * query parameter.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.TableAreaEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 桌台区域 tb_TableArea
 */
public class TableAreaDao {

	public static final String TABLE = "tb_TableArea";

	public TableAreaEntity findBy(String tableAreaId) {
		return DBUtils.queryObject("select * from " + TABLE + " where TableAreaId=?", new String[] { tableAreaId },
				TableAreaEntity.class);
	}
}
