/*
 * Looks up one table type in tb_TableType through DBUtils.queryObject, with tableTypeId bound as a
 * query parameter.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.TableTypeEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 桌台类别 tb_TableType
 */
public class TableTypeDao {

	public static final String TABLE = "tb_TableType";

	public TableTypeEntity findBy(String tableTypeId) {
		return DBUtils.queryObject("select * from " + TABLE + " where TableTypeID=?", new String[] { tableTypeId },
				TableTypeEntity.class);
	}
}
