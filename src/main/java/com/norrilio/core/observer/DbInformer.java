package com.norrilio.core.observer;

import android.content.ContentValues;

import com.common.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the attached DbObservers (the upload controller) of each change that DBUtils makes to a
 * table. An observer that throws is logged and does not stop the change or the other observers.
 */
public class DbInformer {

	/**
	 * Listener of table changes; each method does nothing unless overridden.
	 */
	public interface DbObserver {

		/**
		 * Rows of table were inserted, updated or deleted ("update" when all data may have
		 * changed).
		 */
		default void onChange(String table) {
		}

		default void onInsert(String table, ContentValues values) {
		}

		/**
		 * Receives the same where clause and args that the update used.
		 */
		default void onUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
		}
	}

	private static DbInformer mInstance;

	/**
	 * Copy-on-write lets attach run while a notify loop iterates.
	 */
	private final List<DbObserver> mObservers = new CopyOnWriteArrayList<DbObserver>();

	/**
	 * Synchronized so that all threads get the same instance.
	 */
	public static synchronized DbInformer getInstance() {
		if (mInstance == null) {
			mInstance = new DbInformer();
		}
		return mInstance;
	}

	private DbInformer() {
	}

	public void attach(DbObserver observer) {
		// Null and already-attached observers are ignored, so each observer is told once per
		// change.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void notifyObserver(String table) {
		for (DbObserver observer : mObservers) {
			try {
				observer.onChange(table);
			} catch (Exception e) {
				Logger.e("notifyObserver " + table + ": " + e);
			}
		}
	}

	/**
	 * The same ContentValues object goes to every observer in turn.
	 */
	public void notifyObserverInsert(String table, ContentValues values) {
		for (DbObserver observer : mObservers) {
			try {
				observer.onInsert(table, values);
			} catch (Exception e) {
				Logger.e("notifyObserverInsert " + table + ": " + e);
			}
		}
	}

	public void notifyObserverUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
		for (DbObserver observer : mObservers) {
			try {
				observer.onUpdate(table, values, whereClause, whereArgs);
			} catch (Exception e) {
				Logger.e("notifyObserverUpdate " + table + ": " + e);
			}
		}
	}
}
