/*
 * Keeps bills and table rows consistent in the local database when tables are moved, cleared,
 * copied or merged. A table counts as occupied when its TableState is "1" and its BillID names a
 * bill that is not closed, which openBill checks. One bill can hold a main table, which is its
 * TableID, plus child tables whose rows carry the same BillID and name the main table in
 * SubTableID. After rows are re-pointed, updateSubTables rebuilds that link on both sides, and
 * printing runs on a new thread only when ConstCore.mIsMain is true.
 */
package com.norrilio.core;

import android.content.ContentValues;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.Utils;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.TableAreaEntity;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.api.entity.TableTypeEntity;
import com.norrilio.core.api.entity.TableView;
import com.norrilio.core.data.upload.TableKeyDao;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.TableAreaDao;
import com.norrilio.core.db.dao.TableDao;
import com.norrilio.core.db.dao.TableTypeDao;
import com.norrilio.core.utils.BillUtils;
import com.norrilio.core.utils.IDUtils;
import com.norrilio.core.utils.PrintUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jvc.util.LogUtils;

/**
 * 桌台操作：转台、清台、复制桌台、并台。
 * 一张账单可以占几张桌台：主台是账单的 TableID，并进来的子台 BillID 指向同一账单、SubTableID 为主台。
 */
public class TableCore {

	/**
	 * 转台：账单连同菜品换到新桌台，原桌台释放，并进来的子台跟随新主台
	 * 
	 * @param isPrint
	 *            在收银打印机上打印转台单
	 * @param isPrintTrans
	 *            在传菜打印机上打印转台单
	 * @return 新桌台已被别的账单占用时返回false
	 */
	public static boolean changeTable(BillEntity bill, TableView newTable, final boolean isPrint, final boolean isPrintTrans) {
		if (bill == null || newTable == null || EmptyUtils.isEmpty(newTable.getTableId())) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity entity = billDao.findByBillID(bill.getBillID());
		// A closed bill cannot be moved.
		if (entity == null || entity.getIsCheckOuting() == 2) {
			return false;
		}
		final String billId = entity.getBillID();
		TableDao tableDao = new TableDao();
		TableEntity target = tableDao.findBy(newTable.getTableId());
		if (target == null) {
			return false;
		}
		// Moving a bill onto its own main table writes nothing and reports success.
		if (target.getTableId().equals(entity.getTableID())) {
			return true;
		}
		BillEntity targetBill = openBill(target);
		// A target held by another open bill blocks the move; one held by this same bill, such as
		// its own child table, is allowed.
		if (targetBill != null && !billId.equals(targetBill.getBillID())) {
			LogUtils.error("转台失败，桌台已占用:" + target.getTableId());
			return false;
		}
		TableEntity old = tableDao.findBy(entity.getTableID());
		// The old name is captured before the update so the slip can show where the bill came
		// from.
		final String oldTableName = entity.getTableName();

		ContentValues values = new ContentValues();
		values.put("TableID", target.getTableId());
		values.put("TableName", target.getTableName());
		values.put("TableAreaID", target.getTableAreaID());
		values.put("TableTypeID", target.getTableTypeID());
		// Area and type names are copied only when found; otherwise the bill keeps its previous
		// names.
		TableAreaEntity area = new TableAreaDao().findBy(target.getTableAreaID());
		if (area != null) {
			values.put("TableAreaName", area.getTableAreaName());
		}
		TableTypeEntity type = new TableTypeDao().findBy(target.getTableTypeID());
		if (type != null) {
			values.put("TableTypeName", type.getTableTypeName());
		}
		if (!DBUtils.update(BillDao.TABLE, values, "BillID=?", new String[] { billId })) {
			return false;
		}

		// When the old table still points at this bill, its open time and opener carry over to the
		// new table; otherwise the bill's creation data is used.
		boolean hasOld = old != null && billId.equals(old.getBillID());
		String openTime = hasOld && !EmptyUtils.isEmpty(old.getOpenTime()) ? old.getOpenTime() : entity.getCreateTime();
		String personId = hasOld ? old.getOpenPersonID() : entity.getCreatePersonID();
		String person = hasOld ? old.getOpenPerson() : entity.getCreatePerson();
		tableDao.updateState(target.getTableId(), "1", openTime, billId, personId, person, null, entity.getPeopleCount() + "");
		if (hasOld) {
			// The old table is freed only after the new one is occupied, and only if it still
			// belonged to this bill.
			freeTable(old.getTableId());
		}
		// Child tables still carry this BillID, so here they are re-pointed to the new main table.
		updateSubTables(billId, target.getTableId());
		BillUtils.markUpload(billId);

		if (ConstCore.mIsMain && (isPrint || isPrintTrans)) {
			final BillEntity printBill = billDao.findByBillID(billId);
			printBill.itemList = liveItems(billId);
			new Thread() {
				@Override
				public void run() {
					new PrintUtil().PrintChangeTable(printBill, 1, oldTableName, isPrint, isPrintTrans);
				}
			}.start();
		}
		return true;
	}

	/**
	 * 清台：释放桌台。桌台上的账单还有未退的菜品时不能清台；没有菜品的账单删除，
	 * 菜品都已退掉的账单按空单结账(CheckOutNull=1)。子台只从并台中拿掉。
	 */
	public static boolean cleanTable(String tableId) {
		if (EmptyUtils.isEmpty(tableId)) {
			return false;
		}
		TableDao tableDao = new TableDao();
		TableEntity table = tableDao.findBy(tableId);
		if (table == null) {
			return false;
		}
		BillDao billDao = new BillDao();
		// A table with no bill id, or whose bill row is gone, is simply freed.
		BillEntity bill = EmptyUtils.isEmpty(table.getBillID()) ? null : billDao.findByBillID(table.getBillID());
		if (bill == null) {
			return freeTable(tableId);
		}
		String billId = bill.getBillID();
		// A table that is not the bill's main table is a merged child: only that table is
		// released, and the bill's child list is rebuilt.
		if (!tableId.equals(bill.getTableID())) {
			// 并台的子台
			freeTable(tableId);
			updateSubTables(billId, bill.getTableID());
			BillUtils.markUpload(billId);
			return true;
		}
		// Closed bills skip straight to releasing their tables.
		if (bill.getIsCheckOuting() != 2) {
			BillItemDao billItemDao = new BillItemDao();
			// When HasByCount reports items, the clean is refused and nothing changes.
			if (billItemDao.HasByCount(billId)) {
				LogUtils.error("清台失败，账单未结账:" + billId);
				return false;
			}
			// A bill with no item rows at all is deleted along with its TableKey entry; one whose
			// items were all returned is closed as an empty checkout with zero sums.
			if (billItemDao.findByBillID(billId).isEmpty()) {
				billDao.delete(billId);
				new TableKeyDao().deleteByKeyId(billId);
			} else {
				String userId = EmptyUtils.isEmpty(bill.getChargePerson()) ? bill.getCreatePersonID() : bill.getChargePerson();
				String now = TimeUtils.getCurrentTimeInString();
				ContentValues values = new ContentValues();
				values.put("IsCheckOuting", "2");
				values.put("CheckOutNull", "1");
				values.put("CheckOutTime", now);
				values.put("CheckOutPersonID", userId);
				values.put("CheckOutPerson", bill.getCreatePerson());
				values.put("ChargePersonID", userId);
				values.put("ChargePerson", userId);
				values.put("SumPaid", "0");
				values.put("SumToPay", "0");
				DBUtils.update(BillDao.TABLE, values, "BillID=?", new String[] { billId });
				BillUtils.markUpload(billId);
			}
		}
		// freeTables releases every table of the bill by BillID, and then this table is freed
		// explicitly as well.
		freeTables(billId);
		freeTable(tableId);
		return true;
	}

	/**
	 * 复制桌台：把账单中未退的菜品复制到每张目标桌台的账单上(桌台空闲时先开台)
	 * 
	 * @param isPrint
	 *            复制的菜品送出品部门打印
	 */
	public static boolean copyTable(String userId, String userName, BillEntity srcBill, List<TableView> tableList, boolean isPrint) {
		if (srcBill == null || EmptyUtils.isEmpty(tableList)) {
			return false;
		}
		TableDao tableDao = new TableDao();
		BillItemDao billItemDao = new BillItemDao();
		// Live items are read once and reused for every target; a source bill with none copies
		// nothing and returns false.
		List<BillItemEntity> srcItems = liveItems(srcBill.getBillID());
		if (srcItems.isEmpty()) {
			return false;
		}
		boolean result = true;
		for (TableView view : tableList) {
			// Null entries, empty ids and the source's own main table are skipped without
			// affecting the result.
			if (view == null || EmptyUtils.isEmpty(view.getTableId()) || view.getTableId().equals(srcBill.getTableID())) {
				continue;
			}
			TableEntity table = tableDao.findBy(view.getTableId());
			if (table == null) {
				result = false;
				continue;
			}
			// An open bill on the target receives the copies; a free table first gets a new bill
			// from openTable.
			BillEntity bill = openBill(table);
			if (bill == null) {
				bill = openTable(userId, userName, srcBill, table);
			}
			if (bill == null) {
				LogUtils.error("复制桌台开台失败:" + table.getTableId());
				result = false;
				continue;
			}
			// New item ids are generated per target table, so each table's copies have their own
			// ids.
			final List<BillItemEntity> copies = copyItems(srcItems, bill.getBillID(), table.getTableId(), userId, userName);
			for (BillItemEntity item : copies) {
				// A failed insert clears the result, but the remaining items and tables are still
				// processed.
				if (!billItemDao.insert(item)) {
					result = false;
				}
			}
			BillUtils.reCountBillMoney(bill.getBillID());
			// Each target prints its own copies on a separate thread.
			if (isPrint && ConstCore.mIsMain) {
				final BillEntity printBill = new BillDao().findByBillID(bill.getBillID());
				new Thread() {
					@Override
					public void run() {
						PrintCore.printPartOrder(printBill, copies);
					}
				}.start();
			}
		}
		return result;
	}

	/**
	 * 并台：子台的账单(菜品、支付、人数)并入主账单，子台指向主账单；isCancel 时把这些子台从并台中拿掉
	 */
	public static boolean mergeTable(BillEntity bill, List<TableView> tableList, boolean isCancel) {
		if (bill == null) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity main = billDao.findByBillID(bill.getBillID());
		// A missing or closed main bill cannot take in other tables.
		if (main == null || main.getIsCheckOuting() == 2) {
			return false;
		}
		String billId = main.getBillID();
		TableDao tableDao = new TableDao();
		BillItemDao billItemDao = new BillItemDao();
		int peopleCount = main.getPeopleCount();
		if (tableList != null) {
			for (TableView view : tableList) {
				// The main table itself is never merged into its own bill.
				if (view == null || EmptyUtils.isEmpty(view.getTableId()) || view.getTableId().equals(main.getTableID())) {
					continue;
				}
				TableEntity child = tableDao.findBy(view.getTableId());
				if (child == null) {
					continue;
				}
				// Cancelling frees only the children that point at this bill, and the people count
				// stays as it was.
				if (isCancel) {
					if (billId.equals(child.getBillID())) {
						freeTable(child.getTableId());
					}
					continue;
				}
				int childPeople = 0;
				// Example: a main bill with 4 people and a child bill with 2 ends with 6. The
				// child's items, payments and table rows move onto the main bill, and the child
				// bill is deleted.
				BillEntity childBill = openBill(child);
				if (childBill != null && !billId.equals(childBill.getBillID())) {
					String childBillId = childBill.getBillID();
					for (BillItemEntity item : billItemDao.findByBillID(childBillId)) {
						billItemDao.updateBillID(item.getBillItemID(), billId);
					}
					ContentValues moveTo = new ContentValues();
					moveTo.put("BillID", billId);
					DBUtils.update(PaymentDao.TABLE, moveTo, "BillID=?", new String[] { childBillId });
					// Every table row of the child bill is moved, so tables already merged into
					// the child follow it.
					DBUtils.update(TableDao.TABLE, moveTo, "BillID=?", new String[] { childBillId });
					childPeople = childBill.getPeopleCount();
					peopleCount += childPeople;
					billDao.delete(childBillId);
					new TableKeyDao().deleteByKeyId(childBillId);
				}
				// A child table that was free joins with 0 people; one that had a bill keeps that
				// bill's count on its row.
				tableDao.updateState(child.getTableId(), "1", main.getCreateTime(), billId, main.getCreatePersonID(),
						main.getCreatePerson(), main.getTableID(), childPeople + "");
			}
		}
		// The bill's people count is written only when merging changed it.
		if (peopleCount != main.getPeopleCount()) {
			billDao.updatePeopleCount(billId, peopleCount + "");
		}
		updateSubTables(billId, main.getTableID());
		BillUtils.reCountBillMoney(billId);
		return true;
	}

	/**
	 * 桌台上未结账的账单，没有时返回null
	 */
	public static BillEntity openBill(TableEntity table) {
		// Only a table in state "1" with a non-empty BillID can hold a bill.
		if (table == null || !"1".equals(table.getTableState()) || EmptyUtils.isEmpty(table.getBillID())) {
			return null;
		}
		BillEntity bill = new BillDao().findByBillID(table.getBillID());
		if (bill == null || bill.getIsCheckOuting() == 2) {
			return null;
		}
		return bill;
	}

	/**
	 * 释放一张桌台
	 */
	public static boolean freeTable(String tableId) {
		// All occupancy fields are cleared and the people count is set to "0".
		return new TableDao().updateState(tableId, "0", null, null, null, null, null, "0");
	}

	/**
	 * 释放账单占用的所有桌台(主台和子台)
	 */
	public static boolean freeTables(String billId) {
		ContentValues values = new ContentValues();
		values.put("TableState", "0");
		values.put("OpenTime", (String) null);
		values.put("BillID", (String) null);
		values.put("OpenPersonID", (String) null);
		values.put("OpenPerson", (String) null);
		values.put("SubTableID", (String) null);
		values.put("PeopleCount", "0");
		// Matching on BillID releases the main table and every child table of the bill, and clears
		// their SubTableID.
		return DBUtils.update(TableDao.TABLE, values, "BillID=?", new String[] { billId });
	}

	/**
	 * 账单的子台都指向主台，账单的 SubTableID 记下子台(逗号分隔)
	 */
	private static void updateSubTables(String billId, String mainTableId) {
		// The children are the bill's table rows other than the main table.
		List<TableEntity> tables = DBUtils.queryList("select * from " + TableDao.TABLE + " where BillID=? and TableId<>?",
				new String[] { billId, mainTableId }, TableEntity.class);
		StringBuilder sb = new StringBuilder();
		for (TableEntity table : tables) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(table.getTableId());
		}
		// Each child row points at the main table through SubTableID.
		if (!tables.isEmpty()) {
			ContentValues sub = new ContentValues();
			sub.put("SubTableID", mainTableId);
			DBUtils.update(TableDao.TABLE, sub, "BillID=? and TableId<>?", new String[] { billId, mainTableId });
		}
		ContentValues values = new ContentValues();
		// The bill's SubTableID lists the children, e.g. children T2 and T3 give "T2,T3"; with no
		// children it is set to null.
		values.put("SubTableID", sb.length() > 0 ? sb.toString() : null);
		DBUtils.update(BillDao.TABLE, values, "BillID=?", new String[] { billId });
	}

	/**
	 * 账单中未退完的菜品
	 */
	static List<BillItemEntity> liveItems(String billId) {
		List<BillItemEntity> list = new ArrayList<BillItemEntity>();
		for (BillItemEntity item : new BillItemDao().findByBillID(billId)) {
			// Example: 3 ordered and 3 cancelled is left out, while 3 ordered and 1 cancelled is
			// kept.
			if (item.getAmountOrder() - item.getAmountCancel() > 0) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 在空闲桌台上开一张新账单，人数和来源同原账单
	 */
	private static BillEntity openTable(String userId, String userName, BillEntity srcBill, TableEntity table) {
		TableAreaEntity area = new TableAreaDao().findBy(table.getTableAreaID());
		TableTypeEntity type = new TableTypeDao().findBy(table.getTableTypeID());
		String billId = Utils.produceBillID();
		// If the bill row cannot be inserted, no table state changes and null is returned.
		if (!Utils.insertBillEntity(userId, userName, billId, srcBill.getPeopleCount() + "", table, area, type,
				srcBill.getBranchName(), null)) {
			return null;
		}
		// The bill is read back from the database so the caller gets the stored row.
		new TableDao().updateState(table.getTableId(), "1", TimeUtils.getCurrentTimeInString(), billId, userId, userName, null,
				srcBill.getPeopleCount() + "");
		return new BillDao().findByBillID(billId);
	}

	/**
	 * 复制菜品：新的菜品ID、目标账单、未退数量、待打印；子菜品备注中的主菜品ID换成新ID
	 */
	private static List<BillItemEntity> copyItems(List<BillItemEntity> srcItems, String billId, String tableId, String userId,
			String userName) {
		Gson gson = new Gson();
		String now = TimeUtils.getCurrentTimeInString();
		Map<String, String> ids = new HashMap<String, String>();
		List<BillItemEntity> copies = new ArrayList<BillItemEntity>();
		for (BillItemEntity item : srcItems) {
			// A Gson round trip gives an independent copy whose fields can change without touching
			// the source item.
			BillItemEntity copy = gson.fromJson(gson.toJson(item), BillItemEntity.class);
			String newId = IDUtils.newBillItemId(tableId);
			// Old-to-new id pairs are kept for rewriting remarks that refer to other items.
			ids.put(item.getBillItemID(), newId);
			copy.setBillItemID(newId);
			copy.setBillID(billId);
			// Only the part not cancelled is copied, and the print flags are reset so the copies
			// print as new.
			copy.setAmountOrder(item.getAmountOrder() - item.getAmountCancel());
			copy.setAmountCancel(0);
			copy.setIsPrinted(0);
			copy.setHasPrintedTotal(0);
			copy.setCreateTime(now);
			copy.setCreatePersonID(userId);
			copy.setCreatePerson(userName);
			copy.setPrintTime(null);
			copies.add(copy);
		}
		// 一次替换所有旧ID，长的优先，免得一个ID是另一个ID的前缀时换错
		List<String> oldIds = new ArrayList<String>(ids.keySet());
		Collections.sort(oldIds, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		// Each id is quoted so its characters match literally; alternatives are tried left to
		// right, which is why the longer ids come first.
		StringBuilder regex = new StringBuilder();
		for (String oldId : oldIds) {
			if (!EmptyUtils.isEmpty(oldId)) {
				regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(oldId));
			}
		}
		// With no usable ids there is nothing to rewrite.
		if (regex.length() == 0) {
			return copies;
		}
		Pattern pattern = Pattern.compile(regex.toString());
		for (BillItemEntity copy : copies) {
			if (EmptyUtils.isEmpty(copy.getRemark())) {
				continue;
			}
			Matcher m = pattern.matcher(copy.getRemark());
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				// The replacement is quoted so that "$" or "\" in a new id is inserted literally.
				m.appendReplacement(sb, Matcher.quoteReplacement(ids.get(m.group())));
			}
			m.appendTail(sb);
			copy.setRemark(sb.toString());
		}
		return copies;
	}
}
