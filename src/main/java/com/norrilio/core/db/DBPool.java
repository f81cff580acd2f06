package com.norrilio.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import jvc.util.AppUtils;

/**
 * The one SQLiteDatabase connection on sample.db in the app folder. Reads and writes share it, so
 * a transaction begun on getWriteDb() is ended on a later getWriteDb(); a caller that closes what
 * it got is harmless, as the next call opens the file again.
 */
public class DBPool {

	private static final String DB_NAME = "sample.db";

	private static DBPool mInstance;

	private SQLiteDatabase mDb;

	/**
	 * Made on the first call; synchronized so that two threads never make two pools.
	 */
	public static synchronized DBPool getInstance() {
		if (mInstance == null) {
			mInstance = new DBPool();
		}
		return mInstance;
	}

	private DBPool() {
	}

	/**
	 * Opens the database, making the file when it is missing, and creates any table that is not
	 * there yet.
	 */
	public synchronized void init(Context context) {
		// Running this again on an existing file only adds the tables and columns that are
		// missing.
		new DbHelper(context).createTable(getWriteDb());
	}

	public synchronized SQLiteDatabase getWriteDb() {
		// Reopens the file when a caller has closed the shared connection.
		if (mDb == null || !mDb.isOpen()) {
			mDb = SQLiteDatabase.openDatabase(AppUtils.AppPath + "/" + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		return mDb;
	}

	public SQLiteDatabase getReadDb() {
		// This is the same connection as for writes, so a read inside an open transaction sees its
		// uncommitted rows.
		return getWriteDb();
	}
}
