/*
 * Reads set-menu detail rows from mn_MenuSet. It returns either every row unsorted, or the rows of
 * one set menu, optionally narrowed to one sub-menu. findByMenuID is findBy with no sub-menu
 * filter.
 */
package com.norrilio.core.db.dao;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.MenuSetEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐明细 mn_MenuSet
 */
public class MenuSetDao {

	public static final String TABLE = "mn_MenuSet";

	public List<MenuSetEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE, MenuSetEntity.class);
	}

	/**
	 * The sub-menus of set menu menuId; a subMenuId that is not empty keeps only that sub-menu.
	 */
	public List<MenuSetEntity> findBy(String menuId, String subMenuId) {
		String sql = "select * from " + TABLE + " where MenuID=?";
		List<String> args = new ArrayList<String>();
		// MenuID is always a condition, so its argument goes first and the placeholders stay in
		// the order the SQL names them.
		args.add(menuId);
		// A null or empty subMenuId adds no clause, so findBy("M1", "") returns every sub-menu row
		// of M1.
		if (!EmptyUtils.isEmpty(subMenuId)) {
			sql += " and SubMenuID=?";
			args.add(subMenuId);
		}
		return DBUtils.queryList(sql, args.toArray(new String[0]), MenuSetEntity.class);
	}

	public List<MenuSetEntity> findByMenuID(String menuId) {
		return findBy(menuId, null);
	}
}
