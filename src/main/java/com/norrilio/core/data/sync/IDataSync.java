package com.norrilio.core.data.sync;

import com.norrilio.core.observer.DataObserver;

/**
 * 一个同步任务：从云端拉取一份数据存到本地，完成后通知观察者。
 */
public interface IDataSync {

	/** 完成时通知的观察者，传 null 则不再通知 */
	void setOnDataObserver(DataObserver observer);

	/** 执行同步的 Runnable，可以直接运行，也可以交给线程池 */
	Runnable getRunnable();

	/** 停止：之后不再向观察者报告结果 */
	void stop();
}
