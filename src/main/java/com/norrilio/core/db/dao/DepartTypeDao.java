package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.DepartTypeEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 出品部类别 mn_DepartType
 */
public class DepartTypeDao {

	public static final String TABLE = "mn_DepartType";

	public List<DepartTypeEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by DepartTypeID", DepartTypeEntity.class);
	}

	/**
	 * @return the name of the department type, or null when there is none
	 */
	public String getDepartTypeName(String departTypeId) {
		DepartTypeEntity entity = DBUtils.queryObject("select * from " + TABLE + " where DepartTypeID=?",
				new String[] { departTypeId }, DepartTypeEntity.class);
		// Null both when no type has this ID and when its name is null.
		return entity == null ? null : entity.getDepartTypeName();
	}
}
