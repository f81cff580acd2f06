package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.DepartEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 出品部门 mn_Depart
 */
public class DepartDao {

	public static final String TABLE = "mn_Depart";

	/**
	 * @return the first department whose column has this value, or null. column must be a column
	 *         name of mn_Depart.
	 */
	public DepartEntity find(String column, String value) {
		// The column is joined into the SQL, so only word characters pass. Unlike
		// BillItemDao.find, this throws instead of returning null.
		if (column == null || !column.matches("\\w+")) {
			throw new IllegalArgumentException("column: " + column);
		}
		return DBUtils.queryObject("select * from " + TABLE + " where " + column + "=?", new String[] { value },
				DepartEntity.class);
	}
}
