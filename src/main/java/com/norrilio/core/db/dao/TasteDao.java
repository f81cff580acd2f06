/*
 * Reads every taste row from mn_Taste through DBUtils, ordered by TasteID.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.TasteEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 口味 mn_Taste
 */
public class TasteDao {

	public static final String TABLE = "mn_Taste";

	public List<TasteEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by TasteID", TasteEntity.class);
	}
}
