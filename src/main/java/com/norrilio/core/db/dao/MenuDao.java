package com.norrilio.core.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品 mn_Menu
 */
public class MenuDao {

	public static final String TABLE = "mn_Menu";

	/** Menus not deleted in the cloud. */
	private static final String NOT_DELETED = "(isDeleted is null or isDeleted=0)";

	public MenuEntity findBy(String menuId) {
		return DBUtils.queryObject("select * from " + TABLE + " where MenuID=?", new String[] { menuId },
				MenuEntity.class);
	}

	/**
	 * The menus that are not deleted, of this id and type; an empty id or type is no condition.
	 */
	public List<MenuEntity> findBy(String menuId, String menuTypeId) {
		// Starting with NOT_DELETED lets each optional filter below be appended with " and".
		String sql = "select * from " + TABLE + " where " + NOT_DELETED;
		List<String> args = new ArrayList<String>();
		if (!EmptyUtils.isEmpty(menuId)) {
			sql += " and MenuID=?";
			args.add(menuId);
		}
		if (!EmptyUtils.isEmpty(menuTypeId)) {
			sql += " and MenuTypeID=?";
			args.add(menuTypeId);
		}
		// The args follow the order the placeholders were added: MenuID before MenuTypeID.
		return DBUtils.queryList(sql + " order by MenuID", args.toArray(new String[0]), MenuEntity.class);
	}

	public List<MenuEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " where " + NOT_DELETED + " order by MenuID",
				MenuEntity.class);
	}

	/**
	 * Search: the menus whose id, name, pinyin (ToSpell) or bar code contains the text.
	 */
	public List<MenuEntity> searchBy(String text) {
		// A null text becomes "%%", which matches every non-null column. The same pattern is bound
		// to all four placeholders.
		String like = "%" + (text == null ? "" : text) + "%";
		return DBUtils.queryList("select * from " + TABLE + " where " + NOT_DELETED
				+ " and (MenuID like ? or MenuName like ? or ToSpell like ? or BarCode like ?) order by MenuID",
				new String[] { like, like, like, like }, MenuEntity.class);
	}

	/**
	 * @return the first menu whose bar code contains barCode, or null
	 */
	public MenuEntity findBarCodeLike(String barCode) {
		// An empty barCode would match every bar code through "%%", so this returns null instead.
		if (EmptyUtils.isEmpty(barCode)) {
			return null;
		}
		// BarCode=? is 1 only for an exact match, so exact matches sort first. For example, "12"
		// comes before "0123" when searching "12".
		return DBUtils.queryObject("select * from " + TABLE + " where " + NOT_DELETED
				+ " and BarCode like ? order by BarCode=? desc, MenuID", new String[] { "%" + barCode + "%", barCode },
				MenuEntity.class);
	}

	/**
	 * Whether mn_Menu has this column in db.
	 */
	public boolean checkColumnExist(SQLiteDatabase db, String column) {
		return DbHelper.isColumnExist(db, TABLE, column);
	}
}
