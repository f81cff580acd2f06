// Stand-in for Android's android.database.Cursor on the desktop: the rows of a query, read fully
// into memory, with a position that starts before the first row.
package android.database;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class Cursor {

	private final String[] columns;
	private final List<Object[]> rows;
	private int position = -1;

	/**
	 * @param rows each row's values (Integer, Long, Double, String, byte[] or null) in column
	 *            order
	 */
	public Cursor(String[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public boolean moveToNext() {
		if (position < rows.size()) {
			position++;
		}
		return position < rows.size();
	}

	public String[] getColumnNames() {
		return columns.clone();
	}

	public String getColumnName(int index) {
		return columns[index];
	}

	/**
	 * The index of the column with that name (any case), or -1.
	 */
	public int getColumnIndex(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private Object value(int index) {
		// Off a row this throws IllegalStateException; Android throws
		// CursorIndexOutOfBoundsException.
		if (position < 0 || position >= rows.size()) {
			throw new IllegalStateException("cursor is not on a row (position " + position + " of " + rows.size() + ")");
		}
		return rows.get(position)[index];
	}

	/**
	 * The value as text; null for SQL NULL.
	 */
	public String getString(int index) {
		Object value = value(index);
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		return value == null ? null : value.toString();
	}

	/**
	 * The value as a whole number; NULL and text that is not a number give 0, a fraction is cut
	 * off, as SQLite does.
	 */
	public long getLong(int index) {
		Object value = value(index);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String s = getString(index);
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return (long) getDouble(index);
		}
	}

	public int getInt(int index) {
		return (int) getLong(index);
	}

	public short getShort(int index) {
		return (short) getLong(index);
	}

	/**
	 * The value as a number; NULL and text that is not a number give 0.
	 */
	public double getDouble(int index) {
		Object value = value(index);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(getString(index).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public float getFloat(int index) {
		return (float) getDouble(index);
	}

	public void close() {
		rows.clear();
		position = -1;
	}
}
