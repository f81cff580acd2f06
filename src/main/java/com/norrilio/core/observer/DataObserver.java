package com.norrilio.core.observer;

/**
 * Listener of a data task (a sync task, or DataWindowsSyncController for all of them).
 */
public interface DataObserver {

	/**
	 * The task has started.
	 */
	void onStart();

	/**
	 * The task of class clazz has finished, successfully or not.
	 */
	void onDataFinish(Class<?> clazz, boolean isSuccess);
}
