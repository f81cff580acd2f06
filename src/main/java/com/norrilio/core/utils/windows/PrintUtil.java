/*
 * Builds the till's report, shift, stock, refund and receipt slips as ESC/POS text on the bill
 * printer. The print methods open the printer with openBillPrinter and write a title, through
 * header or as a centred double-size caption. They print sections with table and two-sided lines,
 * and finish with done, which cuts, closes and turns the printer state into 1 (printed) or 0.
 * Every caption passes through label, which EnglishPrintUtil overrides. The English entry points
 * create an EnglishPrintUtil and run the shared slip builders on it. Methods that fetch or parse
 * data do so before opening the printer, so a failed fetch prints nothing.
 */
package com.norrilio.core.utils.windows;

import static com.norrilio.core.utils.Utils.parseYuan;

import com.common.util.EmptyUtils;
import com.common.util.TimeUtils;
import com.lidroid.xutils.util.Utils;
import com.norrilio.core.ConstCore;
import com.norrilio.core.api.BaseMsg;
import com.norrilio.core.api.BaseReq;
import com.norrilio.core.api.entity.AllCountEntity;
import com.norrilio.core.api.entity.BackMenuDailyEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.RemainCountEntity;
import com.norrilio.core.api.entity.TimeReportEntity;
import com.norrilio.core.api.entity.windows.ShiftQueryEntity;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.entity.ItemInfoEntity;
import com.norrilio.core.entity.NameValue;
import com.norrilio.core.utils.DomUtils;
import com.norrilio.core.utils.Printer;
import com.norrilio.core.utils.Printer_RM80;
import com.norrilio.core.utils.Printer_USB;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The till's slips: all that com.norrilio.core.utils.PrintUtil prints (inherited), and the
 * reports, shift, stock, member card, refund and checkout slips below. These go to the bill
 * printer, the first address of the printerIp setting ("usb" for the USB printer). Every caption
 * goes through label(), so EnglishPrintUtil prints the same slips in English.
 */
public class PrintUtil extends com.norrilio.core.utils.PrintUtil {
	/**
	 * Column widths as percentages of the line. At the default 48 columns, COLS3 gives 24, 9 and
	 * 14 characters, because integer division drops the fractions. COLS4 gives 16, 7, 12 and 12.
	 */
	private static final int[] COLS3 = { 50, 20, 30 };
	private static final int[] COLS4 = { 34, 16, 25, 25 };

	/** A caption as printed: as written (Chinese) here; EnglishPrintUtil translates. */
	protected String label(String text) {
		return text;
	}

	// 营业日报
	public int printBusinessDaily(String storeId, String devId, String startTime, String endTime) {
		// Parameters of the StoreManager/storeDayInfo request. The answer is read before the
		// printer is opened, so a missing or failed answer returns 0 without printing anything.
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "StoreManager");
		map.put("cmd", "storeDayInfo");
		map.put("storeId", storeId);
		map.put("devId", devId);
		map.put("beginTime", startTime);
		map.put("endTime", endTime);
		// parse returns null for text that is not JSON and for any answer whose code is not 1.
		JSONObject json = parse(new BaseMsg(new BaseReq(map)).rawCommit());
		if (json == null) {
			return 0;
		}
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, "营业日报", startTime, endTime);
		JSONArray main = json.optJSONArray("mainCount");
		// Prints one block of totals per mainCount entry. A missing array prints no block, and
		// entries that are not objects are skipped.
		for (int i = 0; main != null && i < main.length(); i++) {
			JSONObject m = main.optJSONObject(i);
			if (m == null) {
				continue;
			}
			// Worked example for the average: a sum of "300" over a billIDs value of "4" prints
			// 75.00. A count that is zero or not a number prints 0.00.
			double bills = num(m.optString("billIDs"));
			printer.writeln(label("实收金额:"), m.optString("sum"));
			printer.writeln(label("交易笔数:"), m.optString("billIDs"));
			printer.writeln(label("销售数量:"), m.optString("menuIds"));
			printer.writeln(label("平均客单价:"), parseYuan(bills == 0 ? 0 : num(m.optString("sum")) / bills));
			printer.writeln(label("折扣金额:"), m.optString("SumForDiscount"));
			printer.writeln(label("赠送金额:"), m.optString("givePrice"));
			printer.writeln(label("用餐人数:"), m.optString("PeopleCount"));
		}
		// table prints nothing when payMethods is missing or empty.
		table(printer, new String[] { label("支付方式"), label("笔数"), label("金额") }, COLS3,
				jsonRows(json.optJSONArray("payMethods"), "SubjectName", "billIdCount", "SumPaid"));
		printer.writeLine();
		// optString returns "" for a missing key, so a missing or empty card count prints "0".
		printer.writeln(label("售卡张数:"), EmptyUtils.isEmpty(json.optString("cardCount")) ? "0" : json.optString("cardCount"));
		table(printer, new String[] { label("大类"), label("数量"), label("金额") }, COLS3,
				jsonRows(json.optJSONArray("memuCount"), "MenuTypeName", "menuIds", "sum"));
		table(printer, new String[] { label("退菜"), label("数量"), label("金额") }, COLS3,
				jsonRows(json.optJSONArray("menuBackCount"), "MenuName", "CancelNum", "sum"));
		footer(printer);
		return done(printer);
	}

	/** Today's business daily (midnight to now) with English captions. */
	public int printEnglishBusinessDaily(String devId) {
		// The window runs from midnight today to the current time. The store ID comes from
		// DomUtils for the configured store.
		String today = Utils.timeStyleByType("yyyy-MM-dd");
		return new EnglishPrintUtil().printBusinessDaily(DomUtils.getDomStoreIdXML(ConstCore.mStoreId), devId, today + " 00:00:00", now());
	}

	// 综合日报: totals, then eat-in / takeaway / Meituan / Eleme, returns and the payment subjects
	public int printAllDaily(String startTime, String endTime, float sumToPay, float sumpaid, float eatTopay, float eatPaid, float eatCountNum,
			float waidaiToPay, float waidaiPaid, float waidaiCountNum, float meituanToPay, float meituanPaid, float meituanCountNum,
			float elmToPay, float elmPaid, float elmCountNum, float dealCount, float backCount, float backMoney,
			List<AllCountEntity> payments, String tag) {
		// The counts arrive as floats and are cast to int below, so 12.0 prints "12" and any
		// fraction is dropped.
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		// tag "1": printed by the shift handover.
		header(printer, "1".equals(tag) ? "交班综合日报" : "综合日报", startTime, endTime);
		// Money values are formatted by parseYuan to two decimals.
		printer.writeln(label("应收合计:"), parseYuan(sumToPay));
		printer.writeln(label("实收合计:"), parseYuan(sumpaid));
		printer.writeln(label("交易笔数:"), (int) dealCount + "");
		// The four source rows always print, even when their figures are zero.
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { label("堂食"), (int) eatCountNum + "", parseYuan(eatTopay), parseYuan(eatPaid) });
		rows.add(new String[] { label("外带"), (int) waidaiCountNum + "", parseYuan(waidaiToPay), parseYuan(waidaiPaid) });
		rows.add(new String[] { label("美团"), (int) meituanCountNum + "", parseYuan(meituanToPay), parseYuan(meituanPaid) });
		rows.add(new String[] { label("饿了么"), (int) elmCountNum + "", parseYuan(elmToPay), parseYuan(elmPaid) });
		table(printer, new String[] { label("来源"), label("笔数"), label("应收"), label("实收") }, COLS4, rows);
		printer.writeLine();
		printer.writeln(label("退款笔数:"), (int) backCount + "");
		printer.writeln(label("退款金额:"), parseYuan(backMoney));
		rows = new ArrayList<String[]>();
		// An empty payments list leaves out the payment section entirely, because table prints
		// nothing for no rows.
		for (AllCountEntity p : payments) {
			rows.add(new String[] { p.getSubjectName(), p.getCountNum(), p.getSumPaid() });
		}
		table(printer, new String[] { label("支付方式"), label("笔数"), label("金额") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	// 单品销售日报
	public int printMenuOrderDaily(String startTime, String endTime, List<BackMenuDailyEntity> list) {
		return menuReport("单品销售日报", startTime, endTime, list);
	}

	// 退菜日报
	public int printBackMenuDaily(String startTime, String endTime, List<BackMenuDailyEntity> list) {
		return menuReport("退菜日报", startTime, endTime, list);
	}

	/**
	 * Shared by the item sales and returned items reports; only the title differs.
	 */
	private int menuReport(String title, String startTime, String endTime, List<BackMenuDailyEntity> list) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, title, startTime, endTime);
		List<String[]> rows = new ArrayList<String[]>();
		double count = 0, sum = 0;
		// The totals are summed from the rows' own text, so a count or amount that is not a number
		// adds 0.
		for (BackMenuDailyEntity e : list) {
			rows.add(new String[] { e.getMenuName(), e.getCountNum(), e.getSumPaid() });
			count += num(e.getCountNum());
			sum += num(e.getSumPaid());
		}
		// The total row is always appended, so the table prints even for an empty list, showing
		// "0" and "0.00".
		rows.add(new String[] { label("合计"), fmt(count), parseYuan(sum) });
		table(printer, new String[] { label("名称"), label("数量"), label("金额") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	// 时段报表
	public int printTimeReport(String startTime, String endTime, List<TimeReportEntity> list, int totalSumSales, String totalSumAmount) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, "时段报表", startTime, endTime);
		List<String[]> rows = new ArrayList<String[]>();
		for (TimeReportEntity e : list) {
			rows.add(new String[] { e.getTimeInterval(), e.getSumSales() + "", e.getSumAmount() });
		}
		// The total row uses the caller's totals rather than a sum of the rows.
		rows.add(new String[] { label("合计"), totalSumSales + "", totalSumAmount });
		table(printer, new String[] { label("时段"), label("销量"), label("金额") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	/**
	 * 商品拆分日报: the cloud's StoreManager/storeDayInfoUp answer, {"code":1,"data":[{"MenuName",
	 * "MenuNum","SumPaid"},...]}, the goods sold with sets split into their items.
	 */
	public int printGoodsSplit(String resultStr, String startTime, String endTime) {
		JSONObject json = parse(resultStr);
		if (json == null) {
			return 0;
		}
		// When data is missing or empty, the method returns 0 without opening the printer.
		List<String[]> rows = jsonRows(json.optJSONArray("data"), "MenuName", "MenuNum", "SumPaid");
		if (rows.isEmpty()) {
			return 0;
		}
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, "商品拆分日报", startTime, endTime);
		table(printer, new String[] { label("名称"), label("数量"), label("金额") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	// 收银交班 (cn): one goods list
	public int print(List<NameValue> list1, List<RemainCountEntity> list2, List<NameValue> list3, String payWay, String billList,
			String userID, String startTime, String endTime) {
		// list2 goes in under an empty key, so shiftSlip heads its goods table with the generic
		// item-name caption.
		return shiftSlip(list1, Collections.singletonMap("", list2), list3, payWay, billList, userID, startTime, endTime, "");
	}

	// 收银交班, English: the goods by menu type, and the shift number
	public int printEnglishShift(List<NameValue> list1, Map<String, List<RemainCountEntity>> groups, List<NameValue> list3, String payWay,
			String billList, String userID, String shiftID) {
		// The start time is passed as empty, so the start line is left out. The handover time is
		// the current time.
		return new EnglishPrintUtil().shiftSlip(list1, groups, list3, payWay, billList, userID, "", now(), shiftID);
	}

	/**
	 * Payment subjects (list1) always; the paid bills (list3) when payWay is "1"; the goods sold
	 * (groups, by menu type where the key is not empty) when billList is "1".
	 */
	int shiftSlip(List<NameValue> list1, Map<String, List<RemainCountEntity>> groups, List<NameValue> list3, String payWay,
			String billList, String userID, String startTime, String endTime, String shiftID) {
		// Package-private so that the English entry points can run it on an EnglishPrintUtil,
		// where label translates.
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		printer.setFont(1);
		printer.writeCenter(label("【收银交班】"));
		printer.setFont(0);
		if (!EmptyUtils.isEmpty(shiftID)) {
			printer.writeln(label("班次:") + shiftID);
		}
		printer.writeln(label("收银员:") + userID);
		if (!EmptyUtils.isEmpty(startTime)) {
			printer.writeln(label("上班时间:") + startTime);
		}
		// An empty handover time falls back to the current time.
		printer.writeln(label("交班时间:") + (EmptyUtils.isEmpty(endTime) ? now() : endTime));
		List<String[]> rows = new ArrayList<String[]>();
		for (NameValue nv : list1) {
			// Values that are not numbers print as 0.00.
			rows.add(new String[] { nv.getName(), parseYuan(num(nv.getValue())) });
		}
		table(printer, new String[] { label("支付方式（笔数）"), label("金额") }, new int[] { 60, 40 }, rows);
		// The paid-bills section needs both payWay "1" and a non-empty list3. It adds a total row
		// summed from the same parsed values.
		if ("1".equals(payWay) && list3 != null && list3.size() > 0) {
			rows = new ArrayList<String[]>();
			double pay = 0;
			for (NameValue nv : list3) {
				rows.add(new String[] { nv.getName(), parseYuan(num(nv.getValue())) });
				pay += num(nv.getValue());
			}
			rows.add(new String[] { label("总金额"), parseYuan(pay) });
			table(printer, new String[] { label("时间"), label("金额") }, new int[] { 60, 40 }, rows);
		}
		if ("1".equals(billList) && groups != null) {
			// Groups print in the map's own iteration order. A null or empty group is skipped, and
			// a group with an empty key gets the generic item-name heading.
			for (Map.Entry<String, List<RemainCountEntity>> group : groups.entrySet()) {
				if (group.getValue() == null || group.getValue().isEmpty()) {
					continue;
				}
				rows = new ArrayList<String[]>();
				for (RemainCountEntity rc : group.getValue()) {
					rows.add(new String[] { rc.getMenuName(), rc.getAmountOrder() + "" });
				}
				String title = EmptyUtils.isEmpty(group.getKey()) ? label("商品名") : group.getKey();
				table(printer, new String[] { title, label("出库数量") }, new int[] { 70, 30 }, rows);
			}
		}
		// The handover and checker captions are printed with nothing after them.
		printer.writeLine();
		printer.writeln(label("交班人:"));
		printer.writeln(label("审核人:"));
		return done(printer);
	}

	// 班次: one shift from the cloud's shift query, printed again
	public int printShift(ShiftQueryEntity entity) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		printer.setFont(1);
		printer.writeCenter(label("【班次】"));
		printer.setFont(0);
		printer.writeln(label("班次:") + entity.getShiftID());
		printer.writeln(label("收银员:") + entity.getShiftPerson());
		if (!EmptyUtils.isEmpty(entity.getRemark())) {
			// The entity's remark is printed under the start-time caption and is left out when
			// empty.
			printer.writeln(label("上班时间:") + entity.getRemark());
		}
		printer.writeln(label("交班时间:") + entity.getShiftTime());
		printer.writeLine();
		printer.writeln(label("消费金额:"), parseYuan(entity.getSumOfConsume()));
		printer.writeln(label("服务费:"), parseYuan(entity.getSumOfService()));
		printer.writeln(label("优惠金额:"), parseYuan(entity.getSumForDiscount()));
		printer.writeln(label("实收金额:"), parseYuan(entity.getSumPaid()));
		printer.writeln(label("账单数:"), entity.getBillCount() + "");
		printer.writeln(label("支付笔数:"), entity.getPaymentCount() + "");
		footer(printer);
		return done(printer);
	}

	// 会员卡充值
	public int PrintMemberCardChange(String cardId, String cardName, String userId, String subjectName, String sumPaid, String balance) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		printer.setFont(1);
		printer.writeCenter(label("【会员充值】"));
		printer.setFont(0);
		printer.writeln(label("会员卡号:") + cardId);
		// A null card name prints as an empty name.
		printer.writeln(label("会员:") + (cardName == null ? "" : cardName));
		printer.writeLine();
		printer.writeln(label("充值方式:"), subjectName);
		printer.writeln(label("充值金额:"), sumPaid);
		printer.writeln(label("卡内余额:"), balance);
		printer.writeLine();
		printer.writeln(label("操作人:") + userId);
		printer.writeln(label("时间:") + now());
		return done(printer);
	}

	// 剩余数量: portions each menu can still make, and portions sold
	public int savePrint(List<RemainCountEntity> list) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, "剩余数量", null, null);
		List<String[]> rows = new ArrayList<String[]>();
		for (RemainCountEntity rc : list) {
			// Each row shows the portions left and the amount ordered.
			rows.add(new String[] { rc.getMenuName(), rc.getCount() + "", rc.getAmountOrder() + "" });
		}
		table(printer, new String[] { label("名称"), label("剩余"), label("已售") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	// 原料库存: stock left and stock used per stock item
	public int itemPrint(List<ItemInfoEntity> list) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		header(printer, "原料库存", null, null);
		List<String[]> rows = new ArrayList<String[]>();
		for (ItemInfoEntity item : list) {
			// obtainItem leaves null for an item no recipe uses.
			if (item != null) {
				// fmt drops a ".0", so a remaining count of 5.0 prints "5".
				rows.add(new String[] { item.getItemName(), fmt(item.getRemainCount()), item.getAmountCount() + "" });
			}
		}
		table(printer, new String[] { label("名称"), label("剩余"), label("已用") }, COLS3, rows);
		footer(printer);
		return done(printer);
	}

	/** 退货单: the goods refunded, num of each (0 = all that was ordered), at the menu price times the item's discount rate, as refunded. */
	public int printBackMenu(List<BillItemEntity> itemList, float num) {
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		printer.setFont(1);
		printer.writeCenter(label("【退货单】"));
		printer.setFont(0);
		// itemList must not be empty, because the bill number comes from its first item.
		printer.writeln(label("单号:") + itemList.get(0).getBillID());
		printer.writeln(label("退货时间:") + now());
		List<String[]> rows = new ArrayList<String[]>();
		double sum = 0;
		for (BillItemEntity item : itemList) {
			// Worked example: with num 0, an item ordered twice at 18 with a discount rate of 0.9
			// refunds 2 × 18 × 0.9 = 32.40.
			float amount = num == 0 ? item.getAmountOrder() : num;
			float refund = amount * item.getMenuPrice() * item.getDiscountRate();
			rows.add(new String[] { item.getMenuName(), fmt(amount), parseYuan(refund) });
			sum += refund;
		}
		// The total row leaves its quantity cell empty.
		rows.add(new String[] { label("退款合计"), "", parseYuan(sum) });
		table(printer, new String[] { label("名称"), label("数量"), label("金额") }, COLS3, rows);
		return done(printer);
	}

	/** The checkout receipt of PrintUtil; it lists every item of the bill, set items included. */
	public int PrintCheckOutByPay(BillEntity bill, double paySum, String flag) {
		// Forwards to the two-argument overload.
		return PrintCheckOutByPay(bill, paySum);
	}

	/** PrintUtil's checkout receipt with the member card paid from (balance "" for none). */
	public int PrintCheckOutByPay(BillEntity bill, double paySum, String balance, String cardId, float memberMoney, int discount, String flag) {
		// Forwards the bill, amount, balance, card and member money to the five-argument overload.
		return PrintCheckOutByPay(bill, paySum, balance, cardId, memberMoney);
	}

	/** On a second till: PrintUtil's checkout receipt of the main till's answer, its items and payments. */
	public int PrintCheckOutByPay(BillEntity bill, List<BillItemEntity> items, List<PaymentEntity> payments, float amount, String balance,
			String cardId, float memberMoney) {
		// Fills in the item list only when the bill has none, and does so on the passed bill
		// object itself. Null items become an empty list.
		if (EmptyUtils.isEmpty(bill.itemList)) {
			bill.itemList = items == null ? new ArrayList<BillItemEntity>() : items;
		}
		// Both trailing arguments to PrintCheckOut are 0. Its boolean result becomes 1 or 0.
		return PrintCheckOut(bill, payments, amount, 0, 0) ? 1 : 0;
	}

	/** The checkout receipt in English; set items as printlnInfo.xml's isPrintChildMenu says. */
	public int PrintEnglishCheckOutByPay(BillEntity bill, double paySum, String balance, String cardId, float memberMoney, int discount) {
		return new EnglishPrintUtil().receipt(bill, paySum, balance, cardId, memberMoney, discount);
	}

	int receipt(BillEntity bill, double paySum, String balance, String cardId, float memberMoney, int discount) {
		// Uses the bill's own items when present, otherwise loads them by BillID. Items and
		// payments are both loaded before the printer opens.
		List<BillItemEntity> items = EmptyUtils.isEmpty(bill.itemList) ? new BillItemDao().findByBillID(bill.BillID) : bill.itemList;
		List<PaymentEntity> payments = new PaymentDao().findBy("", bill.BillID);
		// Set children print only when this setting is exactly "1".
		String printChildMenu = DomUtils.getPrintInfo("isPrintChildMenu");
		Printer printer = openBillPrinter();
		if (printer == null) {
			return 0;
		}
		printer.setFont(1);
		// The store name is printed double size, and only when it is set.
		if (!EmptyUtils.isEmpty(ConstCore.mStoreName)) {
			printer.writeCenter(ConstCore.mStoreName);
		}
		printer.writeCenter(label("【结账单】"));
		printer.setFont(0);
		printer.writeln(label("单号:") + bill.BillID);
		// Worked example: table A3 for 4 guests prints "A3 (4人)" in Chinese or "A3 (4 pax)" in
		// English.
		printer.writeln(label("台号:") + bill.TableName + " (" + bill.PeopleCount + label("人") + ")");
		printer.writeln(label("开台时间:") + bill.CreateTime);
		printer.writeln(label("结账时间:") + now());
		List<String[]> rows = new ArrayList<String[]>();
		for (BillItemEntity item : items) {
			if (Utils.isChildMenu(item) && !"1".equals(printChildMenu)) {
				continue;
			}
			String name = (item.getIsSentMenu() == 1 ? label("(赠送)") : "") + item.getMenuName();
			// The quantity is ordered minus cancelled, so 3 ordered and 1 cancelled prints "2".
			// The amount is the item's stored consumption.
			rows.add(new String[] { name, fmt(item.getAmountOrder() - item.getAmountCancel()), parseYuan(item.getSumOfConsume()) });
		}
		table(printer, new String[] { label("名称"), label("数量"), label("金额") }, COLS3, rows);
		printer.writeLine();
		printer.writeln(label("消费总计:"), parseYuan(bill.SumOfConsume));
		// The service and discount lines print only when nonzero.
		if (bill.SumOfService != 0) {
			printer.writeln(label("服务费:"), parseYuan(bill.SumOfService));
		}
		if (bill.SumForDiscount != 0) {
			printer.writeln(label("优惠金额:"), "-" + parseYuan(bill.SumForDiscount));
		}
		// Only a member discount from 1 to 9 prints; for example, 8 gives "8折".
		if (discount > 0 && discount < 10) {
			printer.writeln(label("会员折扣:"), discount + label("折"));
		}
		printer.writeln(label("应收:"), parseYuan(bill.SumToPay));
		printer.writeln(label("实收:"), parseYuan(paySum));
		// Prints one line per payment, with its subject name and paid amount.
		if (payments != null) {
			for (PaymentEntity p : payments) {
				printer.writeln(p.getSubjectName(), parseYuan(num(p.getSumPaid())));
			}
		}
		// The change line prints only when the change is nonzero.
		if (bill.SumOfCashBack != 0) {
			printer.writeln(label("找零:"), parseYuan(bill.SumOfCashBack));
		}
		// The member card block prints only when a balance string is given.
		if (!EmptyUtils.isEmpty(balance)) {
			printer.writeLine();
			printer.writeln(label("会员卡") + "(" + cardId + ")", parseYuan(memberMoney));
			printer.writeln(label("余额:"), balance);
		}
		printer.writeLine();
		printer.writeCenter(label("谢谢惠顾"));
		return done(printer);
	}

	/** The bill printer, ready to write; null when none is set up. */
	protected Printer openBillPrinter() {
		// Without a configured printer address this returns null, and each slip method then
		// returns 0.
		if (EmptyUtils.isEmpty(ConstCore.mPrinterIp)) {
			LogUtils.error("未设置账单打印机");
			return null;
		}
		// Only the first comma-separated address is used. "usb" in any letter case selects the USB
		// printer.
		String ip = ConstCore.mPrinterIp.split(",")[0].trim();
		Printer printer;
		if (ip.equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			// Connects on TCP port 9100. If the connection fails, the printer is still returned;
			// Printer drops every write while its state is not 1, so done later reports 0.
			printer.init(ip, 9100);
		}
		return printer;
	}

	private static int done(Printer printer) {
		// cut flushes the data first. close flushes again and turns a failed flush into state 2.
		printer.cut();
		printer.close();
		// State 2, meaning connected but not delivered, counts as a failure just like state 0.
		return printer.isOk() == 1 ? 1 : 0;
	}

	/**
	 * Prints the title double size, then switches back to normal size for the store and time
	 * lines.
	 */
	private void header(Printer printer, String title, String startTime, String endTime) {
		printer.setFont(1);
		printer.writeCenter(label(title));
		printer.setFont(0);
		printer.writeln(label("门店:") + (ConstCore.mStoreName == null ? "" : ConstCore.mStoreName));
		// Null or empty times are left out; the stock slips pass null for both.
		if (!EmptyUtils.isEmpty(startTime)) {
			printer.writeln(label("开始:") + startTime);
		}
		if (!EmptyUtils.isEmpty(endTime)) {
			printer.writeln(label("结束:") + endTime);
		}
	}

	private void footer(Printer printer) {
		printer.writeLine();
		// Stamps the slip with the current print time.
		printer.writeln(label("打印:") + now());
	}

	/** A section: a line, the column heads, a line, the rows. Nothing when there are no rows. */
	private static void table(Printer printer, String[] head, int[] weight, List<String[]> rows) {
		// With no rows, not even the column heads or separator lines are printed.
		if (rows.isEmpty()) {
			return;
		}
		printer.writeLine();
		printer.writeln(head, weight);
		printer.writeLine();
		for (String[] row : rows) {
			printer.writeln(row, weight);
		}
	}

	/**
	 * Takes the listed keys from each object in order, with "" for a missing key. Entries that are
	 * not objects are skipped, and a null array gives an empty list.
	 */
	private static List<String[]> jsonRows(JSONArray array, String... keys) {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null) {
				continue;
			}
			String[] row = new String[keys.length];
			for (int k = 0; k < keys.length; k++) {
				row[k] = o.optString(keys[k]);
			}
			rows.add(row);
		}
		return rows;
	}

	/** The answer as JSON when its code is 1, else null. */
	private static JSONObject parse(String text) {
		try {
			JSONObject json = new JSONObject(text);
			// optString turns the number 1 into "1", so a numeric or a string code of 1 both pass.
			return "1".equals(json.optString("code")) ? json : null;
		} catch (Exception e) {
			// Any parse failure is logged together with the text, and the caller treats it as no
			// data.
			LogUtils.error("报表数据有误：" + text);
			return null;
		}
	}

	private static double num(String v) {
		try {
			// The text is trimmed first. Null or non-numeric text gives 0.
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** A quantity: whole numbers without decimals. */
	private static String fmt(double v) {
		// Worked examples: 3.0 gives "3", 2.5 gives "2.5" and 1.234 gives "1.23".
		return v == Math.rint(v) ? String.valueOf((long) v) : new DecimalFormat("0.##").format(v);
	}

	private static String now() {
		// Provides the time stamp used for print, handover and checkout times.
		return TimeUtils.getCurrentTimeInString();
	}
}
