/*
 * Reads every multi-unit row from mn_MenuUnit, ordered by MenuID so the units of one menu sit next
 * to each other.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.MenuUnitEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 菜品多规格 mn_MenuUnit
 */
public class MenuUnitDao {

	public static final String TABLE = "mn_MenuUnit";

	public List<MenuUnitEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by MenuID", MenuUnitEntity.class);
	}
}
