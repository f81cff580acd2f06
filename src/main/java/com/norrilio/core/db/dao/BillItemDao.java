/*
 * Reads and changes rows of bi_BillItem, the items that BillID ties to a bill. Besides single-row
 * updates by BillItemID, it answers questions that span rows: the sub-items of a set item, whether
 * a bill still has quantity not cancelled, each dish's sales in a cashier's open shift (joined
 * with bi_Bill), and the order round of an item. The quantity left is AmountOrder minus
 * AmountCancel, and the SQL reads a null AmountCancel as 0.
 */
package com.norrilio.core.db.dao;

import android.content.ContentValues;

import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.db.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单菜品表 bi_BillItem
 */
public class BillItemDao {

	public static final String TABLE = "bi_BillItem";

	public boolean insert(BillItemEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	public boolean insertOrUpdate(BillItemEntity entity) {
		// The match key is the entity's own BillItemID, so that ID must be set before this call.
		return DBUtils.insertOrUpdate(TABLE, entity, "BillItemID=?", new String[] { entity.getBillItemID() });
	}

	public boolean delete(String billItemId) {
		return DBUtils.delete(TABLE, "BillItemID=?", new String[] { billItemId });
	}

	public boolean deleteByBillId(String billId) {
		// Removes every item of the bill, whatever state the bill is in.
		return DBUtils.delete(TABLE, "BillID=?", new String[] { billId });
	}

	/**
	 * 按一个字段查找一条菜品，没有时返回null
	 */
	public BillItemEntity find(String column, String value) {
		// column goes into the SQL text, so only names made of word characters pass, such as
		// "MenuID". Anything else, e.g. "BillID or 1=1", returns null and runs no query.
		if (column == null || !column.matches("\\w+")) {
			return null;
		}
		return DBUtils.queryObject("select * from bi_BillItem where " + column + "=?", new String[] { value },
				BillItemEntity.class);
	}

	public List<BillItemEntity> findByBillID(String billId) {
		return DBUtils.queryList("select * from bi_BillItem where BillID=? order by CreateTime", new String[] { billId },
				BillItemEntity.class);
	}

	/**
	 * 按账单ID和/或菜品ID查找，参数为空时不作条件
	 */
	public List<BillItemEntity> findBy(String billId, String billItemId) {
		// The 1=1 lets each condition start with " and". When both arguments are empty, no
		// condition is added and every item in the table is returned.
		String sql = "select * from bi_BillItem where 1=1";
		List<String> args = new ArrayList<String>();
		if (billId != null && billId.length() > 0) {
			sql += " and BillID=?";
			args.add(billId);
		}
		if (billItemId != null && billItemId.length() > 0) {
			sql += " and BillItemID=?";
			args.add(billItemId);
		}
		// Arguments are added in the order their placeholders were appended, so the binding stays
		// aligned.
		return DBUtils.queryList(sql, args.toArray(new String[args.size()]), BillItemEntity.class);
	}

	/**
	 * 查找套餐主菜品下的子菜品：同一账单中菜品为 subMenuId、所属套餐为 menuId 的菜品。
	 * 备注中带有主菜品ID的排在前面，其次是已退数量最接近 amountCancel 的。
	 */
	public List<BillItemEntity> findBySubmenu(String billId, String mainBillItemId, String subMenuId, String menuId,
			float amountCancel) {
		// BillItemID<>? keeps the main item out even when it matches the other conditions. The
		// main item's ID is wrapped in % for the LIKE test. Within each group, rows sort by how
		// far AmountCancel (null read as 0) is from amountCancel: with amountCancel 2, rows
		// cancelled 2, 1 and 4 come in that order.
		return DBUtils.queryList("select * from bi_BillItem where BillID=? and MenuID=? and MenuSetID=? and BillItemID<>?"
				+ " order by case when Remark like ? then 0 else 1 end, abs(ifnull(AmountCancel,0)-?)",
				new String[] { billId, subMenuId, menuId, mainBillItemId, "%" + mainBillItemId + "%", amountCancel + "" },
				BillItemEntity.class);
	}

	/**
	 * 账单中是否还有未退完的菜品
	 */
	public boolean HasByCount(String billId) {
		// Both quantities are read as 0 when null, so an item with no AmountOrder never counts as
		// remaining.
		return DBUtils.isExist("select BillItemID from bi_BillItem where BillID=? and ifnull(AmountOrder,0)-ifnull(AmountCancel,0)>0",
				new String[] { billId });
	}

	/**
	 * 收银员当前班次(未归档、已结账、ChargePerson为该收银员)的菜品销量，按菜品和单位汇总。
	 * menuTypeId 为空时统计全部菜品类别。
	 */
	public List<RemainCountEntity> findAllCount(String menuTypeId, String userId) {
		// Per row, cost is CostPrice (null read as 0) times the quantity left. Rows with cost 3
		// and quantities left of 2 and 1 give 6 + 3 = 9.
		String sql = "select i.MenuID as MenuId,i.MenuName as MenuName,i.MenuUnitName as MenuUnitName,"
				+ "sum(i.AmountOrder-ifnull(i.AmountCancel,0)) as AmountOrder,sum(i.SumOfConsume) as SumOfConsume,"
				+ "sum(ifnull(i.CostPrice,0)*(i.AmountOrder-ifnull(i.AmountCancel,0))) as CostPrice"
				+ " from bi_BillItem i,bi_Bill b where i.BillID=b.BillID and b.IsArchived=0 and b.IsCheckOuting=2 and b.ChargePerson=?";
		List<String> args = new ArrayList<String>();
		// userId is added first because the ChargePerson placeholder comes before the optional
		// MenuTypeID one.
		args.add(userId);
		if (menuTypeId != null && menuTypeId.length() > 0) {
			sql += " and i.MenuTypeID=?";
			args.add(menuTypeId);
		}
		// The having clause drops dishes whose quantity was fully cancelled, since their sum is 0.
		sql += " group by i.MenuID,i.MenuName,i.MenuUnitName having sum(i.AmountOrder-ifnull(i.AmountCancel,0))>0 order by i.MenuName";
		return DBUtils.queryList(sql, args.toArray(new String[args.size()]), RemainCountEntity.class);
	}

	/**
	 * 菜品在本账单中是第几次下单(按送单时间)，第一次为1
	 */
	public int findBySeasonById(String billItemId) {
		// Counts the distinct CreateTime values among the bill's items up to this item's own.
		// Items sent at 10:00, 10:00 and 10:20 give 1, 1 and 2. This call uses jvc.util.DBUtils,
		// not the core DBUtils.
		return jvc.util.DBUtils.getInt("select count(distinct b.CreateTime) from bi_BillItem a,bi_BillItem b"
				+ " where a.BillItemID=? and b.BillID=a.BillID and b.CreateTime<=a.CreateTime", new String[] { billItemId });
	}

	public boolean updateAmountOrder(String billItemId, String amountOrder) {
		return update(billItemId, "AmountOrder", amountOrder);
	}

	/**
	 * 退菜：记录退菜数量和原因
	 */
	public boolean updateAmountCancel(String billItemId, String amountCancel, String remark) {
		ContentValues values = new ContentValues();
		values.put("AmountCancel", amountCancel);
		values.put("Remark", remark);
		return DBUtils.update(TABLE, values, "BillItemID=?", new String[] { billItemId });
	}

	/**
	 * 单品折扣，折扣率小于1时标记为打折菜品
	 */
	public boolean updateDiscountRate(String billItemId, String discountRate) {
		ContentValues values = new ContentValues();
		values.put("DiscountRate", discountRate);
		// discountRate must parse as a float, or Float.parseFloat throws before anything is
		// written. "0.8" sets IsDiscount to 1, while "1" sets it to 0.
		values.put("IsDiscount", Float.parseFloat(discountRate) < 1 ? "1" : "0");
		return DBUtils.update(TABLE, values, "BillItemID=?", new String[] { billItemId });
	}

	public boolean updateIsSentMenu(String billItemId, String isSentMenu) {
		return update(billItemId, "IsSentMenu", isSentMenu);
	}

	public boolean updateIsPrinted(String billItemId, int isPrinted) {
		return update(billItemId, "IsPrinted", isPrinted + "");
	}

	public boolean updateHasPrintedTotal(String billItemId, int hasPrintedTotal) {
		return update(billItemId, "HasPrintedTotal", hasPrintedTotal + "");
	}

	/**
	 * 改价：单价改为 menuPrice，消费金额按 unitPrice 乘以未退数量
	 */
	public boolean updatePrice(String billItemId, String menuPrice, String unitPrice) {
		// The current row is read first to get its quantities. The method returns false without
		// writing when no item has this ID.
		BillItemEntity item = find("BillItemID", billItemId);
		if (item == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("MenuPrice", menuPrice);
		// With unitPrice "12", 3 ordered and 1 cancelled, SumOfConsume becomes 12 × 2 = "24.0".
		values.put("SumOfConsume", Float.parseFloat(unitPrice) * (item.getAmountOrder() - item.getAmountCancel()) + "");
		return DBUtils.update(TABLE, values, "BillItemID=?", new String[] { billItemId });
	}

	/**
	 * 消费金额、服务费、优惠金额
	 */
	public boolean updatePrice(String billItemId, float sumOfConsume, float sumOfService, float sumForDiscount) {
		ContentValues values = new ContentValues();
		values.put("SumOfConsume", sumOfConsume + "");
		values.put("SumOfService", sumOfService + "");
		values.put("SumForDiscount", sumForDiscount + "");
		return DBUtils.update(TABLE, values, "BillItemID=?", new String[] { billItemId });
	}

	/**
	 * 菜品转到另一张账单
	 */
	public boolean updateBillID(String billItemId, String billId) {
		// Only BillID changes, so the item keeps its quantities, prices and print flags on the new
		// bill.
		return update(billItemId, "BillID", billId);
	}

	/**
	 * Shared by the single-column updates. It writes one column of the row picked by BillItemID.
	 */
	private boolean update(String billItemId, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return DBUtils.update(TABLE, values, "BillItemID=?", new String[] { billItemId });
	}
}
