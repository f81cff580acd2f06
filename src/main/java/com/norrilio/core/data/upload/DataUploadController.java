/*
 * A daemon thread uploads pending bills every 5 s, and sooner whenever a database observer reports
 * a change to a bill table. Before each round, bills that gained new rows are marked pending
 * again. Each bill goes up with its items, payments and account payments, and its cm_TableKey flag
 * is set to 1 only on success. Booking status rows are then sent in one batch and deleted on
 * success. attachDb and startUploadToServer are independent, and both are needed for change-driven
 * rounds.
 */
package com.norrilio.core.data.upload;

import android.content.ContentValues;

import com.common.util.TimeUtils;
import com.google.gson.Gson;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.BookStatusEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.observer.DbInformer;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.LogUtils;

import org.json.JSONObject;

/**
 * 把账单（连同明细、支付、挂账支付）上传到云端。
 * cm_TableKey 记录每张账单的上传标志：Flag=0 待上传，Flag=1 已上传；账单改动时置回 0。
 * 待上传的账单（不论状态）和已结账而没有记录的账单都会上传，云端留下每张账单最后的状态。
 * 预订状态的变更（bk_BookStatus）也在每轮上报。
 */
public class DataUploadController {

	/**
	 * This is the longest wait between rounds. A wake() call starts the next round early.
	 */
	private static final int INTERVAL_MS = 5000;

	/**
	 * Changes to any of these four tables can affect a bill's upload.
	 */
	private static final String[] BILL_TABLES = { "bi_Bill", "bi_BillItem", "bi_BillPayment", "bi_AccountPayment" };

	private static DataUploadController mInstance;

	/**
	 * This monitor exists only for the thread's timed wait and wake(), so waiting never holds the
	 * instance lock.
	 */
	private final Object mLock = new Object();
	/**
	 * 新增了记录的账单，由上传线程把已上传的置回待上传
	 */
	private final Set<String> mChangedBills = ConcurrentHashMap.newKeySet();
	private final Gson gson = new Gson();
	/**
	 * This flag stops a second attachDb from registering a duplicate observer.
	 */
	private boolean mAttached = false;
	private Thread mThread;
	private volatile OnDataUploadListener mListener;

	public interface OnDataUploadListener {
		/**
		 * 每轮上传了 count 张账单后调用
		 */
		void onDataUploaded(int count);
	}

	public static synchronized DataUploadController getInstance() {
		if (mInstance == null) {
			mInstance = new DataUploadController();
		}
		return mInstance;
	}

	/**
	 * 监听账单表的改动：有改动即开始一轮上传；已上传的账单新增了记录时置回待上传
	 */
	public synchronized void attachDb() {
		if (mAttached) {
			return;
		}
		mAttached = true;
		DbInformer.getInstance().attach(new DbInformer.DbObserver() {
			@Override
			public void onChange(String table) {
				// Besides the four bill tables, a change reported under the name "update" also
				// starts a round.
				if ("update".equals(table) || isBillTable(table)) {
					wake();
				}
			}

			@Override
			public void onInsert(String table, ContentValues values) {
				// Only inserts into the bill tables, including child rows, mark a bill. Inserts
				// elsewhere are ignored.
				if (!isBillTable(table)) {
					return;
				}
				for (String key : values.keySet()) {
					// The key match ignores case, so "BillID" and "billid" both count. A null
					// value is skipped.
					if ("BillID".equalsIgnoreCase(key) && values.getAsString(key) != null) {
						mChangedBills.add(values.getAsString(key));
					}
				}
			}
		});
	}

	private static boolean isBillTable(String table) {
		for (String t : BILL_TABLES) {
			if (t.equalsIgnoreCase(table)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This wakes the upload thread from its timed wait so that a round starts now.
	 */
	private void wake() {
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	/**
	 * 启动上传线程：每隔几秒及账单表改动时上传一轮
	 */
	public synchronized void startUploadToServer(OnDataUploadListener listener) {
		mListener = listener;
		// A repeated call replaces the listener and triggers an immediate round instead of
		// starting a second thread.
		if (mThread != null) {
			wake();
			return;
		}
		mThread = new Thread("DataUpload") {
			@Override
			public void run() {
				while (true) {
					try {
						// A failed round is logged, and the thread still waits and runs again.
						upload();
					} catch (Exception e) {
						LogUtils.error("账单上传失败:", e);
					}
					synchronized (mLock) {
						try {
							// The wait ends after 5 s or on wake(). A notify sent while a round is
							// running is missed, but the timeout still starts the next one.
							mLock.wait(INTERVAL_MS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		};
		mThread.setDaemon(true);
		mThread.start();
	}

	private void upload() {
		// The concurrent set allows removal while iterating. Each ID is removed before its flag is
		// reset, so a re-add during the loop is kept for the next round.
		for (String billId : mChangedBills) {
			mChangedBills.remove(billId);
			// Only existing key rows are reset. A bill without one is picked up by the query below
			// only once it is checked out.
			jvc.util.DBUtils.execute("update cm_TableKey set Flag=? where KeyId=?", new String[] { "0", billId });
		}
		// This subquery is used twice. The first use gets "1" (already uploaded) and the second
		// gets "0" (pending), in the order of the arguments.
		String key = "(select 1 from cm_TableKey where cm_TableKey.KeyId=bi_Bill.BillID and cm_TableKey.Flag=?)";
		// A bill is selected when it is not marked uploaded and either has IsCheckOuting=2 or is
		// marked pending. For example, a bill with no key row that is still open is skipped, while
		// one with Flag=0 is sent whatever its state.
		List<BillEntity> bills = DBUtils.queryList("select * from bi_Bill where not exists " + key
				+ " and (IsCheckOuting=2 or exists " + key + ")", new String[] { "1", "0" }, BillEntity.class);
		int count = 0;
		for (BillEntity bill : bills) {
			// 先记为待上传，上传失败时 TableKeyDao.hasPendingUpload 也能看到
			setFlag(bill.BillID, false);
			String[] args = new String[] { bill.BillID };
			bill.itemList = DBUtils.queryList("select * from bi_BillItem where BillID=?", args, BillItemEntity.class);
			bill.paymentList = DBUtils.queryList("select * from bi_BillPayment where BillID=?", args, PaymentEntity.class);
			bill.acPaymentList = DBUtils.queryList("select * from bi_AccountPayment where BillID=?", args, AccountPaymentEntity.class);
			Map<String, String> param = new HashMap<String, String>();
			// Each request carries a one-element array, so one bad bill cannot fail the others.
			param.put("billArray", gson.toJson(Collections.singletonList(bill)));
			String text = NetWorkTask.requestData("BillManager", "billUpload", param);
			if (!isSuccess(text)) {
				LogUtils.log("账单上传失败:" + bill.BillID + " " + text);
				// A failed bill keeps Flag=0 and is selected again next round, and the loop goes
				// on to the next bill.
				continue;
			}
			setFlag(bill.BillID, true);
			count++;
		}
		// 预订状态变更（开台、取消）上报云端，成功后删除，下次同步就不会改回
		List<BookStatusEntity> books = DBUtils.queryList("select * from bk_BookStatus", BookStatusEntity.class);
		if (!books.isEmpty()) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("statusArray", gson.toJson(books));
			if (isSuccess(NetWorkTask.requestData("TableManager", "bookUpload", param))) {
				for (BookStatusEntity book : books) {
					// Only the rows just sent are deleted, matched on BookID and CreateTime. Rows
					// added during the request stay for the next round.
					jvc.util.DBUtils.execute("delete from bk_BookStatus where BookID=? and CreateTime=?", new String[] { book.BookID, book.CreateTime });
				}
			}
		}
		// The listener hears only about bills, not booking rows, and only when at least one bill
		// succeeded.
		if (count > 0) {
			LogUtils.log("已上传账单:" + count);
			if (mListener != null) {
				mListener.onDataUploaded(count);
			}
		}
	}

	/**
	 * 设置账单的上传标志（1 已上传，0 待上传），cm_TableKey 中没有该账单时插入一行
	 */
	private static void setFlag(String billId, boolean uploaded) {
		String flag = uploaded ? "1" : "0";
		// The update returns the number of rows changed. Zero means no key row exists yet, so one
		// is inserted with the same flag.
		if (jvc.util.DBUtils.execute("update cm_TableKey set Flag=? where KeyId=?", new String[] { flag, billId }) == 0) {
			jvc.util.DBUtils.execute("insert into cm_TableKey(KeyId,TableName,Flag,InsertTime) values(?,'bi_Bill',?,?)",
					new String[] { billId, flag, TimeUtils.getCurrentTimeInString() });
		}
	}

	/**
	 * 云端应答 code 为 1
	 */
	public static boolean isSuccess(String text) {
		try {
			// A missing code reads as 0, and unparsable or null text throws. Both count as
			// failure.
			return new JSONObject(text).optInt("code") == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
