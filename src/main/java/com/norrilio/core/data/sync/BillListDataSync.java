/*
 * Downloads the store's bills and adds only those missing locally. Each new bill is written along
 * with its items, payments and account payments. Bills that already exist are left as they are, so
 * local edits are never overwritten. Unlike the base save, no table is cleared.
 */
package com.norrilio.core.data.sync;

import com.common.util.TimeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 下载门店的账单：云端 Sync/billList，每张账单带 billItemArray、billPayMentArray、payMentArray。
 * 本地没有的账单连同明细、支付、挂账支付一起写入，并标记为已上传（cm_TableKey Flag=1）；本地已有的账单不动。
 */
public class BillListDataSync extends ListDataSync {

	public BillListDataSync() {
		// The table name and entity class are passed on, but the overridden save below does the
		// writing.
		super("Sync", "billList", "bi_Bill", BillEntity.class);
	}

	@Override
	protected boolean save(JsonObject answer, String text) {
		// If the answer has no data array, nothing is written and the sync reports failure.
		if (!answer.has("data") || !answer.get("data").isJsonArray()) {
			return false;
		}
		boolean ok = true;
		for (JsonElement row : answer.getAsJsonArray("data")) {
			BillEntity bill = gson.fromJson(row, BillEntity.class);
			// Rows without a bill ID are skipped, as are bills already in bi_Bill. A repeated
			// download therefore adds no duplicates.
			if (bill.getBillID() == null
					|| DBUtils.isExist("select BillID from bi_Bill where BillID=?", new String[] { bill.getBillID() })) {
				continue;
			}
			// 先记上传标记，上传线程就不会把下载来的账单再传回云端
			jvc.util.DBUtils.execute("insert into cm_TableKey(KeyId,TableName,Flag,InsertTime) values(?,'bi_Bill',1,?)",
					new String[] { bill.getBillID(), TimeUtils.getCurrentTimeInString() });
			// The &= keeps inserting the remaining rows after a failure. The method still returns
			// false if any single insert failed.
			ok &= DBUtils.insert("bi_Bill", bill, false);
			// Each child list may be absent from the answer, so a null list is skipped.
			if (bill.itemList != null) {
				for (BillItemEntity item : bill.itemList) {
					ok &= DBUtils.insert("bi_BillItem", item, false);
				}
			}
			if (bill.paymentList != null) {
				for (PaymentEntity payment : bill.paymentList) {
					ok &= DBUtils.insert("bi_BillPayment", payment, false);
				}
			}
			if (bill.acPaymentList != null) {
				for (AccountPaymentEntity payment : bill.acPaymentList) {
					ok &= DBUtils.insert("bi_AccountPayment", payment, false);
				}
			}
		}
		return ok;
	}
}
