package com.norrilio.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.util.Logger;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.api.entity.BackCountEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.BookEntity;
import com.norrilio.core.api.entity.BookStatusEntity;
import com.norrilio.core.api.entity.CustomMenuEntity;
import com.norrilio.core.api.entity.DepartEntity;
import com.norrilio.core.api.entity.DepartTypeEntity;
import com.norrilio.core.api.entity.ItemTypeEntity;
import com.norrilio.core.api.entity.MemberLevel;
import com.norrilio.core.api.entity.MenuEntity;
import com.norrilio.core.api.entity.MenuSetEntity;
import com.norrilio.core.api.entity.MenuTypeEntity;
import com.norrilio.core.api.entity.MenuUnitEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.PaymentStatus;
import com.norrilio.core.api.entity.PointMenuEntity;
import com.norrilio.core.api.entity.PrivilegeEntity;
import com.norrilio.core.api.entity.STItemEntity;
import com.norrilio.core.api.entity.STMenuItemEntity;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.api.entity.SubjectEntity;
import com.norrilio.core.api.entity.TableAreaEntity;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.api.entity.TableTypeEntity;
import com.norrilio.core.api.entity.TasteEntity;
import com.norrilio.core.api.entity.UserEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Makes the tables of sample.db. Each table's columns are the declared fields of its entity
 * class (static, transient and DbFieldTransient fields and fields that are no plain value left
 * out), so a column exists exactly when the entity has the field; cm_TableKey has no entity and
 * its columns are given here. The onUpdate* methods bring an older database up to date: each
 * makes its table when it is missing and adds the columns it lacks.
 */
public class DbHelper {

	public static final String TABLE_KEY = "cm_TableKey";

	/**
	 * Linked, so createTable makes and updates tables in the order they are put here. A null class
	 * marks cm_TableKey, whose columns come from columns().
	 */
	private static final Map<String, Class<?>> TABLES = new LinkedHashMap<String, Class<?>>();

	static {
		TABLES.put("bi_Bill", BillEntity.class);
		TABLES.put("bi_BillItem", BillItemEntity.class);
		TABLES.put("bi_BillPayment", PaymentEntity.class);
		TABLES.put("bi_AccountPayment", AccountPaymentEntity.class);
		TABLES.put("bi_BackCount", BackCountEntity.class);
		TABLES.put("bi_Shift", ShiftEntity.class);
		TABLES.put("member_nextshift", PaymentStatus.class);
		TABLES.put(TABLE_KEY, null);
		TABLES.put("sys_Setting", SettingEntity.class);
		TABLES.put("mn_Menu", MenuEntity.class);
		TABLES.put("mn_MenuType", MenuTypeEntity.class);
		TABLES.put("mn_MenuUnit", MenuUnitEntity.class);
		TABLES.put("mn_MenuSet", MenuSetEntity.class);
		TABLES.put("mn_CustomMenuSet", CustomMenuEntity.class);
		TABLES.put("mn_Depart", DepartEntity.class);
		TABLES.put("mn_DepartType", DepartTypeEntity.class);
		TABLES.put("mn_Taste", TasteEntity.class);
		TABLES.put("mn_PointMenu", PointMenuEntity.class);
		TABLES.put("st_Item", STItemEntity.class);
		TABLES.put("st_menuItem", STMenuItemEntity.class);
		TABLES.put("st_ItemType", ItemTypeEntity.class);
		TABLES.put("dd_Subject", SubjectEntity.class);
		TABLES.put("tb_Table", TableEntity.class);
		TABLES.put("tb_TableArea", TableAreaEntity.class);
		TABLES.put("tb_TableType", TableTypeEntity.class);
		TABLES.put("bk_Book", BookEntity.class);
		TABLES.put("bk_BookStatus", BookStatusEntity.class);
		TABLES.put("us_User", UserEntity.class);
		TABLES.put("us_Privilege", PrivilegeEntity.class);
		TABLES.put("us_MemberLevel", MemberLevel.class);
	}

	public DbHelper(Context context) {
	}

	/**
	 * Makes every table that is missing and adds to the others the columns they lack.
	 */
	public void createTable(SQLiteDatabase db) {
		// Each table is checked on its own. One without columns is logged and skipped, and the
		// others still go on.
		for (String table : TABLES.keySet()) {
			updateTable(db, table);
		}
	}

	/** mn_Menu: recommendTime and the other menu columns. */
	public void onUpdateTable(SQLiteDatabase db) {
		// Each onUpdate* runs the same full step as createTable for its table, so it adds every
		// missing column, not only the one named.
		updateTable(db, "mn_Menu");
	}

	/** st_menuItem: MenuUnit. */
	public void onUpdateMenuItem(SQLiteDatabase db) {
		updateTable(db, "st_menuItem");
	}

	/** mn_Menu: isDeleted. */
	public void onUpdateIsDeleted(SQLiteDatabase db) {
		updateTable(db, "mn_Menu");
	}

	/** st_Item and st_menuItem: StockID, which joins the two. */
	public void onUpdateStockID(SQLiteDatabase db) {
		updateTable(db, "st_Item");
		updateTable(db, "st_menuItem");
	}

	/** cm_TableKey: InsertTime. */
	public void onUpdateInsertTime(SQLiteDatabase db) {
		updateTable(db, TABLE_KEY);
	}

	/** bi_BackCount. */
	public void onCreateBackCount(SQLiteDatabase db) {
		updateTable(db, "bi_BackCount");
	}

	/** mn_CustomMenuSet: price1. */
	public void onUpdatePrice1(SQLiteDatabase db) {
		updateTable(db, "mn_CustomMenuSet");
	}

	/** mn_CustomMenuSet: sorts. */
	public void onUpdateSorts(SQLiteDatabase db) {
		updateTable(db, "mn_CustomMenuSet");
	}

	/** bi_Shift: ShiftCommission. */
	public void onUpdateShiftCommission(SQLiteDatabase db) {
		updateTable(db, "bi_Shift");
	}

	/**
	 * Whether the table exists in the database, by sqlite_master.
	 */
	public static boolean isTableExist(SQLiteDatabase db, String table) {
		// SQLite table names ignore case, hence collate nocase: "BI_BILL" finds bi_Bill.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name=? collate nocase",
				new String[] { table });
		try {
			return cursor.moveToNext();
		} finally {
			// Closed in finally, so this also happens after the return.
			cursor.close();
		}
	}

	/**
	 * Whether the table has the column (names compared without case), by PRAGMA table_info; false
	 * when the table does not exist.
	 */
	public static boolean isColumnExist(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int name = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(name))) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	private void updateTable(SQLiteDatabase db, String table) {
		Map<String, String> columns = columns(table);
		// A class with no storable field would give "create table x ()", which SQLite rejects, so
		// nothing is made.
		if (columns.isEmpty()) {
			Logger.e("表 " + table + " 没有字段");
			return;
		}
		// A missing table is made whole in one statement; only an existing one gets
		// column-by-column alters.
		if (!isTableExist(db, table)) {
			StringBuilder sql = new StringBuilder("create table if not exists " + table + " (");
			int i = 0;
			for (Map.Entry<String, String> column : columns.entrySet()) {
				// For example, BillID TEXT and SumPaid REAL give "create table if not exists
				// bi_Bill (BillID TEXT, SumPaid REAL)".
				sql.append(i++ > 0 ? ", " : "").append(column.getKey()).append(' ').append(column.getValue());
			}
			db.execSQL(sql.append(')').toString());
			Logger.d("创建表 " + table);
			return;
		}
		// This only adds. A column whose field was removed stays, and a changed field type leaves
		// the old column type. Existing rows get null in a new column.
		for (Map.Entry<String, String> column : columns.entrySet()) {
			if (!isColumnExist(db, table, column.getKey())) {
				db.execSQL("alter table " + table + " add column " + column.getKey() + " " + column.getValue());
				Logger.d("表 " + table + " 增加字段 " + column.getKey());
			}
		}
	}

	/**
	 * Column name to SQLite type for a table of TABLES.
	 */
	private static Map<String, String> columns(String table) {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		// Null both for cm_TableKey and for a name not in TABLES, so either one gets these four
		// columns.
		Class<?> clz = TABLES.get(table);
		if (clz == null) {
			columns.put("KeyId", "TEXT");
			columns.put("TableName", "TEXT");
			columns.put("Flag", "INTEGER");
			columns.put("InsertTime", "TEXT");
			return columns;
		}
		Set<String> seen = new HashSet<String>();
		// Only fields declared by the class itself are used; inherited fields get no column.
		for (Field field : clz.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(DbFieldTransient.class)) {
				continue;
			}
			// Null for any type not listed in sqlType (dates, enums, lists, other objects), and
			// such a field gets no column.
			String type = sqlType(field.getType());
			// SQLite column names ignore case, so a second field differing only in case is left out.
			if (type != null && seen.add(field.getName().toUpperCase())) {
				columns.put(field.getName(), type);
			}
		}
		return columns;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			// Booleans and all listed integer widths share INTEGER. byte and char are not listed,
			// so their fields get no column.
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}
}
