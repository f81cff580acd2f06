/*
 * Marks a booking cancelled in the local BookDao table by setting Status to "2", and returns what
 * DBUtils.update reports.
 */
package com.norrilio.core;

import android.content.ContentValues;

import com.common.util.EmptyUtils;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BookDao;

/**
 * 包厢预订
 */
public class BookCore {

	/**
	 * 取消预订：本地预订改为已取消("2")；云端已由 BookManager.cancelBook 告知
	 * 
	 * @return 本地没有这条预订时返回false
	 */
	public static boolean cancelBook(String bookId) {
		// An empty or null id returns false without a database write.
		if (EmptyUtils.isEmpty(bookId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Status", "2");
		return DBUtils.update(BookDao.TABLE, values, "BookID=?", new String[] { bookId });
	}
}
