package com.norrilio.core.data.sync;

import android.content.Context;

import com.common.util.Logger;
import com.norrilio.core.manager.OldDataManager;
import com.norrilio.core.observer.DataObserver;
import com.renravia.proxy.data.DataWindowsSyncBuilder;

import java.util.List;

/**
 * 把云端的基础数据同步到本地：清理旧账单、上传设备信息，然后逐个运行 DataWindowsSyncBuilder
 * 生成的任务。buildAll 的任务全部成功才算成功；buildAsyncAll 的任务和预定列表随后运行，不计入结果。
 * 同一时刻只有一轮同步在跑。
 */
public class DataSyncController {

	private static DataSyncController mInstance;

	public static synchronized DataSyncController getInstance() {
		if (mInstance == null) {
			mInstance = new DataSyncController();
		}
		return mInstance;
	}

	private DataSyncController() {
	}

	/** 启动时在后台同步，不需要结果 */
	public void startSyncToLocal(Context c) {
		startSyncToLocal(true, null);
	}

	/**
	 * isAsync 为 true 时在新线程里同步并立即返回，否则同步完成后才返回。
	 */
	public void startSyncToLocal(boolean isAsync, final OnDataSyncToLocalListener listener) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				syncAll(listener);
			}
		};
		if (isAsync) {
			new Thread(task, "DataSyncController").start();
		} else {
			task.run();
		}
	}

	private synchronized void syncAll(final OnDataSyncToLocalListener listener) {
		final DataWindowsSyncBuilder builder = new DataWindowsSyncBuilder();
		final List<IDataSync> list = builder.buildAll();
		final int[] count = new int[2]; // 完成数, 成功数
		try {
			OldDataManager.getInstance().clearOldData();
			new DeviceInfoDataSync().run();
		} catch (Exception e) {
			Logger.e("syncAll:" + e);
		}
		if (listener != null) {
			listener.onDataSyncToLocalStart();
		}
		DataObserver observer = new DataObserver() {
			@Override
			public void onStart() {
			}

			@Override
			public void onDataFinish(Class<?> clazz, boolean isSuccess) {
				count[0]++;
				if (isSuccess) {
					count[1]++;
				}
				if (listener != null) {
					listener.onDataSyncToLocalProgress(list.size(), count[0]);
				}
			}
		};
		for (IDataSync dataSync : list) {
			dataSync.setOnDataObserver(observer);
			dataSync.getRunnable().run();
		}
		if (listener != null) {
			if (count[1] >= list.size()) {
				listener.onDataSyncToLocalSuccess();
			} else {
				listener.onDataSyncTolocalFailed();
			}
		}
		for (IDataSync dataSync : builder.buildAsyncAll()) {
			dataSync.getRunnable().run();
		}
		builder.buildBookListDataSync().getRunnable().run();
		Logger.d("同步完成 " + count[1] + "/" + list.size());
	}

	public interface OnDataSyncToLocalListener {

		public void onDataSyncToLocalStart();

		public void onDataSyncToLocalProgress(int max, int currPos);

		public void onDataSyncToLocalSuccess();

		public void onDataSyncTolocalFailed();
	}
}
