/*
 * Stores and reads member top-up rows in member_nextshift. insert fills in a missing paid amount,
 * and the finders list one cashier's rows by CreateTime. updateIsArchived sets IsArchived on every
 * row of a bill.
 */
package com.norrilio.core.db.dao;

import android.content.ContentValues;

import com.norrilio.core.api.entity.PaymentStatus;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 会员充值记录表 member_nextshift，交班时按收银员统计后归档
 */
public class PaymentStatusDao {

	public static final String TABLE = "member_nextshift";

	/**
	 * 充值的实收金额没有另给时就是充值金额
	 */
	public boolean insert(PaymentStatus entity) {
		// A null or empty SumPaid is replaced by Amount before the insert, so a top-up of 100 with
		// no SumPaid is stored as 100 paid. This changes the caller's entity.
		if (entity.getSumPaid() == null || entity.getSumPaid().length() == 0) {
			entity.setSumPaid(entity.getAmount());
		}
		return DBUtils.insert(TABLE, entity);
	}

	public List<PaymentStatus> findByChargePersonID(String chargePersonId) {
		return DBUtils.queryList("select * from member_nextshift where ChargePersonID=? order by CreateTime",
				new String[] { chargePersonId }, PaymentStatus.class);
	}

	/**
	 * Matches on ChargePerson, not on ChargePersonID as findByChargePersonID does.
	 */
	public List<PaymentStatus> findByIsArchived(String isArchived, String chargePerson) {
		return DBUtils.queryList("select * from member_nextshift where IsArchived=? and ChargePerson=? order by CreateTime",
				new String[] { isArchived, chargePerson }, PaymentStatus.class);
	}

	/**
	 * Updates every row with this BillID, not just one.
	 */
	public boolean updateIsArchived(String billId, String isArchived) {
		ContentValues values = new ContentValues();
		values.put("IsArchived", isArchived);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}
}
