package com.norrilio.core.db.dao;

import android.content.ContentValues;

import com.norrilio.core.api.entity.BookEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 包厢预订 bk_Book. Status "0" (or none) booked, "1" arrived and opened, "2" cancelled.
 */
public class BookDao {

	public static final String TABLE = "bk_Book";

	/**
	 * A booking with no Status counts as waiting, the same as "0".
	 */
	private static final String BOOKED = "ifnull(Status,'0')='0'";

	/**
	 * @return the earliest booking of the table still waiting for its guests, or null
	 */
	public BookEntity findByTableID(String tableId) {
		return DBUtils.queryObject("select * from " + TABLE + " where TableID=? and " + BOOKED + " order by BookTime",
				new String[] { tableId }, BookEntity.class);
	}

	/**
	 * Sets the status of the table's bookings that wait for their guests.
	 * 
	 * @return false when the table has no such booking
	 */
	public boolean updateStatusByTableId(String tableId, String status) {
		ContentValues values = new ContentValues();
		values.put("Status", status);
		// Every waiting booking of the table gets the status, not only the earliest one that
		// findByTableID returns.
		return DBUtils.update(TABLE, values, "TableID=? and " + BOOKED, new String[] { tableId });
	}
}
