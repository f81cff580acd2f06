/*
 * Reads recipe rows from st_menuItem, either the rows that use one stock item or the rows of one
 * menu; neither list is sorted. It also checks whether a column exists in the table.
 */
package com.norrilio.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.STMenuItemEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

import java.util.List;

/**
 * 菜品配方 st_menuItem
 */
public class STMenuItemDao {

	public static final String TABLE = "st_menuItem";

	/**
	 * The recipe rows that use stock item itemId.
	 */
	public List<STMenuItemEntity> findBy(String itemId) {
		return DBUtils.queryList("select * from " + TABLE + " where ItemID=?", new String[] { itemId },
				STMenuItemEntity.class);
	}

	/**
	 * The recipe rows of menu menuId.
	 */
	public List<STMenuItemEntity> findByMenuId(String menuId) {
		return DBUtils.queryList("select * from " + TABLE + " where MenuID=?", new String[] { menuId },
				STMenuItemEntity.class);
	}

	/**
	 * Checks the column on the database handle the caller passes, through DbHelper, not through
	 * DBUtils.
	 */
	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
