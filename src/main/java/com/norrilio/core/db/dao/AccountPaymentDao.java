/*
 * Stores and reads the on-account payments of bills in bi_AccountPayment, and builds the record
 * that reverses one of them; repay only returns that record, so it counts only after the caller
 * passes it to insert.
 */
package com.norrilio.core.db.dao;

import com.common.util.TimeUtils;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 挂账支付表 bi_AccountPayment
 */
public class AccountPaymentDao {

	public static final String TABLE = "bi_AccountPayment";

	public boolean insert(AccountPaymentEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	public List<AccountPaymentEntity> findBy(String billId) {
		// A bill's payments come back oldest first, sorted on CreateTime.
		return DBUtils.queryList("select * from bi_AccountPayment where BillID=? order by CreateTime",
				new String[] { billId }, AccountPaymentEntity.class);
	}

	/**
	 * 生成冲销一条挂账的记录(金额取反)，由调用者插入
	 */
	public AccountPaymentEntity repay(AccountPaymentEntity entity) {
		AccountPaymentEntity back = new AccountPaymentEntity();
		// The reversal's ID is the original's with "_back" appended, e.g. "P1" becomes "P1_back".
		back.setPaymentID(entity.getPaymentID() + "_back");
		back.setAccountID(entity.getAccountID());
		back.setBillID(entity.getBillID());
		back.setBillDate(entity.getBillDate());
		// The amount is negated, so 50 on the original gives -50 here and the two rows sum to
		// zero.
		back.setAmount(-entity.getAmount());
		back.setBalance(entity.getBalance());
		back.setCustomerId(entity.getCustomerId());
		back.setCreatePersonID(entity.getCreatePersonID());
		back.setCreatePerson(entity.getCreatePerson());
		back.setCreateTime(TimeUtils.getCurrentTimeInString());
		back.setRemark(entity.getRemark());
		return back;
	}
}
