/*
 * Runs one full download of local data and reports it to a single listener. Each start stops the
 * previous run's tasks, clears old data, uploads device info, builds a fresh task list and runs
 * every task with a shared observer that counts finishes and successes. Callbacks go through a
 * main-looper Handler when a Context is given, otherwise straight to the listener.
 */
package com.renravia.proxy.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.norrilio.core.data.sync.DeviceInfoDataSync;
import com.norrilio.core.data.sync.IDataSync;
import com.norrilio.core.manager.OldDataManager;
import com.norrilio.core.observer.DataInformer;
import com.norrilio.core.observer.DataObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DataWindowsSyncController extends DataInformer {

	private static DataWindowsSyncController mInstance = null;

	/**
	 * Only stored and returned here; setHasSyncData is its only writer in this class, and no sync
	 * run changes it.
	 */
	private boolean mHasSyncData; // 判断是否已经同步

	private Context mContext;
	private Handler mMainHandler;
	private Executor mExecutor;

	public static DataWindowsSyncController getInstance() {
		if (mInstance == null) {
			mInstance = new DataWindowsSyncController();
		}
		return mInstance;
	}

	private DataWindowsSyncController() {
		// Nine worker threads are used only when startLocal is called with isAsync true.
		mExecutor = Executors.newFixedThreadPool(9);
	}

	public void startSyncToLocal(Context c) {
		startSyncToLocal(c, null);
	}

	public void startSyncToLocal(OnDataSyncToLocalListener listener) {
		startSyncToLocal(null, listener);
	}

	public void startSyncToLocal(boolean isAsync,
			OnDataSyncToLocalListener onDataSyncToLocalListener) {
		startSyncToLocal(null, isAsync, onDataSyncToLocalListener);
	}

	public boolean hasSyncData() {
		return mHasSyncData;
	}

	public void setHasSyncData(boolean mHasSyncData) {

		this.mHasSyncData = mHasSyncData;
	}

	public void startSyncToLocal(Context c,
			OnDataSyncToLocalListener listener) {
		startSyncToLocal(c, true, listener);
	}

	/**
	 * All other startSyncToLocal overloads end here; a null Context means callbacks arrive
	 * directly, and tasks run inline on the calling thread because startLocal receives false.
	 */
	public void startSyncToLocal(Context c, boolean isAsync,
			OnDataSyncToLocalListener listener) {
		mContext = c;
		mDataSyncToLocalListener = listener;
		initMainHandler(c);
		// Stopping first detaches the observer from the previous run's tasks, so their late
		// finishes cannot be counted against the new lists built below.
		stopSyncToLocal();
		startLocal(false);
	}

	private synchronized void startLocal(boolean isAsync) {
		// Device info is uploaded before the task list exists and is not counted; in English the
		// list holds 20 tasks (16 plus 4), otherwise 19.
		try {
			// 把原有数据清空
			OldDataManager.getInstance().clearOldData();
			// 上传设备信息
			new DeviceInfoDataSync().run();
			// 生成同步所需的任务
			mDataSyncList = (new DataWindowsSyncBuilder()).buildAll();
			// 异步的同步：与上面的任务一起运行，也算在总数里
			mDataSyncList.addAll(new DataWindowsSyncBuilder().buildAsyncAll());
			// 同步完成的
			mFinishList = new ArrayList<Class<?>>();
			// 成功完成的
			mSuccessList = new ArrayList<Class<?>>();
			// 通知界面开始
			onLocalStart();
		} catch (Exception e) {
			Logger.e("startLocal:" + e);
		}
		// An empty task list still produces a full progress report and a success callback, so
		// listeners see the run end.
		if (EmptyUtils.isEmpty(mDataSyncList)) {
			// 没有需要同步的任务
			onLocalProgress(1, 1);
			onLocalSuccess();
			return;
		}
		for (IDataSync dataSync : mDataSyncList) {
			dataSync.setOnDataObserver(mDataSyncObserver);
			if (isAsync) {
				mExecutor.execute(dataSync.getRunnable());
			} else {
				dataSync.getRunnable().run();
			}
		}
		Logger.d("start end...");
	}

	public void stopSyncToLocal() {
		if (!EmptyUtils.isEmpty(mDataSyncList)) {
			for (IDataSync dataSync : mDataSyncList) {
				dataSync.setOnDataObserver(null);
				dataSync.stop();
			}
		}
	}

	/**
	 * Each notifier picks its route the same way: a Message to the main-thread Handler when a
	 * Context was supplied, otherwise a direct listener call on the current thread.
	 */
	private void onLocalStart() {
		if (mContext != null) {
			mMainHandler.sendEmptyMessage(MethodType.START);
		} else {
			if (mDataSyncToLocalListener != null) {
				mDataSyncToLocalListener.onDataSyncToLocalStart();
			}
		}
	}

	/**
	 * Progress is packed as arg1 = max and arg2 = current position, which the Handler unpacks in
	 * the same order.
	 */
	private void onLocalProgress(int max, int currPos) {
		if (mContext != null) {
			mMainHandler.sendMessage(mMainHandler.obtainMessage(
					MethodType.PROGRESS, max, currPos));
		} else {
			if (mDataSyncToLocalListener != null) {
				mDataSyncToLocalListener.onDataSyncToLocalProgress(max,
						currPos);
			}
		}
	}

	private void onLocalSuccess() {// 成功时在这里处理
		if (mContext != null) {
			mMainHandler.sendEmptyMessage(MethodType.SUCCESS);
		} else {
			if (mDataSyncToLocalListener != null) {
				mDataSyncToLocalListener.onDataSyncToLocalSuccess();
			}
		}
	}

	private void onLocalFailed() {
		if (mContext != null) {
			mMainHandler.sendEmptyMessage(MethodType.FAILED);
		} else {
			if (mDataSyncToLocalListener != null) {
				mDataSyncToLocalListener.onDataSyncToLocalFailed();
			}
		}
	}

	private DataObserver mDataSyncObserver = new DataObserver() {

		@Override
		public void onStart() {

		}

		@Override
		public void onDataFinish(Class<?> clazz, boolean isSuccess) {
			Logger.d("clazz:" + clazz.getName() + "  isSuccess:" + isSuccess);
			// Every report is counted, not every distinct class, so a task that reports twice
			// advances progress twice.
			mFinishList.add(clazz);
			if (isSuccess) {// 成功的才接收
				mSuccessList.add(clazz);
			}
			onLocalProgress(mDataSyncList.size(), mFinishList.size());
			Logger.d("mDataSyncList.size():" + mDataSyncList.size()
					+ "  mFinishList.size():" + mFinishList.size()
					+ "  mSuccessList.size():" + mSuccessList.size());
			// Example: with 19 tasks the 19th report ends the run; if only 18 succeeded it fails,
			// since success needs all 19.
			if (mDataSyncList.size() <= mFinishList.size()) {// 完成
				if (mSuccessList.size() >= mDataSyncList.size()) {// 都成功的才调用成功
					onLocalSuccess();
				} else {
					onLocalFailed();
				}
			}
			// DataInformer observers are told about each task after the local listener, whether or
			// not the run has ended.
			notifyObserverSuccess(clazz, isSuccess);
		}
	};

	/**
	 * Rebuilt on every startLocal; its size is the denominator of progress.
	 */
	private List<IDataSync> mDataSyncList; // 本地所需的同步任务
	private List<Class<?>> mFinishList; // 完成的同步任务
	private List<Class<?>> mSuccessList; // 成功的同步任务
	private OnDataSyncToLocalListener mDataSyncToLocalListener;

	public interface OnDataSyncToLocalListener {

		public void onDataSyncToLocalStart();

		public void onDataSyncToLocalProgress(int max, int currPos);

		public void onDataSyncToLocalSuccess();

		public void onDataSyncToLocalFailed();
	}

	public class MethodType {
		public final static int START = 1;
		public final static int PROGRESS = 2;
		public final static int SUCCESS = 3;
		public final static int FAILED = 4;
	}

	private void initMainHandler(Context c) {
		// Created once; a later start with a different Context reuses the first Handler, and a
		// start with no Context leaves it unset.
		if (this.mMainHandler == null && c != null) {
			this.mMainHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Logger.d("what:" + msg.what);
					switch (msg.what) {
					case MethodType.START:
						if (mDataSyncToLocalListener != null) {
							mDataSyncToLocalListener.onDataSyncToLocalStart();
						}
						break;

					case MethodType.PROGRESS:
						if (mDataSyncToLocalListener != null) {
							mDataSyncToLocalListener.onDataSyncToLocalProgress(
									msg.arg1, msg.arg2);
						}
						break;
					case MethodType.SUCCESS:
						if (mDataSyncToLocalListener != null) {
							mDataSyncToLocalListener
									.onDataSyncToLocalSuccess();
						}
						break;

					case MethodType.FAILED:
						if (mDataSyncToLocalListener != null) {
							mDataSyncToLocalListener
									.onDataSyncToLocalFailed();
						}
						break;
					}
				}
			};
		}
	}

}
