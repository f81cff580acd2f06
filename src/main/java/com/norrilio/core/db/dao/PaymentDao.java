/*
 * Writes and reads bill payment rows in bi_BillPayment through DBUtils. It inserts one payment and
 * deletes every payment of a bill. It lists payments whole, per bill, per bill and subject, or
 * summed per subject.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 账单支付表 bi_BillPayment
 */
public class PaymentDao {

	public static final String TABLE = "bi_BillPayment";

	public boolean insert(PaymentEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	public boolean deleteByBillId(String billId) {
		return DBUtils.delete(TABLE, "BillID=?", new String[] { billId });
	}

	public List<PaymentEntity> findAll() {
		return DBUtils.queryList("select * from bi_BillPayment", PaymentEntity.class);
	}

	/**
	 * 账单的支付记录，subjectId 为空时不按支付方式过滤
	 */
	public List<PaymentEntity> findBy(String subjectId, String billId) {
		if (subjectId == null || subjectId.length() == 0) {
			return DBUtils.queryList("select * from bi_BillPayment where BillID=?", new String[] { billId },
					PaymentEntity.class);
		}
		// Arguments are bound billId first, matching the order of BillID and SubjectID in the
		// where clause.
		return DBUtils.queryList("select * from bi_BillPayment where BillID=? and SubjectID=?",
				new String[] { billId, subjectId }, PaymentEntity.class);
	}

	/**
	 * 账单的支付记录按支付方式合计(退款记录相抵)
	 */
	public List<PaymentEntity> findByGroup(String billId) {
		// Rows with the same subject and name collapse into one. PaySum and SumPaid are summed, so
		// a payment of 100 and a refund row of -20 give 80, and the largest ExchangeRate is kept.
		return DBUtils.queryList("select BillID,SubjectID,SubjectName,max(ExchangeRate) as ExchangeRate,"
				+ "sum(PaySum) as PaySum,sum(SumPaid) as SumPaid from bi_BillPayment where BillID=?"
				+ " group by BillID,SubjectID,SubjectName", new String[] { billId }, PaymentEntity.class);
	}

	/**
	 * True when the PayMentID query finds at least one payment of this subject on the bill.
	 */
	public boolean hasPaymentItem(String subjectId, String billId) {
		return DBUtils.isExist("select PayMentID from bi_BillPayment where SubjectID=? and BillID=?",
				new String[] { subjectId, billId });
	}
}
