/*
 * Static helpers for SQLite access: handles come from the DBPool singleton, and most reads and
 * writes go through the jvc.util Insert class and jvc.util.DBUtils. After running, inserts and
 * updates send DbInformer a table-level notice and, unless isNotify is false, a detailed one;
 * delete sends only the table-level notice, and execSql sends none. Entity objects are turned into
 * ContentValues by reflecting over their declared fields. The synchronized methods share the class
 * lock, so they run one at a time. A separate reflective path matches cursor column names to
 * getter and setter pairs of an entity class.
 */
package com.norrilio.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.common.util.Logger;
import com.norrilio.core.observer.DbInformer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.TreeMap;

import jvc.util.db.Insert;
import jvc.util.db.MyDB;

public class DBUtils {

	/**
	 * Get Write SQLiteDataBase Object
	 * 
	 * @return SQLiteDataBase
	 */
	public static SQLiteDatabase getWriteDb() {
		return DBPool.getInstance().getWriteDb();
	}

	/**
	 * Get Read SQLiteDataBase Object
	 * 
	 * @return SQLiteDataBase
	 */
	public static SQLiteDatabase getReadDb() {
		return DBPool.getInstance().getReadDb();
	}

	/**
	 * The short overloads default isNotify to true.
	 */
	public static boolean insert(String table, ContentValues values) {
		return insert(table, values, true);
	}

	public static boolean insert(String table, ContentValues values, MyDB mydb) {
		return insert(table, values, true,mydb);
	}

	
	/**
	 * @param table
	 *            表名
	 * @param values
	 *            插入参数
	 * @param isNotify
	 *            是否通知插入观察者
	 * @return 插入成功返回true，失败返回false
	 */
	public synchronized static boolean insert(String table, ContentValues values, boolean isNotify) {
		// Every value is passed in its getAsString form, so a null entry stays null and numbers go
		// in as text.
		Insert insert = new Insert(table);
		for (String key : values.keySet()) {
			insert.setValue(key, values.getAsString(key));
		}
		boolean ret = insert.execute();
		// The table-level notice goes out even when execute returns false; only the detailed
		// insert notice depends on isNotify.
		DbInformer.getInstance().notifyObserver(table);
		if (isNotify) {
			DbInformer.getInstance().notifyObserverInsert(table, values);
		}
		return ret;
	}
	
	/**
	 * @param table
	 *            表名
	 * @param values
	 *            插入参数
	 * @param isNotify
	 *            是否通知插入观察者
	 * @param mydb
	 * @return 插入成功返回true，失败返回false
	 */
	public synchronized static boolean insert(String table, ContentValues values, boolean isNotify, MyDB mydb) {
		Insert insert = new Insert(table);
		for (String key : values.keySet()) {
			insert.setValue(key, values.getAsString(key));
		}
		// Same steps as the overload above, but executed through the given MyDB.
		boolean ret = insert.execute(mydb);
		DbInformer.getInstance().notifyObserver(table);
		if (isNotify) {
			DbInformer.getInstance().notifyObserverInsert(table, values);
		}
		return ret;
	}
	/**
	 * Runs raw SQL on the write handle without notifying any observer; SQLite errors reach the
	 * caller.
	 */
	public synchronized static void execSql(String sql, String[] args) {
		getWriteDb().execSQL(sql, args);
	}

	/**
	 * 
	 * @param table
	 *            表
	 * @param values
	 *            Entity
	 */
	public static boolean insert(String table, Object values) {
		// objectToContentValues leaves out null and empty-string fields, so those columns are not
		// written and take their table defaults.
		return insert(table, objectToContentValues(values));
	}

	public static boolean insert(String table, Object values, boolean isNotify) {
		return insert(table, objectToContentValues(values), isNotify);
	}

	/**
	 * Routes to the SQLiteDatabase overload, which has no isNotify flag and always sends both
	 * notices.
	 */
	public static boolean insert(SQLiteDatabase db, String table, Object values) {
		return insert(db, table, objectToContentValues(values));
	}

	/**
	 * 通过给定的 db 插入一行，值按顺序绑定
	 * 
	 * @return 插入成功返回true，失败返回false
	 */
	public synchronized static boolean insert(SQLiteDatabase db, String table, ContentValues values) {
		// Columns, marks and args are built in one loop in the map's key order, so they stay
		// aligned. For example, {MenuID=5, Name=Tea} gives insert into T (MenuID,Name) values
		// (?,?) with args ["5","Tea"].
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		String[] args = new String[values.size()];
		int i = 0;
		for (String key : values.keySet()) {
			if (i > 0) {
				columns.append(',');
				marks.append(',');
			}
			columns.append(key);
			marks.append('?');
			args[i++] = values.getAsString(key);
		}
		boolean ret;
		try {
			db.execSQL("insert into " + table + " (" + columns + ") values (" + marks + ")", args);
			ret = true;
		} catch (Exception e) {
			Logger.e("insert " + table + ": " + e);
			ret = false;
		}
		DbInformer.getInstance().notifyObserver(table);
		DbInformer.getInstance().notifyObserverInsert(table, values);
		return ret;
	}

	/**
	 * 根据条件 查找数据库 当否存在一条数据时，执行update操作 否则执行insert操作 请保证只为一条数据
	 * 
	 * @param table
	 * @param object
	 * @param whereClause
	 * @param whereArgs
	 */
	public static boolean insertOrUpdate(String table, Object object, String whereClause, String[] whereArgs) {
		// whereClause is joined into the SQL text and whereArgs are bound. The same pair selects
		// the rows to update, so every matching row is overwritten, not just one.
		String sql = "select * from " + table + " where " + whereClause;
		if (isExist(sql, whereArgs)) {
			// Fields that are null or empty in the object are absent from the values, so the
			// update leaves those columns as they are.
			return update(table, objectToContentValues(object), whereClause, whereArgs);
		} else {
			return insert(table, object);
		}
	}

	public static boolean insertOrUpdate(String table, Object object, String whereClause, String[] whereArgs,
			boolean isNotify) {
		String sql = "select * from " + table + " where " + whereClause;
		if (isExist(sql, whereArgs)) {
			return update(table, objectToContentValues(object), whereClause, whereArgs, isNotify);
		} else {
			return insert(table, object, isNotify);
		}
	}

	/**
	 * 
	 * @return 更新成功返回true，失败返回false
	 */
	public static boolean update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		return update(tableName, values, whereClause, whereArgs, true);
	}

	/**
	 * @param tableName
	 *            表名
	 * @param values
	 *            更新参数
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            条件参数
	 * @return 更新成功返回true，失败返回false
	 */
	public synchronized static boolean update(String tableName, ContentValues values, String whereClause,
			String[] whereArgs, boolean isNotify) {
		Logger.e(tableName + "  " + values + "  " + whereClause + "  " + whereArgs);
		// 拼接 update 语句，值与条件参数按顺序绑定
		String sql = "update " + tableName + " set ";
		// The set placeholders come first and the where placeholders after, so params holds the
		// values and then whereArgs in that order. For example, {Name=Tea} with "id=?" and ["7"]
		// gives update T set Name=? where id=? with params ["Tea","7"]. A null whereArgs throws
		// here on length.
		String[] params = new String[whereArgs.length + values.size()];
		Object value;
		int i = 0;
		for (String name : values.keySet()) {
			if (i > 0) {
				sql += ",";
			}
			sql += name + "=?";

			value = values.get(name);
			// String.valueOf would turn null into the text "null", so null is kept as null.
			if (value != null)
				params[i] = String.valueOf(value);
			else
				params[i] = null;

			i++;
		}

		for (String w : whereArgs) {
			params[i] = w;
			i++;
		}

		sql += " where " + whereClause;

		int ret = jvc.util.DBUtils.execute(sql, params);

		DbInformer.getInstance().notifyObserver(tableName);
		if (isNotify) {
			DbInformer.getInstance().notifyObserverUpdate(tableName, values, whereClause, whereArgs);
		}
		// Only a positive count from execute counts as success, so an update that matches no rows
		// returns false.
		return ret > 0;
	}

	/**
	 * 根据sql获取实体
	 * 
	 * @param sql
	 *            String
	 * @param clz
	 *            类名
	 * @return T 实体
	 */
	public static <T> T queryObject(String sql, Class<T> clz) {
		return queryObject(sql, null, clz);
	}

	/**
	 * 根据sql获取实体
	 * 
	 * @param sql
	 *            String
	 * @param clz
	 *            类名
	 * @return T 实体
	 */
	public static <T> T queryObject(String sql, String[] selectionArgs, Class<T> clz) {
		return jvc.util.DBUtils.getResultObject(clz, sql, selectionArgs);
	}

	public static <T> List<T> queryList(String sql, Class<T> clz) {
		return queryList(sql, null, clz);
	}

	public static <T> List<T> queryList(String sql, String[] selectionArgs, Class<T> clz) {
		return jvc.util.DBUtils.getResultSet(clz, sql, selectionArgs);
	}

	/**
	 * 根据sql判断数据是否存在
	 * 
	 * @param sql
	 *            String
	 * @return boolean 是否存在
	 */
	public static boolean isExist(String sql) {
		return isExist(sql, null);
	}

	/**
	 * 根据sql判断数据是否存在
	 * 
	 * @param sql
	 *            String
	 * @return boolean 是否存在
	 */
	public static boolean isExist(String sql, String[] selectionArgs) {
		return jvc.util.DBUtils.exists(sql, selectionArgs);
	}

	public static boolean delete(String tablename, String whereClause, String[] whereArgs) {
		return delete(tablename, whereClause, whereArgs, true);
	}

	/**
	 * 
	 * @param tablename
	 *            表名
	 * @param whereClause
	 *            条件语句
	 * @param whereArgs
	 *            条件参数
	 * @return 删除成功返回true，失败返回false
	 */
	public synchronized static boolean delete(String tablename, String whereClause, String[] whereArgs,
			boolean isNotify) {

		String sql = "delete from " + tablename + " where " + whereClause;
		// A null or empty whereClause replaces the statement with one that deletes every row of
		// the table.
		if (whereClause == null || whereClause.equals("")) {
			sql = "delete from " + tablename;
		}

		int ret = jvc.util.DBUtils.execute(sql, whereArgs);

		// Only the table-level notice is sent here.
		DbInformer.getInstance().notifyObserver(tablename);
		return ret > 0;
	}

	/**
	 * Reads only the fields declared on the object's own class, not inherited ones, and does not
	 * filter out static fields. Fields marked DbFieldTransient are skipped; the others are stored
	 * under the field name as toString text. A value that is null or prints as "" is left out.
	 */
	private static ContentValues objectToContentValues(Object object) {
		ContentValues values = new ContentValues();
		Class<?> clz = object.getClass();
		Field[] fields = clz.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// 判断成员变量是否正忽略字段
				DbFieldTransient fieldFilter = field.getAnnotation(DbFieldTransient.class);
				if (fieldFilter == null) {
					if (!objToStr(field.get(object)).equals(""))
						values.put(field.getName(), objToStr(field.get(object)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}

	/**
	 * Walks from clz up to Object, not including it, and skips final and static fields. A field is
	 * kept only if public setX and getX methods exist, with the setter taking the field's exact
	 * type. For example, menuName needs setMenuName(String) and getMenuName(), and is stored under
	 * MENUNAME as [setter, getter, field]. A boolean field with only an "is" getter gets no entry.
	 * A superclass field with the same upper-cased name replaces the subclass entry, since the
	 * superclass is visited later.
	 */
	private static TreeMap<String, Object[]> getFieldMethodMap(Class<?> clz) {
		TreeMap<String, Object[]> map = new TreeMap<String, Object[]>();
		while (clz != Object.class) {
			Field[] fields = clz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				int mod = fields[i].getModifiers();
				if (Modifier.isFinal(mod) || Modifier.isStatic(mod)) {
					continue;
				}

				String fieldName = fields[i].getName();
				Method setMethod = null;
				Method getMethod = null;
				try {

					String capitalized = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);

					setMethod = clz.getMethod("set" + capitalized, fields[i].getType());
					getMethod = clz.getMethod("get" + capitalized);
				} catch (RuntimeException rx) {
				} catch (Exception ex) {
				}
				if (getMethod != null && setMethod != null) {
					Object[] objs = new Object[3];
					objs[0] = setMethod;
					objs[1] = getMethod;
					objs[2] = fields[i];
					map.put(fieldName.toUpperCase(), objs);
				}
			}

			clz = clz.getSuperclass();
		}
		return map;
	}

	/**
	 * 获取所有字段的方法
	 * 
	 * @param clz
	 *            类
	 * @param rs
	 *            结果集
	 * @param pos
	 *            0 为 set 方法、1 为 get 方法、2 为字段
	 * @return Method[] 方法集合
	 * @throws SQLException
	 */
	private static Method[] getMethods(Class<?> clz, Cursor rs, int pos) throws SQLException {
		TreeMap<String, Object[]> map = getFieldMethodMap(clz);

		String[] columnNames = rs.getColumnNames();
		// Slot i matches cursor column i, which setFieldValue relies on when it reads column j.
		Method[] methods = new Method[columnNames.length];
		for (int i = 0; i < methods.length; i++) {
			// Names are upper-cased and cut after the first dot, so both m.MenuID and MenuID
			// become MENUID. With no dot, indexOf gives -1 and the whole name is kept. A column
			// with no match leaves its slot null.
			String colName = rs.getColumnName(i).toUpperCase();
			colName = colName.substring(colName.indexOf('.') + 1);

			Object[] objs = map.get(colName);
			if (objs != null) {
				methods[i] = (Method) objs[pos];
			}
		}
		return methods;
	}

	/**
	 * Fills obj from the row the cursor points at now, so the caller must position the cursor
	 * first. The setter's parameter type picks which cursor getter is used.
	 */
	private static void setFieldValue(Method[] methods, Object obj, Cursor rs) throws SQLException {

		for (int j = 0; j < methods.length; j++) {
			if (methods[j] != null) {
				Object value = null;
				Class<?> fieldClass = (methods[j].getParameterTypes())[0];
				if (fieldClass == short.class || fieldClass == Short.class) {
					value = new Short(rs.getShort(j));
				} else if (fieldClass == int.class || fieldClass == Integer.class) {
					value = new Integer(rs.getInt(j));
				} else if (fieldClass == long.class || fieldClass == Long.class) {
					value = new Long(rs.getLong(j));
				} else if (fieldClass == float.class || fieldClass == Float.class) {
					value = new Float(rs.getFloat(j));
				} else if (fieldClass == double.class || fieldClass == Double.class) {
					value = new Double(rs.getDouble(j));
				} else if (fieldClass == boolean.class || fieldClass == Boolean.class) {
					// Booleans are read as text: null gives false, and otherwise only a first
					// character of '1' gives true. So "1" and "10" are true, while "0" and "true"
					// are false.
					value = rs.getString(j);
					if (value == null) {
						value = false;
					} else {
						// A stored "1" reads as true.
						value = String.valueOf(value).charAt(0) == '1';
					}
				} else if (fieldClass == String.class) {
					value = rs.getString(j);
				}
				else {
					// Any other parameter type gets the string. If that setter does not accept a
					// String, invoke throws and the error is printed.
					value = rs.getString(j);
				}
				// Only a null string column reaches here as null. The setter is then not called,
				// and the field keeps its earlier value.
				if (value != null) {
					try {
						methods[j].invoke(obj, value);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	private static String objToStr(Object obj) {
		// Null maps to "", which objectToContentValues treats the same as an empty string.
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	public static void main(String[] args) {
		System.out.println(String.valueOf(new Integer(1)));
	}

}
