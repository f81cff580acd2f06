// Stand-in for the jvc framework's DBUtils: SQL with "?" arguments through jvc.util.db.MyDB
// (the WebkioskDBPool connection); rows map onto entities by upper-cased column/field name.
package jvc.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.module.JObject;
import jvc.util.db.MyDB;

public class DBUtils {

	private static List<Map<String, Object>> query(String sql, String[] args) {
		try {
			return new MyDB().query(sql, args);
		} catch (Exception e) {
			LogUtils.error("查询失败:" + sql, e);
			return new ArrayList<Map<String, Object>>();
		}
	}

	/**
	 * @return the number of rows changed; 0 on failure
	 */
	public static int execute(String sql, String[] args) {
		try {
			return new MyDB().execute(sql, args);
		} catch (Exception e) {
			LogUtils.error("执行失败:" + sql, e);
			return 0;
		}
	}

	public static boolean exists(String sql, String[] args) {
		return !query(sql, args).isEmpty();
	}

	/**
	 * @return the first column of the first row as text; null when there is no row or it is null
	 */
	public static String getString(String sql) {
		Object value = first(sql, null);
		return value == null ? null : String.valueOf(value);
	}

	public static int getInt(String sql) {
		return getInt(sql, null);
	}

	/**
	 * @return the first column of the first row as a whole number; 0 when absent, null or not a
	 *         number
	 */
	public static int getInt(String sql, String[] args) {
		return (int) toDouble(first(sql, args), 0);
	}

	/**
	 * @return the first column of the first row as a number; defaultValue when absent, null or
	 *         not a number
	 */
	public static double getDouble(String sql, double defaultValue) {
		return toDouble(first(sql, null), defaultValue);
	}

	/**
	 * Every row as a JObject (column name -> value).
	 */
	public static ArrayList<JObject> getArrayList(String sql) {
		ArrayList<JObject> list = new ArrayList<JObject>();
		for (Map<String, Object> row : query(sql, null)) {
			JObject obj = new JObject();
			obj.putAll(row);
			list.add(obj);
		}
		return list;
	}

	/**
	 * The first row as a new clz, or null when there is none.
	 */
	public static <T> T getResultObject(Class<T> clz, String sql, String[] args) {
		List<T> list = getResultSet(clz, sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Every row as a new clz (public no-argument constructor). Each column is stored through the
	 * public setter of the field with the same upper-cased name (any table prefix "T." dropped),
	 * counting only fields, here or in a superclass, that have both getX() and setX(); the value
	 * is converted to the setter's type. Null leaves a text field as it is and gives 0 to a number;
	 * fields of other types are left alone.
	 */
	public static <T> List<T> getResultSet(Class<T> clz, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		List<Map<String, Object>> rows = query(sql, args);
		if (rows.isEmpty()) {
			return list;
		}
		Map<String, Method> setters = getSetters(clz);
		try {
			for (Map<String, Object> row : rows) {
				T obj = clz.getDeclaredConstructor().newInstance();
				for (Map.Entry<String, Object> col : row.entrySet()) {
					String name = col.getKey().toUpperCase();
					Method m = setters.get(name.substring(name.indexOf('.') + 1));
					if (m == null) {
						continue;
					}
					Object value = convert(col.getValue(), m.getParameterTypes()[0]);
					if (value != null) {
						m.invoke(obj, value);
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			LogUtils.error("结果转换失败:" + clz.getName() + " " + sql, e);
		}
		return list;
	}

	private static Map<String, Method> getSetters(Class<?> clz) {
		Map<String, Method> map = new HashMap<String, Method>();
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				String key = f.getName().toUpperCase();
				if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || map.containsKey(key)) {
					continue;
				}
				String capitalized = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
				try {
					Method set = clz.getMethod("set" + capitalized, f.getType());
					clz.getMethod("get" + capitalized);
					map.put(key, set);
				} catch (NoSuchMethodException e) {
				}
			}
		}
		return map;
	}

	private static Object convert(Object value, Class<?> type) {
		if (type == String.class) {
			return value == null ? null : (value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
		}
		if (type == boolean.class || type == Boolean.class) {
			String s = value == null ? "" : String.valueOf(value).trim();
			return "true".equalsIgnoreCase(s) || toDouble(s, 0) != 0;
		}
		double d = toDouble(value, 0);
		long l = value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : (long) d;
		if (type == int.class || type == Integer.class) {
			return (int) l;
		}
		if (type == long.class || type == Long.class) {
			return l;
		}
		if (type == short.class || type == Short.class) {
			return (short) l;
		}
		if (type == double.class || type == Double.class) {
			return d;
		}
		if (type == float.class || type == Float.class) {
			return (float) d;
		}
		return value != null && type.isAssignableFrom(String.class) ? String.valueOf(value) : null;
	}

	private static Object first(String sql, String[] args) {
		List<Map<String, Object>> rows = query(sql, args);
		if (rows.isEmpty() || rows.get(0).isEmpty()) {
			return null;
		}
		return rows.get(0).values().iterator().next();
	}

	private static double toDouble(Object value, double defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
