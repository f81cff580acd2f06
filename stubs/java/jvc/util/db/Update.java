// Stand-in for the jvc framework's Update: "update TABLE set value columns where key columns",
// with all values as "?" arguments.
package jvc.util.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

public class Update {

	private final String table;
	private final Map<String, String> keys = new LinkedHashMap<String, String>();
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public Update(String table) {
		this.table = table;
	}

	/**
	 * A where condition, column = value; setting a column again replaces its value.
	 */
	public void setKey(String name, String value) {
		keys.put(name, value);
	}

	/**
	 * A column to set; setting a column again replaces its value.
	 */
	public void setValue(String name, String value) {
		values.put(name, value);
	}

	/**
	 * Updates the rows matching the keys; when none match and insertIfMissing is true, inserts
	 * one row holding the keys and the values.
	 * 
	 * @return true when a row was updated or inserted
	 */
	public boolean execute(boolean insertIfMissing) {
		StringBuilder sql = new StringBuilder("update " + table + " set ");
		List<String> args = new ArrayList<String>();
		int i = 0;
		for (Map.Entry<String, String> e : values.entrySet()) {
			sql.append(i++ > 0 ? "," : "").append(e.getKey()).append("=?");
			args.add(e.getValue());
		}
		i = 0;
		for (Map.Entry<String, String> e : keys.entrySet()) {
			sql.append(i++ > 0 ? " and " : " where ").append(e.getKey()).append("=?");
			args.add(e.getValue());
		}
		try {
			MyDB db = new MyDB();
			if (db.execute(sql.toString(), args.toArray(new String[0])) > 0) {
				return true;
			}
			if (!insertIfMissing) {
				return false;
			}
			Insert insert = new Insert(table);
			for (Map.Entry<String, String> e : keys.entrySet()) {
				insert.setValue(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, String> e : values.entrySet()) {
				insert.setValue(e.getKey(), e.getValue());
			}
			return insert.execute(db);
		} catch (Exception e) {
			LogUtils.error("更新失败:" + sql, e);
			return false;
		}
	}
}
