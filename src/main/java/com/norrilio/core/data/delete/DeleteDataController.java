/*
 * A daemon thread scans the local database every 10 s for bills that have been removed locally.
 * Bills that were never uploaded just lose their key row. Each uploaded one is reported to the
 * cloud, one at a time, and its key row is dropped only after the cloud accepts it. The listener
 * hears how many deletions went through in that round.
 */
package com.norrilio.core.data.delete;

import com.common.util.EmptyUtils;
import com.norrilio.core.data.upload.DataUploadController;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

import jvc.util.DBUtils;
import jvc.util.LogUtils;

/**
 * 本地已删除的账单：cm_TableKey 中还有记录而 bi_Bill 中已没有。
 * 已上传过的（Flag=1）通知云端删除，未上传的直接去掉记录。
 */
public class DeleteDataController {

	private static final int INTERVAL_MS = 10000;

	/**
	 * This shared tail selects key rows whose bill no longer exists in bi_Bill. Callers prefix it
	 * with "delete" or "select KeyId" and add a Flag filter.
	 */
	private static final String DELETED = " from cm_TableKey where TableName='bi_Bill' and not exists "
			+ "(select 1 from bi_Bill where bi_Bill.BillID=cm_TableKey.KeyId)";

	private static DeleteDataController mInstance;

	private Thread mThread;
	private volatile DataUploadController.OnDataUploadListener mListener;

	public static synchronized DeleteDataController getInstance() {
		if (mInstance == null) {
			mInstance = new DeleteDataController();
		}
		return mInstance;
	}

	/**
	 * 启动删除上传线程，每隔几秒一轮
	 */
	public synchronized void startUploadToServer(DataUploadController.OnDataUploadListener listener) {
		mListener = listener;
		// A second call only replaces the listener, because the running thread picks it up from
		// the volatile field.
		if (mThread != null) {
			return;
		}
		mThread = new Thread("DeleteUpload") {
			@Override
			public void run() {
				while (true) {
					try {
						// If upload() throws anything other than an interrupt, the error is logged
						// and the next pass starts without the 10 s pause.
						upload();
						Thread.sleep(INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						LogUtils.error("删除上传失败:", e);
					}
				}
			}
		};
		mThread.setDaemon(true);
		mThread.start();
	}

	private void upload() {
		// A deleted bill that never reached the cloud (Flag=0) needs no remote call, so its key
		// row is removed here.
		DBUtils.execute("delete" + DELETED + " and Flag=0", new String[0]);
		int count = 0;
		String billId;
		// Only one pending ID is fetched per pass. A success deletes its key row, so the next
		// query returns the next ID. The loop ends once the query comes back empty.
		while (!EmptyUtils.isEmpty(billId = DBUtils.getString("select KeyId" + DELETED + " and Flag=1 limit 1"))) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("billId", billId);
			String text = NetWorkTask.requestData("BillManager", "billDelete", param);
			if (!DataUploadController.isSuccess(text)) {
				LogUtils.log("账单删除上传失败:" + billId + " " + text);
				// Stopping at the first failure keeps the loop from asking for the same ID again
				// and again. The bill is retried in the next round.
				break;
			}
			DBUtils.execute("delete from cm_TableKey where KeyId=?", new String[] { billId });
			count++;
		}
		// The listener is told only when at least one deletion reached the cloud.
		if (count > 0 && mListener != null) {
			mListener.onDataUploaded(count);
		}
	}
}
