/*
 * Recomputes a bill's money from its items and stores it. reCountBillMoney loads the bill through
 * BillDao and its items through BillItemDao. It prices each item with round and isSetChild and
 * writes back only the items whose three amounts changed. It then saves the bill totals and, when
 * that save succeeds, flags the bill for upload through markUpload. Every figure is rounded to two
 * decimals at each step, both per item and for the summed totals.
 */
package com.norrilio.core.utils;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;

import java.util.List;

/**
 * 账单金额计算
 */
public class BillUtils {

	/**
	 * 按账单中的菜品重新计算账单金额并保存，菜品和账单都写回数据库。
	 * <ul>
	 * <li>菜品数量 = 下单数量 - 退菜数量(AmountOrder - AmountCancel)，消费金额 = 数量 × (单价 + 做法加价)</li>
	 * <li>赠送菜品(IsSentMenu=1)和套餐子菜品不计金额：套餐的价格在套餐主菜品上，子菜品不重复计算</li>
	 * <li>折扣：菜品有单品折扣(DiscountRate 不为1)时按单品折扣，否则按账单折扣；优惠金额 = 消费金额 × (1 - 折扣率)，
	 * 折扣率大于1时为负数(贵宾费)</li>
	 * <li>服务费 = 账单服务费率 × (消费金额 - 优惠金额)</li>
	 * <li>应收 = 消费金额 - 优惠金额 + 服务费 - 抹零(ReduceMantissa)；实收不变</li>
	 * </ul>
	 * 
	 * @return 账单不存在或保存失败时返回false
	 */
	public static boolean reCountBillMoney(String billId) {
		if (EmptyUtils.isEmpty(billId)) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity bill = billDao.findByBillID(billId);
		if (bill == null) {
			return false;
		}
		// A bill discount rate of zero or less counts as 1, meaning no discount. A service rate of
		// zero or less counts as 0, meaning no service fee.
		float billRate = bill.getDiscountRate() > 0 ? bill.getDiscountRate() : 1f;
		float serviceRate = bill.getServiceRate() > 0 ? bill.getServiceRate() : 0f;

		BillItemDao billItemDao = new BillItemDao();
		List<BillItemEntity> items = billItemDao.findByBillID(billId);
		float sumOfConsume = 0f;
		float sumForDiscount = 0f;
		float sumOfService = 0f;
		for (BillItemEntity item : items) {
			float consume = 0f;
			float discount = 0f;
			float service = 0f;
			// Gifts and set children keep all three amounts at 0. Those zeros are still written
			// back when the stored item amounts differ.
			if (item.getIsSentMenu() != 1 && !isSetChild(item)) {
				float amount = item.getAmountOrder() - item.getAmountCancel();
				if (amount < 0) {
					amount = 0;
				}
				consume = round(amount * (item.getMenuPrice() + item.getCookWayPrice()));
				float rate = item.getDiscountRate();
				// Worked example: 2 ordered at price 10 plus a cooking price of 2 gives 24.00. At
				// rate 0.8 the discount is 4.80. At a service rate of 0.1 the service fee is 0.1 ×
				// 19.20 = 1.92.
				if (rate <= 0 || rate == 1f) {
					rate = billRate;
				}
				discount = round(consume * (1 - rate));
				service = round(serviceRate * (consume - discount));
			}
			// Skips the database write for an item whose stored amounts already match.
			if (consume != item.getSumOfConsume() || discount != item.getSumForDiscount() || service != item.getSumOfService()) {
				billItemDao.updatePrice(item.getBillItemID(), consume, service, discount);
			}
			sumOfConsume += consume;
			sumForDiscount += discount;
			sumOfService += service;
		}
		// The summed float amounts are rounded again, because adding many rounded floats can leave
		// stray digits.
		sumOfConsume = round(sumOfConsume);
		sumForDiscount = round(sumForDiscount);
		sumOfService = round(sumOfService);
		float sumToPay = round(sumOfConsume - sumForDiscount + sumOfService - bill.getReduceMantissa());
		boolean ret = billDao.updatePrice(billId, sumOfConsume, sumOfService, sumForDiscount, sumToPay, bill.getSumPaid());
		// The bill is only flagged for upload when the bill row was actually saved.
		if (ret) {
			markUpload(billId);
		}
		return ret;
	}

	/**
	 * 套餐子菜品：备注中有"子菜品"，或所属套餐(MenuSetID)不是它自己
	 */
	public static boolean isSetChild(BillItemEntity item) {
		if (Utils.isChildMenu(item)) {
			return true;
		}
		String setId = item.getMenuSetID();
		// An empty set ID or "0" means the item is not in a set. A set's main item carries its own
		// MenuID as its set ID.
		return !EmptyUtils.isEmpty(setId) && !"0".equals(setId) && !setId.equals(item.getMenuID());
	}

	/**
	 * 账单有改动，标记为待上传
	 */
	public static void markUpload(String billId) {
		DBUtils.execSql("update cm_TableKey set Flag=0 where KeyId=?", new String[] { billId });
	}

	/**
	 * 金额保留两位小数
	 */
	public static float round(float value) {
		// Worked example: 3.456 × 100 = 345.6, which rounds to 346, giving 3.46.
		return Math.round(value * 100) / 100f;
	}
}
