/*
 * Reads the parts of a custom set menu from mn_CustomMenuSet in sorts order, and checks on a given
 * connection whether a column exists, so a caller can test for a column such as sorts first.
 */
package com.norrilio.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.CustomMenuEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

import java.util.List;

/**
 * 自选套餐明细 mn_CustomMenuSet
 */
public class CustomMenuDao {

	public static final String TABLE = "mn_CustomMenuSet";

	public List<CustomMenuEntity> findByMenuID(String menuId) {
		return DBUtils.queryList("select * from " + TABLE + " where MenuID=? order by sorts",
				new String[] { menuId }, CustomMenuEntity.class);
	}

	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
