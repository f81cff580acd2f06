/*
 * Writes return records to bi_BackCount and checks, on a given connection, whether that table
 * exists yet.
 */
package com.norrilio.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.BackCountEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

/**
 * 退货记录表 bi_BackCount
 */
public class BackCountDao {

	public static final String TABLE = "bi_BackCount";

	public boolean insert(BackCountEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	/**
	 * 数据库中是否已有 bi_BackCount 表
	 */
	public boolean isTableExist(SQLiteDatabase db) {
		return DbHelper.isTableExist(db, TABLE);
	}
}
