/*
 * Runs one cleanup pass as a lazily created singleton. clearOldData is synchronized, so two passes
 * cannot interleave their steps.
 */
package com.norrilio.core.manager;

import com.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jvc.util.DBUtils;

/**
 * 清理本地的旧账单：已交班归档、已上传到云端（cm_TableKey Flag=1）、营业日期在 KEEP_DAYS 天以前的账单，
 * 连同明细、支付、挂账支付和上传标记一起删除；未归档或未上传的账单不动。
 * 先把这些账单的上传标记改名为 old_bi_Bill，这样删除过程中上传线程仍当它们已上传，
 * 删除上传线程（只看 bi_Bill 标记）也不会把它们当成被删的账单通知云端。
 */
public class OldDataManager {

	/** 本地保留最近 30 天的账单（补打、交班查询用），更早的只留在云端 */
	public static final int KEEP_DAYS = 30;

	/**
	 * Subquery of the bill ids whose markers were relabelled. Each delete below reuses it, so the
	 * marker rows must stay until the bills are gone.
	 */
	private static final String OLD_BILLS = "select KeyId from cm_TableKey where TableName='old_bi_Bill'";

	private static OldDataManager mInstance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized OldDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new OldDataManager();
		}
		return mInstance;
	}

	private OldDataManager() {
	}

	public synchronized void clearOldData() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -KEEP_DAYS);
		// The cutoff is zero-padded yyyy-MM-dd text, and BillDate<? compares it as text.
		String before = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		DBUtils.execute("update cm_TableKey set TableName='old_bi_Bill' where TableName='bi_Bill' and Flag=1"
				+ " and KeyId in (select BillID from bi_Bill where IsArchived=1 and BillDate<?)", new String[] { before });
		DBUtils.execute("delete from bi_BillItem where BillID in (" + OLD_BILLS + ")", new String[0]);
		DBUtils.execute("delete from bi_BillPayment where BillID in (" + OLD_BILLS + ")", new String[0]);
		DBUtils.execute("delete from bi_AccountPayment where BillID in (" + OLD_BILLS + ")", new String[0]);
		// Only this count is logged: the number of bill rows removed.
		int count = DBUtils.execute("delete from bi_Bill where BillID in (" + OLD_BILLS + ")", new String[0]);
		// Markers left by an earlier pass that stopped before this line are picked up again by the
		// next pass's deletes.
		DBUtils.execute("delete from cm_TableKey where TableName='old_bi_Bill'", new String[0]);
		Logger.d("清理旧账单:" + count);
	}
}
