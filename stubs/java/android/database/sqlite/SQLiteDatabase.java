// Stand-in for Android's android.database.sqlite.SQLiteDatabase on the desktop: a database file
// opened through sqlite-jdbc ("jdbc:sqlite:"). All handles on one file share one connection and
// its transaction; as on Android, a transaction belongs to the thread that began it and other
// threads' statements wait until it ends (or until that thread has ended, which rolls it back).
// Closing a handle only marks it closed (isOpen() false); the file's connection stays open for
// the other handles. A relative path is taken from the app folder (AppUtils.AppPath).
package android.database.sqlite;

import android.database.Cursor;
import android.database.SQLException;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jvc.util.AppUtils;

public class SQLiteDatabase {

	public static final int OPEN_READWRITE = 0x00000000;
	public static final int CREATE_IF_NECESSARY = 0x10000000;

	/**
	 * Android's hook for making custom cursors; only null is used here.
	 */
	public interface CursorFactory {
	}

	/** One connection per file and the state of its transaction; guarded by its own monitor. */
	private static class Shared {
		final Connection conn;
		Thread owner;
		int depth;
		boolean levelSuccess;
		boolean allSuccess;

		Shared(Connection conn) {
			this.conn = conn;
		}
	}

	private static final Map<String, Shared> files = new HashMap<String, Shared>();

	private final Shared shared;
	private boolean open = true;

	private SQLiteDatabase(Shared shared) {
		this.shared = shared;
	}

	/**
	 * Opens the file (creating it when missing, whatever the flags). A connection whose file has
	 * since been deleted is dropped and the file opened anew.
	 */
	public static SQLiteDatabase openDatabase(String path, CursorFactory factory, int flags) {
		// Android, without CREATE_IF_NECESSARY, fails on a missing file instead of creating it.
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(AppUtils.AppPath, path);
		}
		String key;
		try {
			key = file.getCanonicalPath();
		} catch (IOException e) {
			key = file.getAbsolutePath();
		}
		synchronized (files) {
			try {
				Shared s = files.get(key);
				if (s != null && (s.conn.isClosed() || !file.exists())) {
					s.conn.close();
					s = null;
				}
				if (s == null) {
					Properties props = new Properties();
					props.setProperty("busy_timeout", "30000");
					s = new Shared(DriverManager.getConnection("jdbc:sqlite:" + key, props));
					files.put(key, s);
				}
				return new SQLiteDatabase(s);
			} catch (java.sql.SQLException e) {
				throw new SQLException("打开数据库失败:" + key, e);
			}
		}
	}

	/**
	 * Waits, holding the shared monitor, until no other live thread has a transaction open.
	 */
	private void awaitTurn() {
		Thread me = Thread.currentThread();
		while (shared.owner != null && shared.owner != me) {
			if (!shared.owner.isAlive()) {
				finish(false);
				break;
			}
			try {
				shared.wait(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new SQLException("等待事务时被中断", e);
			}
		}
	}

	private void finish(boolean commit) {
		try {
			if (commit) {
				shared.conn.commit();
			} else {
				shared.conn.rollback();
			}
			shared.conn.setAutoCommit(true);
		} catch (java.sql.SQLException e) {
			throw new SQLException("结束事务失败", e);
		} finally {
			shared.owner = null;
			shared.depth = 0;
			shared.levelSuccess = false;
			shared.notifyAll();
		}
	}

	private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
		PreparedStatement ps = shared.conn.prepareStatement(sql);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
		}
		return ps;
	}

	public void execSQL(String sql) {
		execSQL(sql, null);
	}

	/**
	 * Runs even after close(), where Android throws IllegalStateException.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		synchronized (shared) {
			awaitTurn();
			try (PreparedStatement ps = prepare(sql, bindArgs)) {
				ps.execute();
			} catch (java.sql.SQLException e) {
				throw new SQLException(e.getMessage() + ": " + sql, e);
			}
		}
	}

	/**
	 * Runs the query and returns all of its rows.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		synchronized (shared) {
			awaitTurn();
			try (PreparedStatement ps = prepare(sql, selectionArgs); ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				String[] columns = new String[md.getColumnCount()];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = md.getColumnLabel(i + 1);
				}
				List<Object[]> rows = new ArrayList<Object[]>();
				while (rs.next()) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				return new Cursor(columns, rows);
			} catch (java.sql.SQLException e) {
				throw new SQLException(e.getMessage() + ": " + sql, e);
			}
		}
	}

	/**
	 * Begins a transaction, or a nested one inside this thread's open transaction.
	 */
	public void beginTransaction() {
		synchronized (shared) {
			awaitTurn();
			if (shared.depth == 0) {
				try {
					shared.conn.setAutoCommit(false);
				} catch (java.sql.SQLException e) {
					throw new SQLException("开始事务失败", e);
				}
				shared.owner = Thread.currentThread();
				shared.allSuccess = true;
			}
			shared.depth++;
			shared.levelSuccess = false;
		}
	}

	/**
	 * Marks the innermost transaction of this thread successful; does nothing when this thread has
	 * none open.
	 */
	public void setTransactionSuccessful() {
		// Android throws IllegalStateException when the thread has no open transaction.
		synchronized (shared) {
			if (shared.owner == Thread.currentThread()) {
				shared.levelSuccess = true;
			}
		}
	}

	/**
	 * Ends the innermost transaction of this thread. The outermost end commits when every level
	 * was marked successful and rolls back otherwise. Does nothing when this thread has none open.
	 */
	public void endTransaction() {
		// Android throws IllegalStateException here when no transaction is open.
		synchronized (shared) {
			if (shared.owner != Thread.currentThread() || shared.depth == 0) {
				return;
			}
			if (!shared.levelSuccess) {
				shared.allSuccess = false;
			}
			shared.levelSuccess = false;
			if (--shared.depth == 0) {
				finish(shared.allSuccess);
			}
		}
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		try {
			return open && !shared.conn.isClosed();
		} catch (java.sql.SQLException e) {
			return false;
		}
	}
}
