/*
 * Reads and changes rows of bi_Bill, each picked by BillID. The finders filter on IsArchived,
 * IsCheckOuting and one of three person columns (ChargePerson, CheckOutPersonID or
 * CreatePersonID), and most sort by CreateTime. Each update method puts a fixed set of columns
 * into a ContentValues and returns what DBUtils.update reports. States and IDs are passed as
 * strings and bound as query arguments.
 */
package com.norrilio.core.db.dao;

import android.content.ContentValues;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 账单表 bi_Bill
 * IsCheckOuting: 0 开台未结账, 1 买单中(等待支付), 2 已结账, 4 挂单.
 * A bill is counted in a cashier's shift through ChargePerson, which holds the cashier's user ID,
 * and leaves the open data once IsArchived is 1.
 */
public class BillDao {

	public static final String TABLE = "bi_Bill";

	public boolean insert(BillEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	public boolean insertOrUpdate(BillEntity entity) {
		// The match key is the entity's own BillID, so the entity must carry its BillID before
		// this call.
		return DBUtils.insertOrUpdate(TABLE, entity, "BillID=?", new String[] { entity.getBillID() });
	}

	public boolean delete(String billId) {
		return DBUtils.delete(TABLE, "BillID=?", new String[] { billId });
	}

	public List<BillEntity> findAll() {
		// Returns bills in every state, archived or not, oldest first.
		return DBUtils.queryList("select * from bi_Bill order by CreateTime", BillEntity.class);
	}

	public BillEntity findByBillID(String billId) {
		return DBUtils.queryObject("select * from bi_Bill where BillID=?", new String[] { billId }, BillEntity.class);
	}

	/**
	 * 查询未交班的账单，已交班(归档)的账单返回null
	 */
	public BillEntity query(String billId) {
		return DBUtils.queryObject("select * from bi_Bill where BillID=? and IsArchived=0", new String[] { billId },
				BillEntity.class);
	}

	/**
	 * 收银员(ChargePerson)的账单
	 */
	public List<BillEntity> findByIsArchived(String isArchived, String isCheckOuting, String userId) {
		// The states arrive as strings, e.g. isArchived "0" and isCheckOuting "2" select this
		// cashier's settled bills of the open shift.
		return DBUtils.queryList("select * from bi_Bill where IsArchived=? and IsCheckOuting=? and ChargePerson=? order by CreateTime",
				new String[] { isArchived, isCheckOuting, userId }, BillEntity.class);
	}

	/**
	 * 结账人(CheckOutPersonID)的账单
	 */
	public List<BillEntity> findByCheckIsArchived(String isArchived, String isCheckOuting, String userId) {
		return DBUtils.queryList("select * from bi_Bill where IsArchived=? and IsCheckOuting=? and CheckOutPersonID=? order by CreateTime",
				new String[] { isArchived, isCheckOuting, userId }, BillEntity.class);
	}

	/**
	 * 开单人(CreatePersonID)的账单，与 queryCYShift 的统计口径相同
	 */
	public List<BillEntity> findByCheckCYIsArchived(String isArchived, String isCheckOuting, String userId) {
		return DBUtils.queryList("select * from bi_Bill where IsArchived=? and IsCheckOuting=? and CreatePersonID=? order by CreateTime",
				new String[] { isArchived, isCheckOuting, userId }, BillEntity.class);
	}

	/**
	 * 收银员已结账但还没有班次的账单。只取已结账的账单：交班时同一班次的账单全部归档，
	 * 未结账的账单若挂上班次会被一并归档。
	 */
	public List<BillEntity> findByShiftIDIsNull(String userId) {
		// A null ShiftID and an empty one both count as no shift, and the state is fixed to
		// settled (2) whatever the caller wants.
		return DBUtils.queryList(
				"select * from bi_Bill where (ShiftID is null or ShiftID='') and IsCheckOuting=2 and ChargePerson=? order by CreateTime",
				new String[] { userId }, BillEntity.class);
	}

	/**
	 * 挂单列表
	 */
	public List<BillEntity> findByIsCheckOuting4() {
		// Held bills of every cashier and shift are returned, archived ones included.
		return DBUtils.queryList("select * from bi_Bill where IsCheckOuting=4 order by CreateTime", BillEntity.class);
	}

	/**
	 * 取消挂单：删除挂单及其菜品
	 */
	public boolean cancelAreCancelled(String billId) {
		// The IsCheckOuting=4 test keeps this from deleting a bill that is not held.
		boolean ret = DBUtils.delete(TABLE, "BillID=? and IsCheckOuting=4", new String[] { billId });
		// The items are deleted only when the bill delete reports success, so a bill that was not
		// held keeps its items.
		if (ret) {
			DBUtils.delete(BillItemDao.TABLE, "BillID=?", new String[] { billId });
		}
		return ret;
	}

	public boolean updateCheckOutState(String billId, String isCheckOuting) {
		// Sets the state whatever it was before; updateIsCheckOuting is the guarded form.
		return update(billId, "IsCheckOuting", isCheckOuting);
	}

	/**
	 * 只有账单处于 fromState 时才改为 toState
	 */
	public boolean updateIsCheckOuting(String billId, String fromState, String toState) {
		ContentValues values = new ContentValues();
		values.put("IsCheckOuting", toState);
		// The current state is part of the where clause, so no row changes when the bill has
		// already left fromState, e.g. a move from 1 to 2 does nothing to a bill that is already
		// 2.
		return DBUtils.update(TABLE, values, "BillID=? and IsCheckOuting=?", new String[] { billId, fromState });
	}

	public boolean updateIsArchivedState(String billId, String isArchived, String shiftId) {
		ContentValues values = new ContentValues();
		values.put("IsArchived", isArchived);
		// ShiftID goes in the same update as IsArchived, so a bill is never archived in one step
		// and given its shift in another.
		values.put("ShiftID", shiftId);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	public boolean updateDiscount(String billId, String discountRate, String personId, String person) {
		ContentValues values = new ContentValues();
		values.put("DiscountRate", discountRate);
		values.put("DiscountPersonID", personId);
		values.put("DiscountPerson", person);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	public boolean updateMember(String billId, String memberId, String memberCardId, String memberName) {
		ContentValues values = new ContentValues();
		values.put("MemberID", memberId);
		values.put("MemberCardID", memberCardId);
		values.put("MemberName", memberName);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	public boolean updatePeopleCount(String billId, String peopleCount) {
		return update(billId, "PeopleCount", peopleCount);
	}

	/**
	 * 消费金额、服务费、优惠金额、应收、实收
	 */
	public boolean updatePrice(String billId, float sumOfConsume, float sumOfService, float sumForDiscount,
			float sumToPay, float sumPaid) {
		ContentValues values = new ContentValues();
		// Each float becomes text by concatenation, e.g. 12.5f is written as "12.5".
		values.put("SumOfConsume", sumOfConsume + "");
		values.put("SumOfService", sumOfService + "");
		values.put("SumForDiscount", sumForDiscount + "");
		values.put("SumToPay", sumToPay + "");
		values.put("SumPaid", sumPaid + "");
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	public boolean updateServiceRate(String billId, String serviceRate) {
		return update(billId, "ServiceRate", serviceRate);
	}

	public boolean updateSubject(String billId, String subjectId, String subjectName) {
		ContentValues values = new ContentValues();
		values.put("SubjectID", subjectId);
		values.put("SubjectName", subjectName);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	/**
	 * 应收、实收
	 */
	public boolean updateSumPaid(String billId, String sumToPay, String sumPaid) {
		ContentValues values = new ContentValues();
		values.put("SumToPay", sumToPay);
		values.put("SumPaid", sumPaid);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	/**
	 * 设置排号
	 */
	public boolean updateTableID(String billId, String tableId) {
		return update(billId, "TableID", tableId);
	}

	/**
	 * 记录结账的收银员和结账时间
	 */
	public boolean updateUserAndCheckOutTime(String billId, String userId, String checkOutTime) {
		ContentValues values = new ContentValues();
		// The one user ID fills ChargePerson, ChargePersonID and CheckOutPersonID. After this
		// call, findByIsArchived and findByCheckIsArchived both find the bill under that user.
		values.put("ChargePerson", userId);
		values.put("ChargePersonID", userId);
		values.put("CheckOutPersonID", userId);
		values.put("CheckOutTime", checkOutTime);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}

	/**
	 * Shared by the single-column updates. Callers in this class pass only fixed column names, and
	 * the value is matched to the row by BillID.
	 */
	private boolean update(String billId, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return DBUtils.update(TABLE, values, "BillID=?", new String[] { billId });
	}
}
