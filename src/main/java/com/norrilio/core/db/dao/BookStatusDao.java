package com.norrilio.core.db.dao;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.norrilio.core.api.entity.BookStatusEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 预订状态变更 bk_BookStatus
 */
public class BookStatusDao {

	public static final String TABLE = "bk_BookStatus";

	/**
	 * Records a status change of a booking, at the current time when it carries none.
	 */
	public boolean insert(BookStatusEntity entity) {
		// Sets CreateTime on the caller's own entity, so the caller sees the filled-in time
		// afterwards.
		if (EmptyUtils.isEmpty(entity.getCreateTime())) {
			entity.setCreateTime(TimeUtils.getCurrentTimeInString());
		}
		return DBUtils.insert(TABLE, entity);
	}
}
