/*
 * Calls the DAOs directly on the database of the bound till: setting lookup, password and
 * privilege checks, the open-shift bill query, the check for items still ordered on a bill, and
 * column checks against the schema. Till.bound() runs first, so the database exists and holds
 * store S001's data.
 */
package com.norrilio.core.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.db.DBPool;
import com.renravia.Till;

import java.util.List;

import jvc.util.DBUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/** The DAO rules the jobs rest on, on the till's own (fresh) sample.db. */
public class DaoTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void settingsUsersAndPrivileges() {
		// An attribute that isn't stored gives null, not an empty setting.
		assertNull(new SettingDao().findByAttribute("noSuchSetting"));
		assertEquals("S001", new SettingDao().findByAttribute("StoreId").getContent());

		UserDao users = new UserDao();
		assertTrue(users.isUserPswEqual("U001", "e10adc3949ba59abbe56e057f20f883e"));
		assertFalse(users.isUserPswEqual("U001", "wrong"));
		// An unknown user is answered with false rather than an error.
		assertFalse(users.isUserPswEqual("NOBODY", "e10adc3949ba59abbe56e057f20f883e"));

		PrivilegeDao privileges = new PrivilegeDao();
		assertTrue(privileges.getPrivilege("U002", "bill.changePrice"));
		assertFalse(privileges.getPrivilege("U002", "no.such.key"));
	}

	@Test
	public void billsOfTheOpenShiftAndItemsLeft() {
		BillDao bills = new BillDao();
		// All three bills belong to cashier UDAO. DAO-2 already has a shift and DAO-3 is in state
		// 1, so only DAO-1 (state 2, no shift) comes back, which shows the query needs both
		// conditions.
		bills.insert(bill("DAO-1", 2, null));
		bills.insert(bill("DAO-2", 2, "jb_old"));
		bills.insert(bill("DAO-3", 1, null));
		List<BillEntity> open = bills.findByShiftIDIsNull("UDAO");
		assertEquals(1, open.size());
		assertEquals("DAO-1", open.get(0).getBillID());

		BillItemDao items = new BillItemDao();
		BillItemEntity item = new BillItemEntity();
		item.setBillItemID("DAO-1-1");
		item.setBillID("DAO-1");
		item.setMenuID("M001");
		item.setAmountOrder(2);
		item.setAmountCancel(2);
		items.insert(item);
		// Ordered 2 and cancelled 2 leaves nothing, so the answer is false; after AmountCancel is
		// set to 1, one is left and it turns true.
		assertFalse(items.HasByCount("DAO-1"));
		DBUtils.execute("update bi_BillItem set AmountCancel=1 where BillItemID=?", new String[] { "DAO-1-1" });
		assertTrue(items.HasByCount("DAO-1"));
	}

	@Test
	public void columnChecksReadTheSchema() {
		// The check reads the columns of the given database's table, so it is true for an existing
		// column and false for an unknown name.
		assertTrue(new MenuDao().checkColumnExist(DBPool.getInstance().getReadDb(), "isDeleted"));
		assertFalse(new MenuDao().checkColumnExist(DBPool.getInstance().getReadDb(), "noSuchColumn"));
		assertTrue(new ShiftDao().checkColumnExist(DBPool.getInstance().getReadDb(), "ShiftCommission"));
	}

	/**
	 * Every bill gets cashier UDAO and the same create time, so the shift query above sees only
	 * the bills made here.
	 */
	private static BillEntity bill(String id, int state, String shiftId) {
		BillEntity b = new BillEntity();
		b.setBillID(id);
		b.setIsCheckOuting(state);
		b.setChargePerson("UDAO");
		b.setShiftID(shiftId);
		b.setCreateTime("2026-01-01 10:00:00");
		return b;
	}
}
