// Stand-in for the jvc framework's Insert: builds "insert into TABLE (...) values (?,...)" from
// the values set and runs it.
package jvc.util.db;

import java.util.ArrayList;
import java.util.List;

import jvc.util.LogUtils;

public class Insert {

	private final String table;
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public Insert(String table) {
		this.table = table;
	}

	public void setValue(String name, String value) {
		int i = names.indexOf(name);
		if (i >= 0) {
			values.set(i, value);
		} else {
			names.add(name);
			values.add(value);
		}
	}

	public boolean execute() {
		try {
			return execute(new MyDB());
		} catch (Exception e) {
			LogUtils.error("插入失败:" + table, e);
			return false;
		}
	}

	/**
	 * @return true when a row was inserted
	 */
	public boolean execute(MyDB db) {
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				cols.append(",");
				marks.append(",");
			}
			cols.append(names.get(i));
			marks.append("?");
		}
		String sql = "insert into " + table + " (" + cols + ") values (" + marks + ")";
		try {
			return db.execute(sql, values.toArray(new String[0])) > 0;
		} catch (Exception e) {
			LogUtils.error("插入失败:" + sql, e);
			return false;
		}
	}
}
