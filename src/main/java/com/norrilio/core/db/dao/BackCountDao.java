package com.norrilio.core.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.BackCountEntity;
import com.norrilio.core.db.DBUtils;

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
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { TABLE });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
