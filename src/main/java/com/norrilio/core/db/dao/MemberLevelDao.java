/*
 * Reads member levels from us_MemberLevel through DBUtils, either the whole list ordered by
 * LevelID or one level by its id.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.MemberLevel;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 会员等级 us_MemberLevel
 */
public class MemberLevelDao {

	public static final String TABLE = "us_MemberLevel";

	public List<MemberLevel> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by LevelID", MemberLevel.class);
	}

	/**
	 * levelId is bound as a query parameter rather than spliced into the SQL.
	 */
	public MemberLevel findByLevelId(String levelId) {
		return DBUtils.queryObject("select * from " + TABLE + " where LevelID=?", new String[] { levelId },
				MemberLevel.class);
	}
}
