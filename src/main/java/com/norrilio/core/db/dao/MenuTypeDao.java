package com.norrilio.core.db.dao;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.MenuTypeEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品类别 mn_MenuType
 */
public class MenuTypeDao {

	public static final String TABLE = "mn_MenuType";

	public List<MenuTypeEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by MenuTypeID", MenuTypeEntity.class);
	}

	/**
	 * The menu types whose column has this value (all of them when value is empty). column must
	 * be a column name of mn_MenuType.
	 */
	public List<MenuTypeEntity> findList(String column, String value) {
		// An empty value means no filter, so column is not checked in that case.
		if (EmptyUtils.isEmpty(value)) {
			return findAll();
		}
		// column is concatenated into the SQL, so only word characters are allowed. For example,
		// "DepartTypeID" passes and "a=a or 1" throws.
		if (column == null || !column.matches("\\w+")) {
			throw new IllegalArgumentException("column: " + column);
		}
		return DBUtils.queryList("select * from " + TABLE + " where " + column + "=? order by MenuTypeID",
				new String[] { value }, MenuTypeEntity.class);
	}

	/**
	 * The menu types of this id and department type; an empty one is no condition.
	 */
	public List<MenuTypeEntity> findBy(String menuTypeId, String departTypeId) {
		// "1=1" lets each optional condition be appended with " and".
		String sql = "select * from " + TABLE + " where 1=1";
		List<String> args = new ArrayList<String>();
		if (!EmptyUtils.isEmpty(menuTypeId)) {
			sql += " and MenuTypeID=?";
			args.add(menuTypeId);
		}
		if (!EmptyUtils.isEmpty(departTypeId)) {
			sql += " and DepartTypeID=?";
			args.add(departTypeId);
		}
		return DBUtils.queryList(sql + " order by MenuTypeID", args.toArray(new String[0]), MenuTypeEntity.class);
	}
}
