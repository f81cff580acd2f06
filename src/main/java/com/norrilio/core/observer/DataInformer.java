package com.norrilio.core.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of a data controller: tells its DataObservers of each finished task.
 */
public class DataInformer {

	/**
	 * Copy-on-write lets observers change while a notify loop is running.
	 */
	private final List<DataObserver> mObservers = new CopyOnWriteArrayList<DataObserver>();

	/**
	 * Every observer is told, in the order they were added.
	 */
	public void notifyObserverSuccess(Class<?> clazz, boolean isSuccess) {
		for (DataObserver observer : mObservers) {
			observer.onDataFinish(clazz, isSuccess);
		}
	}
}
