// Stand-in for the jvc framework's WebkioskDBPool: hands out the database connection described
// by the "jdbc-0.proxool.*" properties. SQLite takes one writer at a time, so the "pool" is one
// shared connection (proxool itself is not used: the given maximum-active-time of 1 ms would
// have it kill every busy connection).
package jvc.util.db.webkiosk;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class WebkioskDBPool {

	public static Properties properties;

	private static Connection connection;
	private static Properties openedWith;

	/**
	 * The shared connection, opened on first use and opened again when it was closed or when
	 * properties has been replaced. Registers the driver-class and opens the driver-url.
	 */
	public static synchronized Connection getConnection() throws SQLException {
		// A closed connection is reopened here; closing a proxool connection returns it to its
		// pool.
		if (connection != null && !connection.isClosed() && openedWith == properties) {
			return connection;
		}
		if (properties == null) {
			throw new SQLException("数据库未配置");
		}
		String driver = properties.getProperty("jdbc-0.proxool.driver-class");
		String url = properties.getProperty("jdbc-0.proxool.driver-url");
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new SQLException("找不到数据库驱动:" + driver, e);
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
			}
		}
		connection = DriverManager.getConnection(url);
		openedWith = properties;
		return connection;
	}
}
