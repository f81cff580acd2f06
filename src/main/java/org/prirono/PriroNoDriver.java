package org.prirono;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import jvc.util.AppUtils;

/**
 * JDBC driver for "jdbc:prirono:FILE": opens the SQLite file FILE (relative to the app folder
 * when not absolute) through sqlite-jdbc. A connection waits up to 30 s for another connection's
 * lock on the file before a statement fails as busy.
 */
public class PriroNoDriver implements Driver {

	private static final String PREFIX = "jdbc:prirono:";

	static {
		try {
			DriverManager.registerDriver(new PriroNoDriver());
		} catch (SQLException e) {
			Log.e("PriroNoDriver 注册失败", e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		File file = new File(url.substring(PREFIX.length()));
		if (!file.isAbsolute()) {
			file = new File(AppUtils.AppPath, file.getPath());
		}
		Properties props = new Properties();
		if (info != null) {
			props.putAll(info);
		}
		props.putIfAbsent("busy_timeout", "30000");
		try {
			return DriverManager.getConnection("jdbc:sqlite:" + file.getPath(), props);
		} catch (SQLException e) {
			Log.e("打开数据库失败:" + file, e);
			throw e;
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
