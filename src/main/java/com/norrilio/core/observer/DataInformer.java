package com.norrilio.core.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the DataObservers attached to a data controller and tells them of each finished task.
 */
public class DataInformer {

	private final List<DataObserver> mObservers = new CopyOnWriteArrayList<DataObserver>();

	public void notifyObserverSuccess(Class<?> clazz, boolean isSuccess) {
		for (DataObserver observer : mObservers) {
			observer.onDataFinish(clazz, isSuccess);
		}
	}
}
