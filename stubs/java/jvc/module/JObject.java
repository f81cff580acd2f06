// Stand-in for the jvc framework's JObject: one database row, column name -> value, looked up
// without regard to case.
package jvc.module;

import java.util.TreeMap;

public class JObject extends TreeMap<String, Object> {

	public JObject() {
		super(String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * The column's value as text; "" when the column is missing or null.
	 */
	public String getString(String name) {
		Object value = get(name);
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * The column's value as a whole number; 0 when missing, null or not a number.
	 */
	public int getInt(String name) {
		return (int) getDouble(name);
	}

	/**
	 * The column's value as a number; 0 when missing, null or not a number.
	 */
	public double getDouble(String name) {
		Object value = get(name);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(getString(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
