package com.norrilio.core;

import android.content.ContentValues;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.BookStatusEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BookDao;
import com.norrilio.core.db.dao.BookStatusDao;

/**
 * 包厢预订
 */
public class BookCore {

	/**
	 * 取消预订：本地预订改为已取消("2")，并记录状态变更
	 * 
	 * @return 本地没有这条预订时返回false
	 */
	public static boolean cancelBook(String bookId) {
		if (EmptyUtils.isEmpty(bookId)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("Status", "2");
		if (!DBUtils.update(BookDao.TABLE, values, "BookID=?", new String[] { bookId })) {
			return false;
		}
		BookStatusEntity status = new BookStatusEntity();
		status.setBookID(bookId);
		status.setStatus("2");
		return new BookStatusDao().insert(status);
	}
}
