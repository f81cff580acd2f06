// Stand-in for the jvc framework's MyDB: runs SQL with "?" arguments on the connection from
// WebkioskDBPool (fetched for each statement, so a reopened connection is picked up);
// statements on that shared connection run one at a time.
package jvc.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvc.util.db.webkiosk.WebkioskDBPool;

public class MyDB {

	private PreparedStatement prepare(Connection conn, String sql, String[] args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
		}
		return ps;
	}

	/**
	 * @return the number of rows changed
	 */
	public int execute(String sql, String[] args) throws SQLException {
		Connection conn = WebkioskDBPool.getConnection();
		synchronized (conn) {
			try (PreparedStatement ps = prepare(conn, sql, args)) {
				ps.execute();
				return Math.max(ps.getUpdateCount(), 0);
			}
		}
	}

	/**
	 * @return every row, as column label -> value (Integer, Long, Double, String, byte[] or null),
	 *         in column order
	 */
	public List<Map<String, Object>> query(String sql, String[] args) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Connection conn = WebkioskDBPool.getConnection();
		synchronized (conn) {
			try (PreparedStatement ps = prepare(conn, sql, args); ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= n; i++) {
						row.put(md.getColumnLabel(i), rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
