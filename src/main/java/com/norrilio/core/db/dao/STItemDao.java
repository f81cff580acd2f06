/*
 * Reads stock item rows from st_Item. It lists all items of one category in ItemID order, finds
 * the row of one item in one stock, and checks whether a column exists in the table.
 */
package com.norrilio.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norrilio.core.api.entity.STItemEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

import java.util.List;

/**
 * 库存商品 st_Item
 */
public class STItemDao {

	public static final String TABLE = "st_Item";

	public List<STItemEntity> findByItemType(String itemTypeId) {
		return DBUtils.queryList("select * from " + TABLE + " where ItemTypeID=? order by ItemID",
				new String[] { itemTypeId }, STItemEntity.class);
	}

	/**
	 * @return the stock of item itemId in stock stockId, or null
	 */
	public STItemEntity findByItemID(String itemId, String stockId) {
		// StockID=? can never match a NULL StockID, so a null stockId is looked up with is null
		// instead.
		if (stockId == null) {
			return DBUtils.queryObject("select * from " + TABLE + " where ItemID=? and StockID is null",
					new String[] { itemId }, STItemEntity.class);
		}
		return DBUtils.queryObject("select * from " + TABLE + " where ItemID=? and StockID=?",
				new String[] { itemId, stockId }, STItemEntity.class);
	}

	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
