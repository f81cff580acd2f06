/*
 * Moves bills through IsCheckOuting states in the local database. payOrder recomputes totals and
 * marks a bill paying, retCheckOutOrder records payments and closes it, and cancelPayOrder returns
 * a paying bill to open. updateBase reverses a closed bill with negative payment rows, while
 * doMemberRepay and doAccountRepay refund member-card (011) and on-account (004) payments through
 * Utils. The state-changing methods reload the bill by id instead of trusting the passed entity,
 * and slips and the cash drawer are handled on new threads only when ConstCore.mIsMain is true.
 */
package com.norrilio.core;

import android.content.ContentValues;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.lidroid.xutils.util.Utils;
import com.norrilio.core.api.entity.AccountPaymentEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.ShiftEntity;
import com.norrilio.core.api.entity.TableEntity;
import com.norrilio.core.db.DBUtils;
import com.norrilio.core.db.dao.AccountPaymentDao;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.ShiftDao;
import com.norrilio.core.db.dao.TableDao;
import com.norrilio.core.entity.CheckOutData;
import com.norrilio.core.utils.BillUtils;
import com.norrilio.core.utils.IDUtils;
import com.norrilio.core.utils.PrintUtil;
import com.renravia.teashoporder.http.NetWorkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONObject;

/**
 * 账单的买单、结账、取消买单、反结账。
 * 账单状态 IsCheckOuting：0 未结账，1 买单中，2 已结账。
 */
public class OrderCore {

	/**
	 * Only retCheckOutOrder takes this lock; the other methods write bill state without it.
	 */
	private static final Object mCheckOutLock = new Object();

	/**
	 * 买单：重算金额，账单进入买单中(1)，打印预结账单
	 * 
	 * @param hasCode
	 *            预结账单上印微信支付码
	 * @param isPolicy
	 *            按包房计费
	 * @param sum
	 *            包房费
	 * @param timeSum
	 *            包房计费分钟
	 */
	public static boolean payOrder(BillEntity bill, final boolean hasCode, final boolean isPolicy, final float sum, final float timeSum) {
		if (bill == null || EmptyUtils.isEmpty(bill.getBillID())) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity entity = billDao.findByBillID(bill.getBillID());
		// A closed bill cannot be put back into paying.
		if (entity == null || entity.getIsCheckOuting() == 2) {
			return false;
		}
		String billId = entity.getBillID();
		// A bill already in state 1 skips the write, so calling payOrder again just recomputes the
		// totals and prints the slip again.
		if (entity.getIsCheckOuting() != 1 && !billDao.updateCheckOutState(billId, "1")) {
			return false;
		}
		// Totals are recomputed before the bill is reloaded for printing, so the slip shows the
		// new amounts.
		BillUtils.reCountBillMoney(billId);
		if (ConstCore.mIsMain) {
			final BillEntity printBill = billDao.findByBillID(billId);
			printBill.itemList = TableCore.liveItems(billId);
			new Thread() {
				@Override
				public void run() {
					new PrintUtil().PrintCheckOut(printBill, hasCode, null, isPolicy, sum, timeSum, 0f);
				}
			}.start();
		}
		return true;
	}

	/**
	 * 结账：记下支付(扣除找零)，账单改为已结账并记下结账时间、收银员和班次，释放桌台，标记待上传，打印结账单
	 * 
	 * @param shouldPrice
	 *            应收
	 * @param receivePrice
	 *            收到
	 * @param realPrice
	 *            实收(抹零后)
	 * @param openCasher
	 *            1 打开钱箱
	 * @param sum
	 *            包房费
	 * @param timeSum
	 *            包房计费分钟
	 */
	public static CheckOutData retCheckOutOrder(String billId, float shouldPrice, float receivePrice, float realPrice,
			List<PaymentEntity> paymentList, final int openCasher, final boolean isPrint, final float sum, final float timeSum) {
		// The whole read, check and write sequence runs under the lock, so a second checkout of
		// the same bill sees state 2 and stops.
		synchronized (mCheckOutLock) {
			BillDao billDao = new BillDao();
			BillEntity bill = billDao.findByBillID(billId);
			if (bill == null) {
				return new CheckOutData(0, "账单不存在");
			}
			if (bill.getIsCheckOuting() == 2) {
				return new CheckOutData(0, "账单已结账");
			}
			// Null entries are dropped; the remaining PaymentEntity objects are the caller's own
			// and are filled in and changed in place.
			List<PaymentEntity> payments = new ArrayList<PaymentEntity>();
			if (paymentList != null) {
				for (PaymentEntity payment : paymentList) {
					if (payment != null) {
						payments.add(payment);
					}
				}
			}
			realPrice = BillUtils.round(realPrice);
			// A bill whose rounded real price is zero or less can close with no payments at all.
			if (payments.isEmpty() && realPrice > 0) {
				return new CheckOutData(0, "没有支付信息");
			}
			float paid = 0f;
			for (PaymentEntity payment : payments) {
				payment.setBillID(billId);
				if (EmptyUtils.isEmpty(payment.getPayMentID())) {
					payment.setPayMentID(IDUtils.newPaymentId(billId));
				}
				// A missing, unparsable or non-positive exchange rate becomes "1".
				if (parse(payment.getExchangeRate()) <= 0) {
					payment.setExchangeRate("1");
				}
				if (EmptyUtils.isEmpty(payment.getSumPaid())) {
					// SumPaid is derived from PaySum times the rate, e.g. PaySum "10" at rate
					// "6.5" gives 65 before rounding; PaySum is then copied from SumPaid if PaySum
					// was the empty one.
					payment.setSumPaid(BillUtils.round(parse(payment.getPaySum()) * parse(payment.getExchangeRate())) + "");
				}
				if (EmptyUtils.isEmpty(payment.getPaySum())) {
					payment.setPaySum(payment.getSumPaid());
				}
				paid += parse(payment.getSumPaid());
			}
			paid = BillUtils.round(paid);
			// The half-cent margin keeps float error from rejecting a payment that matches the
			// price.
			if (paid + 0.005f < realPrice) {
				return new CheckOutData(0, "支付金额不足");
			}
			// A non-positive receivePrice means the amount tendered equals the payments; e.g.
			// realPrice 88 and receivePrice 100 give cashBack 12.
			float received = receivePrice > 0 ? receivePrice : paid;
			float cashBack = BillUtils.round(Math.max(0f, received - realPrice));

			// 多收的部分是找零，从现金里扣掉，记下的支付合计等于实收
			float excess = BillUtils.round(paid - realPrice);
			float cashPaid = 0f;
			// Only cash payments (SubjectID 001) absorb the excess, in list order. Example:
			// realPrice 88 with one cash payment of 100 gives excess 12, so SumPaid becomes 88 and
			// PaySum becomes 88 divided by its rate.
			for (PaymentEntity payment : payments) {
				if (!"001".equals(payment.getSubjectID())) {
					continue;
				}
				float sumPaid = parse(payment.getSumPaid());
				if (excess > 0 && sumPaid > 0) {
					float take = Math.min(excess, sumPaid);
					excess = BillUtils.round(excess - take);
					sumPaid = BillUtils.round(sumPaid - take);
					payment.setSumPaid(sumPaid + "");
					payment.setPaySum(BillUtils.round(sumPaid / parse(payment.getExchangeRate())) + "");
				}
				cashPaid += sumPaid;
			}

			// The operator id prefers the bill's charge person and falls back to its creator; the
			// name is always the creator's.
			String userId = !EmptyUtils.isEmpty(bill.getChargePersonID()) ? bill.getChargePersonID() : bill.getCreatePersonID();
			String userName = bill.getCreatePerson();
			String now = TimeUtils.getCurrentTimeInString();

			// 会员卡支付先在云端扣款
			for (PaymentEntity payment : payments) {
				if (!"011".equals(payment.getSubjectID())) {
					continue;
				}
				// The card comes from the payment's member info when that has a card id, otherwise
				// from the bill.
				String cardId = payment.getMenberInfo() != null && !EmptyUtils.isEmpty(payment.getMenberInfo().CardId)
						? payment.getMenberInfo().CardId : bill.getMemberCardID();
				String error = memberPay(cardId, payment.getSumPaid(), billId);
				if (error != null) {
					// A failed charge returns before any payment or bill row is written locally.
					return new CheckOutData(0, error);
				}
				// The member is attached to the bill only if the bill has no card yet.
				if (payment.getMenberInfo() != null && EmptyUtils.isEmpty(bill.getMemberCardID())) {
					billDao.updateMember(billId, nvl(payment.getMenberInfo().MemberId), cardId, nvl(payment.getMenberInfo().MemberName));
				}
			}

			PaymentDao paymentDao = new PaymentDao();
			AccountPaymentDao accountPaymentDao = new AccountPaymentDao();
			for (PaymentEntity payment : payments) {
				// A failed insert is only logged, and the checkout still continues.
				if (!paymentDao.insert(payment)) {
					LogUtils.error("支付记录保存失败:" + payment.getPayMentID());
				}
				AccountPaymentEntity account = payment.getAccountPayment();
				if (account != null) {
					account.setPaymentID(payment.getPayMentID());
					account.setBillID(billId);
					// The account entry takes the payment's SumPaid after the change has been
					// deducted.
					account.setAmount(parse(payment.getSumPaid()));
					if (EmptyUtils.isEmpty(account.getBillDate())) {
						// The first ten characters of the current time string serve as the bill
						// date.
						account.setBillDate(now.substring(0, 10));
					}
					if (EmptyUtils.isEmpty(account.getCreatePersonID())) {
						account.setCreatePersonID(userId);
						account.setCreatePerson(userName);
					}
					if (EmptyUtils.isEmpty(account.getRemark())) {
						account.setRemark("0");
					}
					account.setCreateTime(now);
					accountPaymentDao.insert(account);
				}
			}

			ContentValues values = new ContentValues();
			values.put("IsCheckOuting", "2");
			values.put("CheckOutTime", now);
			values.put("CheckOutPersonID", userId);
			values.put("CheckOutPerson", userName);
			values.put("ChargePersonID", userId);
			values.put("ChargePerson", userId);
			// 应收与实收的差额记为抹零，应收(SumToPay)是抹零后的金额
			values.put("SumToPay", realPrice + "");
			values.put("SumPaid", realPrice + "");
			values.put("SumInCash", BillUtils.round(received) + "");
			values.put("SumOfCashPaid", BillUtils.round(cashPaid) + "");
			values.put("SumOfCashBack", cashBack + "");
			// ReduceMantissa is written only when the write-off exceeds half a cent, e.g.
			// shouldPrice 88.6 and realPrice 88 record 0.6.
			if (shouldPrice - realPrice > 0.005f) {
				values.put("ReduceMantissa", BillUtils.round(shouldPrice - realPrice) + "");
			}
			if (!payments.isEmpty()) {
				// The first payment's subject is stored on the bill itself.
				values.put("SubjectID", payments.get(0).getSubjectID());
				values.put("SubjectName", payments.get(0).getSubjectName());
			}
			if (EmptyUtils.isEmpty(bill.getBillDate())) {
				values.put("BillDate", now.substring(0, 10));
			}
			// 关联收银员当前未交班的班次
			List<ShiftEntity> shifts = new ShiftDao().findByIsArchived(userId, "0");
			if (shifts != null && shifts.size() > 0) {
				// When several open shifts are found, the last entry of the returned list is
				// taken.
				values.put("ShiftID", shifts.get(shifts.size() - 1).getShiftID());
			}
			// If this update fails, the tables stay occupied and the bill is not marked for
			// upload.
			if (!DBUtils.update(BillDao.TABLE, values, "BillID=?", new String[] { billId })) {
				return new CheckOutData(0, "结账失败");
			}
			// freeTables matches by BillID, so the main table and any merged child tables are
			// released together.
			TableCore.freeTables(billId);
			BillUtils.markUpload(billId);

			// The bill is reloaded so that the result and the slip carry the values just written,
			// with only live items attached.
			final BillEntity result = billDao.findByBillID(billId);
			result.itemList = TableCore.liveItems(billId);
			result.paymentList = payments;
			// The drawer is opened before the slip is printed, and both happen on one background
			// thread.
			if (ConstCore.mIsMain && (isPrint || openCasher == 1)) {
				final List<PaymentEntity> printPayments = payments;
				final float printReceived = received;
				new Thread() {
					@Override
					public void run() {
						PrintUtil pu = new PrintUtil();
						if (openCasher == 1) {
							pu.openCasher();
						}
						if (isPrint) {
							pu.PrintCheckOut(result, printPayments, printReceived, sum, timeSum);
						}
					}
				}.start();
			}
			// Code 1 means success; each failure above returns code 0 with a message.
			CheckOutData data = new CheckOutData(1, "结账成功");
			data.setBill(result);
			data.setPaymentList(payments);
			data.setCashBack(cashBack);
			return data;
		}
	}

	/**
	 * 取消买单：买单中的账单回到未结账
	 */
	public static boolean cancelPayOrder(BillEntity bill) {
		if (bill == null) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity entity = billDao.findByBillID(bill.getBillID());
		// A closed bill cannot be taken out of paying; an open one needs no write and counts as
		// success.
		if (entity == null || entity.getIsCheckOuting() == 2) {
			return false;
		}
		if (entity.getIsCheckOuting() == 0) {
			return true;
		}
		// Only a successful state change marks the bill for upload.
		boolean ret = billDao.updateIsCheckOuting(entity.getBillID(), "1", "0");
		if (ret) {
			BillUtils.markUpload(entity.getBillID());
		}
		return ret;
	}

	/**
	 * 修改账单服务费率(0.1 为 10%)并重算金额，已结账的账单不能改
	 */
	public static boolean changeServiceRate(String billId, float rate) {
		// Negative rates are rejected; 0 is accepted.
		if (rate < 0) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity bill = billDao.findByBillID(billId);
		if (bill == null || bill.getIsCheckOuting() == 2) {
			return false;
		}
		if (!billDao.updateServiceRate(billId, rate + "")) {
			return false;
		}
		// The result is whatever reCountBillMoney reports, so a failed recompute returns false
		// after the rate is already stored.
		return BillUtils.reCountBillMoney(billId);
	}

	/**
	 * 反结账时退回会员卡支付(011)的金额
	 */
	public static boolean doMemberRepay(BillEntity bill) {
		if (bill == null) {
			return false;
		}
		// Amounts are summed as parsed, so negative 011 rows offset positive ones; a total of zero
		// or less needs no refund and counts as success.
		float amount = sumPaid(new PaymentDao().findBy("011", bill.getBillID()));
		if (amount <= 0) {
			return true;
		}
		BillEntity entity = new BillDao().findByBillID(bill.getBillID());
		// The stored bill's card is preferred over the one on the passed entity.
		String cardId = entity != null && !EmptyUtils.isEmpty(entity.getMemberCardID()) ? entity.getMemberCardID() : bill.getMemberCardID();
		if (EmptyUtils.isEmpty(cardId)) {
			LogUtils.error("会员反结账失败，没有会员卡号:" + bill.getBillID());
			return false;
		}
		String error = Utils.memberRepay(cardId, amount + "", bill.getBillID());
		if (error != null) {
			LogUtils.error("会员反结账失败:" + error);
		}
		// Success means Utils.memberRepay returned no error text.
		return error == null;
	}

	/**
	 * 反结账时退回挂账支付(004)
	 */
	public static boolean doAccountRepay(BillEntity bill) {
		if (bill == null) {
			return false;
		}
		// With no on-account amount there is nothing to refund, and no call is made.
		if (sumPaid(new PaymentDao().findBy("004", bill.getBillID())) <= 0) {
			return true;
		}
		String error = Utils.cardRepay(bill.getBillID());
		if (error != null) {
			LogUtils.error("挂账反结账失败:" + error);
		}
		return error == null;
	}

	/**
	 * 反结账：每种支付方式记一条冲销(负数)支付，账单回到未结账(离开班次、清空实收和找零)，
	 * 桌台空闲时重新占用，重算金额并标记待上传
	 */
	public static boolean updateBase(BillEntity bill) {
		if (bill == null) {
			return false;
		}
		BillDao billDao = new BillDao();
		BillEntity entity = billDao.findByBillID(bill.getBillID());
		if (entity == null) {
			return false;
		}
		String billId = entity.getBillID();
		PaymentDao paymentDao = new PaymentDao();
		// Each row findByGroup returns gets an offsetting payment with negated amounts, e.g. a
		// SumPaid of 88 is answered by -88 so the summed totals fall to zero. Rows with both
		// amounts zero are skipped.
		for (PaymentEntity group : paymentDao.findByGroup(billId)) {
			float sumPaid = BillUtils.round(parse(group.getSumPaid()));
			float paySum = BillUtils.round(parse(group.getPaySum()));
			if (sumPaid == 0 && paySum == 0) {
				continue;
			}
			PaymentEntity back = new PaymentEntity();
			back.setPayMentID(IDUtils.newPaymentId(billId));
			back.setBillID(billId);
			back.setSubjectID(group.getSubjectID());
			back.setSubjectName(group.getSubjectName());
			back.setExchangeRate(group.getExchangeRate());
			back.setPaySum(-paySum + "");
			back.setSumPaid(-sumPaid + "");
			paymentDao.insert(back);
		}

		// No check of IsCheckOuting is made, so any stored bill is given reversal rows and reset.
		ContentValues values = new ContentValues();
		values.put("IsCheckOuting", "0");
		values.put("IsArchived", "0");
		// Putting null clears these columns, which takes the bill out of its shift and removes its
		// closing record.
		values.put("ShiftID", (String) null);
		values.put("CheckOutTime", (String) null);
		values.put("CheckOutPersonID", (String) null);
		values.put("CheckOutPerson", (String) null);
		values.put("SumPaid", "0");
		values.put("SumInCash", "0");
		values.put("SumOfCashPaid", "0");
		values.put("SumOfCashBack", "0");
		values.put("ReduceMantissa", "0");
		if (!DBUtils.update(BillDao.TABLE, values, "BillID=?", new String[] { billId })) {
			return false;
		}

		TableDao tableDao = new TableDao();
		TableEntity table = EmptyUtils.isEmpty(entity.getTableID()) ? null : tableDao.findBy(entity.getTableID());
		// The table is taken again only when no other open bill holds it; otherwise the reopened
		// bill stays without an occupied table.
		if (table != null && TableCore.openBill(table) == null) {
			tableDao.updateState(table.getTableId(), "1", entity.getCreateTime(), billId, entity.getCreatePersonID(),
					entity.getCreatePerson(), null, entity.getPeopleCount() + "");
		}
		// Totals are recomputed after the reset and before the bill is marked for upload.
		BillUtils.reCountBillMoney(billId);
		BillUtils.markUpload(billId);
		return true;
	}

	/**
	 * 会员卡扣款，成功时返回null，失败时返回原因
	 */
	private static String memberPay(String cardId, String amount, String billId) {
		if (EmptyUtils.isEmpty(cardId)) {
			return "会员卡支付失败，没有会员卡号";
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardId", cardId);
		map.put("amount", nvl(amount));
		map.put("billId", billId);
		// A reply that is not JSON, including a null reply, yields the generic failure text; only
		// code 1 means success.
		String text = NetWorkTask.requestData("MemberManager", "pay", map);
		try {
			JSONObject json = new JSONObject(text);
			if (json.optInt("code") == 1) {
				return null;
			}
			return json.optString("message", "会员卡支付失败");
		} catch (Exception e) {
			return "会员卡支付失败";
		}
	}

	private static float sumPaid(List<PaymentEntity> list) {
		float sum = 0f;
		if (list != null) {
			for (PaymentEntity payment : list) {
				sum += parse(payment.getSumPaid());
			}
		}
		return BillUtils.round(sum);
	}

	/**
	 * Null, empty or unparsable text reads as 0.
	 */
	private static float parse(String value) {
		try {
			return EmptyUtils.isEmpty(value) ? 0f : Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
	}
}
