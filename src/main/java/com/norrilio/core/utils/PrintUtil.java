package com.norrilio.core.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.common.util.EmptyUtils;
import com.common.util.Logger;
import com.common.util.TimeUtils;
import com.google.gson.Gson;
import com.norrilio.core.ApiCore;
import com.norrilio.core.ConstCore;
import com.norrilio.core.UserCore;
import com.norrilio.core.api.BaseMsg;
import com.norrilio.core.api.BaseReq;
import com.norrilio.core.api.BaseRsp;
import com.norrilio.core.api.entity.AccountEntity;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.DepartEntity;
import com.norrilio.core.api.entity.MenberInfo;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.api.entity.TakeAwayBillEntity;
import com.norrilio.core.api.entity.TakeAwayMenu;
import com.norrilio.core.api.rsp.GetFollowUrlRsp;
import com.norrilio.core.api.rsp.MenuBarcodeRsp;
import com.norrilio.core.api.rsp.WXPayRsp;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.db.dao.DepartDao;
import com.norrilio.core.db.dao.PaymentDao;
import com.norrilio.core.db.dao.SettingDao;
import com.norrilio.core.entity.NameValue;
import com.norrilio.core.entity.PrintVirtualEntity;
import com.norrilio.core.wx.WXPayHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jvc.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintUtil {
	PrintUtil pu;

	static int connFlag = 0;
	List<Object> list;

	/**
	 * Shared DAO through which the total and pass-dish ticket methods mark each printed item with
	 * updateHasPrintedTotal(id, 1).
	 */
	BillItemDao billItem_Dao = new BillItemDao();

	/**
	 * Copies the saved "printerIp" setting into the static ConstCore.mPrinterIp, so creating any
	 * PrintUtil changes the address list for all code that reads that field. When the setting is
	 * missing, the previous static value stays and may still be null. Most print methods test for
	 * null or empty and return early.
	 */
	public PrintUtil() {
		SettingDao setd = new SettingDao();
		SettingEntity printerIpEntity = setd.findByAttribute("printerIp");
		if (printerIpEntity != null) {
			ConstCore.mPrinterIp = printerIpEntity.getContent();
		}
	}

	/**
	 * Opens the cash drawer through the first entry of ConstCore.mPrinterIp only. "usb" in any
	 * case selects the USB printer built with ApiCore.mContext, and any other entry is used as a
	 * network address on port 9100. The field must be non-null here, because split is called on it
	 * directly.
	 */
	public void openCasher() {

		Printer printer = null;
		String[] ips = ConstCore.mPrinterIp.split(",");
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB(ApiCore.mContext);
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.openCasher();
		printer.close();

	}

	// 打印到 分单
	private static Object mPrintLock = new Object();
	/**
	 * Two static locks are shared by every PrintUtil instance. mPrintLock serialises department,
	 * item and takeaway part slips and pass-dish tickets, while mTotalPrintLock serialises total
	 * tickets. Because they are separate objects, a total ticket can print at the same time as a
	 * part slip.
	 */
	private static Object mTotalPrintLock = new Object();

	/**
	 * Prints one department ticket that holds all the given items. A null or empty address returns
	 * 1 without printing, the same value a successful print gives, so the return alone does not
	 * separate the two. Otherwise the work runs under mPrintLock, and its status (0 failed, 1
	 * printed, 2 unfinished) is logged and returned.
	 */
	public int PrintDepartMSG(int type, String strIp, List<BillItemEntity> billItems, BillEntity bill) {
		if (strIp == null || strIp.length() == 0) {
			LogUtils.error("分单打印失败：" + "  ip:" + strIp);
			return 1;
		}
		int ret = 0;
		synchronized (mPrintLock) {
			ret = PrintDepartSubMSG(type, strIp, billItems, bill);
		}
		LogUtils.error(":分单准备:" + "   BillID=" + bill.BillID + "    ip=" + strIp + "    type=" + type + "  ret:" + ret);
		return ret;
	}

	// 打印到 分单
	private int PrintDepartSubMSG(int type, String strIp, List<BillItemEntity> billItems, BillEntity bill) {
		// Type 0 builds a Printer_RM80 and type 1 a Printer_ZS76. The print-file options below are
		// set before init. billItems must hold at least one entry, because its first item supplies
		// the item id, send time, operator and reprint flag.
		Printer printer = null;
		if (type == 0) {
			printer = new Printer_RM80();
		} else if (type == 1) {
			printer = new Printer_ZS76();
		}
		Logger.d("分单IP:" + strIp);

		printer.setPrintFile(true);
		printer.setFilePath(DataUtils.PrinterFileTemp);
		printer.setPrinterType(type);
		printer.setOrderType("Part");
		printer.setBillId(bill.BillID);
		printer.setBillItemId(billItems.get(0).getBillItemID());

		printer.init(strIp, 9100);
		Logger.e("printer.isOk:" + printer.isOk);
		// The public isOk field is read right after init. Any value other than 1 returns 0 before
		// the ticket is written, so an unreachable printer receives no further calls apart from
		// the log line.
		if (printer.isOk != 1) {
			return 0;
		}
		printer.beep();
		printer.setFont(1);
		printer.writeCenter("【部门总单】");
		/* 台号 */
		printer.writeln("#" + bill.getTableName() + " (" + bill.getPeopleCount() + "人)");

		printer.setFont(0);
		printer.writeln("单号:" + bill.getBillID());
		printer.writeln("开台:" + bill.CreateTime);
		printer.writeln("送单:" + billItems.get(0).getCreateTime());
		printer.writeln(String.format("操作人:%s (%s)", billItems.get(0).getCreatePerson(), billItems.get(0).getCreatePersonID()));
		printer.setFont(1);
		printer.writeLine();
		for (int i = 0; i < billItems.size(); i++) {
			// Each row shows the name with its unit and the net quantity, ordered minus cancelled,
			// so an item ordered 3 times with 1 cancelled prints 2. Cook-way, taste and request
			// lines follow only when those fields are non-empty.
			printer.writeln(billItems.get(i).getMenuName() + "(" + billItems.get(i).getMenuUnitName() + ")", "  " + (billItems.get(i).getAmountOrder() - billItems.get(i).getAmountCancel()));
			if (!EmptyUtils.isEmpty(billItems.get(i).getCookWay())) {
				printer.writeln("做法：" + billItems.get(i).getCookWay());
			}
			if (!EmptyUtils.isEmpty(billItems.get(i).getTasteType())) {
				printer.writeln("口味：" + billItems.get(i).getTasteType());
			}
			if (!EmptyUtils.isEmpty(billItems.get(i).getRequest())) {
				printer.writeln("要求：" + billItems.get(i).getRequest());
			}
		}

		// The first item's IsPrinted value alone decides the reprint marker for the whole ticket;
		// a value of 2 marks it as a reprint.
		if (billItems.get(0).getIsPrinted() == 2) {
			printer.writeCenter("（重打印）");
		}

		printer.writeLine();
		printer.cut();
		printer.close();

		// isOk() is read after close, so the status covers the whole job. Statuses 1 and 2 are
		// logged and passed through, and every other value becomes 0.
		if (printer.isOk() == 1) {
			LogUtils.error(":分单成功：   BillID=" + bill.BillID + "   " + "    ip=" + strIp + "    type=" + type + "\n");
			return 1;
		} else if (printer.isOk() == 2) {
			LogUtils.error(":分单未完成：   BillID=" + bill.BillID + "   " + "    ip=" + strIp + "    type=" + type + "\n");
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Single-item counterpart of PrintDepartMSG. It uses the same empty-address rule returning 1
	 * and the same mPrintLock, and does the work in PrintLockMSG, which also handles label (type
	 * 2) and virtual (type 3) printers.
	 */
	public int PrintMSG(int type, String strIp, BillItemEntity billItem, BillEntity bill) {
		if (strIp == null || strIp.length() == 0) {
			LogUtils.error("分单打印失败：" + "  ip:" + strIp);
			return 1;
		}
		int ret = 0;
		synchronized (mPrintLock) {
			ret = PrintLockMSG(type, strIp, billItem, bill);
		}
		LogUtils.error(":分单准备:" + "   BillID=" + bill.BillID + "    ip=" + strIp + "    type=" + type + "  ret:" + ret);
		return ret;

	}

	/**
	 * Prints a one-item table order straight to the USB printer. It takes no lock, sets no
	 * print-file options and does not test isOk after init; the result is isOk() read after close.
	 * The people count arrives as a string and is printed as given, and unlike the part slips this
	 * ticket also shows the unit price.
	 */
	public int printPartToUsb(String tableName, String peopleCount, BillItemEntity billItem) {

		Printer printer = new Printer_USB();
		printer.init("", 0);
		printer.beep();
		printer.setFont(1);
		printer.writeCenter("【台桌点餐】");
		/* 台号 */
		printer.writeln("台号:" + tableName + "(" + peopleCount + "人)");

		printer.setFont(0);
		printer.writeln("时间:" + billItem.getCreateTime());
		/* 操作人* */
		printer.writeln("下单人:" + billItem.getCreatePerson());
		/* 商品 名字* */
		printer.setFont(1);
		printer.writeLine();
		printer.writeln("单价:" + billItem.getMenuPrice());

		// The quantity expression is evaluated left to right. The numeric difference is computed
		// first and only then joined to the unit name, so 3 ordered and 1 cancelled with unit U
		// prints the difference 2 followed directly by U, with no space.
		printer.writeln(billItem.getMenuName(), billItem.getAmountOrder() - billItem.getAmountCancel() + billItem.getMenuUnitName());

		if (!EmptyUtils.isEmpty(billItem.getCookWay())) {
			printer.writeln("做法：" + billItem.getCookWay());
		}
		if (!EmptyUtils.isEmpty(billItem.getTasteType())) {
			printer.writeln("口味：" + billItem.getTasteType());
		}
		if (!EmptyUtils.isEmpty(billItem.getRequest())) {
			printer.writeln("要求：" + billItem.getRequest());
		}

		if (billItem.getIsPrinted() == 2) {
			printer.writeCenter("（重打印）");
		}

		printer.writeLine();
		printer.cut();
		printer.close();

		return printer.isOk();

	}

	private int PrintLockMSG(int type, String strIp, BillItemEntity billItem, BillEntity bill) {
		// Chooses the output by type. Types 0 and 1 fall through to the common text ticket further
		// down, type 2 prints a label and returns, and type 3 hands the item to the virtual
		// printer and returns.
		Printer printer = null;
		if (type == 0) {
			printer = new Printer_RM80();
		} else if (type == 1) {
			printer = new Printer_ZS76();
		} else if (type == 2) {
			// For labels, the address "usb" in any case drives Printer_Tag on port 9200, and any
			// other address goes to Printer_NetTag on port 9100. Both get the same print-file
			// options as the text ticket.
			if (strIp.equalsIgnoreCase("usb")) {
				Printer_Tag printer_Tag = new Printer_Tag("usb");
				printer_Tag.setPrintFile(true);
				printer_Tag.setFilePath(DataUtils.PrinterFileTemp);
				printer_Tag.setPrinterType(type);
				printer_Tag.setOrderType("Part");
				printer_Tag.setBillId(bill.BillID);
				printer_Tag.setBillItemId(billItem.getBillItemID());
				printer_Tag.init("usb", 9200);
				printer_Tag.printText(bill, billItem);
				printer_Tag.close();
			} else {
				Printer_NetTag netTag = new Printer_NetTag();
				netTag.setPrintFile(true);
				netTag.setFilePath(DataUtils.PrinterFileTemp);
				netTag.setPrinterType(type);
				netTag.setOrderType("Part");
				netTag.setBillId(bill.BillID);
				netTag.setBillItemId(billItem.getBillItemID());
				netTag.init(strIp, 9100);
				int printed = netTag.printText(bill, billItem);
				netTag.close();
				return printed;
			}
			// The USB label branch reaches this line and reports 1 whatever printText did, while
			// the network label branch returns the value that printText gave.
			return 1;

		} else if (type == 3) { // 虚拟打印机
			// Reads a value for this item through BillItemDao.findBySeasonById and stores it in
			// the entity's bySeanson field for the virtual printer.
			int bySeason = new BillItemDao().findBySeasonById(billItem.getBillItemID());
			printer = new PrinterVirtual();
			printer.setPrintFile(true);
			printer.setFilePath(DataUtils.PrinterFileTemp);
			printer.setPrinterType(type);
			printer.setOrderType("Part-Virtual");
			printer.setBillId(bill.BillID);
			printer.setBillItemId(billItem.getBillItemID());
			PrintVirtualEntity entity = new PrintVirtualEntity();
			// sendType tells the virtual printer which kind of message it receives. Across this
			// class, 0 is used by return slips, 1 by hurry and hold slips, 2 by part slips, 3 by
			// the table change and 4 by total tickets.
			entity.sendType = 2;
			entity.tableName = bill.TableName;
			entity.peopleCount = bill.PeopleCount + "";
			entity.bySeanson = bySeason;
			entity.billItem = billItem;
			printer.setPrintVirtualEntity(entity);
			// The virtual printer is initialised on port 8181 and gets its content through the
			// entity, so writeData is called with null data. This branch returns 1 without reading
			// isOk.
			printer.init(strIp, 8181);
			printer.writeData(null, true);
			printer.close();

			return 1;
		}
		// Common path for types 0 and 1. It is laid out like the department ticket but for a
		// single item, and it checks the status after init in the same way.
		Logger.d("分单IP:" + strIp);

		printer.setPrintFile(true);
		printer.setFilePath(DataUtils.PrinterFileTemp);
		printer.setPrinterType(type);
		printer.setOrderType("Part");
		printer.setBillId(bill.BillID);
		printer.setBillItemId(billItem.getBillItemID());

		printer.init(strIp, 9100);
		Logger.e("printer.isOk:" + printer.isOk);
		if (printer.isOk != 1) {
			return 0;
		}
		printer.beep();
		printer.setFont(1);
		printer.writeCenter("【分单】");

		/* 台号 */
		printer.writeln("#" + bill.getTableName() + " (" + bill.getPeopleCount() + "人)");
		printer.setFont(0);
		/* 单号 */
		printer.writeln("单号:" + billItem.getBillID());
		printer.writeln("开台:" + bill.CreateTime);
		printer.writeln("送单:" + billItem.getCreateTime());
		/* 操作人* */
		printer.writeln(String.format("操作人:%s (%s)", billItem.getCreatePerson(), billItem.getCreatePersonID()));
		/* 商品 名字* */
		printer.setFont(1);
		printer.writeLine();
		printer.writeln(billItem.getMenuName(), billItem.getAmountOrder() - billItem.getAmountCancel() + billItem.getMenuUnitName());
		if (!EmptyUtils.isEmpty(billItem.getCookWay())) {
			printer.writeln("做法：" + billItem.getCookWay());
		}
		if (!EmptyUtils.isEmpty(billItem.getTasteType())) {
			printer.writeln("口味：" + billItem.getTasteType());
		}
		if (!EmptyUtils.isEmpty(billItem.getRequest())) {
			printer.writeln("要求：" + billItem.getRequest());
		}
		// Reprint marker when IsPrinted is 2, judged here for this one item.
		if (billItem.getIsPrinted() == 2) {
			printer.writeCenter("（重打印）");
		}

		printer.writeLine();
		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			LogUtils.error(":分单成功：   BillID=" + bill.BillID + "   " + billItem.getMenuName() + "    ip=" + strIp + "    type=" + type + "\n");
			return 1;
		} else if (printer.isOk() == 2) {
			LogUtils.error(":分单未完成：   BillID=" + bill.BillID + "   " + billItem.getMenuName() + "    ip=" + strIp + "    type=" + type + "\n");
			return 2;
		} else {
			return 0;
		}

	}

	/**
	 * Takeaway counterpart of PrintMSG. A null or empty address returns 1; otherwise
	 * PrintTakeAwayLockMSG runs under mPrintLock, and its status is logged with the order id.
	 */
	public int PrintTakeMSG(int type, String strIp, TakeAwayMenu awayMenu, TakeAwayBillEntity bill) {
		if (strIp == null || strIp.length() == 0) {
			LogUtils.error("分单打印失败：" + "  ip:" + strIp);
			return 1;
		}
		int ret = 0;
		synchronized (mPrintLock) {
			ret = PrintTakeAwayLockMSG(type, strIp, awayMenu, bill);
		}
		LogUtils.error(":分单准备:" + "   BillID=" + bill.getOrderId() + "    ip=" + strIp + "    type=" + type + "  ret:" + ret);
		return ret;

	}

	/**
	 * Handles types 0, 1 and 2 like PrintLockMSG but with takeaway data. The order id fills the
	 * bill-id slot of the print-file options and the menu id fills the item-id slot.
	 */
	private int PrintTakeAwayLockMSG(int type, String strIp, TakeAwayMenu awayMenu, TakeAwayBillEntity bill) {
		Printer printer = null;
		if (type == 0) {
			printer = new Printer_RM80();
		} else if (type == 1) {
			printer = new Printer_ZS76();
		} else if (type == 2) {
			// Label routing is the same as for dine-in items. "usb" uses Printer_Tag on port 9200
			// and returns 1 after printTakeText, and other addresses use Printer_NetTag on port
			// 9100 and return its result.
			if (strIp.equalsIgnoreCase("usb")) {
				Printer_Tag printer_Tag = new Printer_Tag("usb");
				printer_Tag.setPrintFile(true);
				printer_Tag.setFilePath(DataUtils.PrinterFileTemp);
				printer_Tag.setPrinterType(type);
				printer_Tag.setOrderType("Part");
				printer_Tag.setBillId(bill.getOrderId());
				printer_Tag.setBillItemId(awayMenu.getMenuId());
				printer_Tag.init("usb", 9200);
				printer_Tag.printTakeText(bill, awayMenu);
				printer_Tag.close();
			} else {
				Printer_NetTag netTag = new Printer_NetTag();
				netTag.setPrintFile(true);
				netTag.setFilePath(DataUtils.PrinterFileTemp);
				netTag.setPrinterType(type);
				netTag.setOrderType("Part");
				netTag.setBillId(bill.getOrderId());
				netTag.setBillItemId(awayMenu.getMenuId());
				netTag.init(strIp, 9100);
				int printed = netTag.printTakeText(bill, awayMenu);
				netTag.close();
				return printed;
			}
			return 1;

		}
		Logger.d("分单IP:" + strIp);

		printer.setPrintFile(true);
		printer.setFilePath(DataUtils.PrinterFileTemp);
		printer.setPrinterType(type);
		printer.setOrderType("Part");
		printer.setBillId(bill.getOrderId());
		printer.setBillItemId(awayMenu.getMenuId());

		printer.init(strIp, 9100);
		Logger.e("printer.isOk:" + printer.isOk);
		if (printer.isOk != 1) {
			return 0;
		}
		printer.beep();
		printer.setFont(1);
		printer.writeCenter("【分单】");

		// A takeaway slip has no table, so the heading line carries a fixed takeaway mark. The
		// operator printed is the logged-in user from UserCore, not a person stored on the order.
		printer.writeln("#" + "外卖");
		printer.setFont(0);
		/* 单号 */
		printer.writeln("单号:" + bill.getOrderId());
		printer.writeln("送单:" + bill.getOrderTime());

		printer.writeln(String.format("操作人:%s (%s)", UserCore.mUserName, UserCore.mUserId));
		/* 商品 名字* */
		printer.setFont(1);
		printer.writeLine();
		// Prints the menu name with the menu number joined to its unit. No cook-way, taste or
		// request lines are printed for takeaway items.
		printer.writeln(awayMenu.getMenuName(), awayMenu.getMenuNum() + awayMenu.getMenuUnit());

		printer.writeLine();
		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			LogUtils.error(":分单成功：   BillID=" + bill.getOrderId() + "   " + awayMenu.getMenuName() + "    ip=" + strIp + "    type=" + type + "\n");
			return 1;
		} else if (printer.isOk() == 2) {
			LogUtils.error(":分单未完成：   BillID=" + bill.getOrderId() + "   " + awayMenu.getMenuName() + "    ip=" + strIp + "    type=" + type + "\n");
			return 2;
		} else {
			return 0;
		}

	}

	/**
	 * Prints a return slip that tells the kitchen to stop making backNum units of the item. strIp
	 * may list several addresses, which are tried in order: the method returns 1 at the first
	 * printer whose final status is 1, or 0 when none succeeds. A null or empty strIp returns 1
	 * without printing, and no lock is taken.
	 */
	public int PrintBackMSG(int type, String strIp, BillItemEntity billItem, BillEntity bill, float backNum) {
		if (strIp == null || strIp.length() == 0) {
			return 1;
		}

		// Splitting "a,,b" gives "a", "" and "b". Entries that are blank after trimming are
		// skipped, but the untrimmed entry is what gets passed to init.
		String[] arrIp = strIp.split(",");
		for (String ip : arrIp) {
			if (ip.trim().equals("")) {
				continue;
			}
			Printer printer = null;

			// Types 0 and 1 set print-file options with order type "Part-Back" and then call init
			// on port 9100. Type 2 uses the USB printer and ignores the address.
			if (type == 0) {
				printer = new Printer_RM80();
				printer.setPrintFile(true);
				printer.setFilePath(DataUtils.PrinterFileTemp);
				printer.setPrinterType(type);
				printer.setOrderType("Part-Back");
				printer.setBillId(bill.BillID);
				printer.setBillItemId(billItem.getBillItemID());

				printer.init(ip, 9100);
			} else if (type == 1) {
				printer = new Printer_ZS76();
				printer.setPrintFile(true);
				printer.setFilePath(DataUtils.PrinterFileTemp);
				printer.setPrinterType(type);
				printer.setOrderType("Part-Back");
				printer.setBillId(bill.BillID);
				printer.setBillItemId(billItem.getBillItemID());

				printer.init(ip, 9100);
			} else if (type == 3) { // 虚拟打印机
				// For type 3 the virtual printer's isOk field is returned straight after close for
				// the first non-blank address, so later addresses in the list are not tried.
				printer = new PrinterVirtual();
				PrintVirtualEntity entity = new PrintVirtualEntity();
				entity.sendType = 0;
				entity.tableName = bill.TableName;
				entity.peopleCount = bill.PeopleCount + "";
				entity.billItem = billItem;
				printer.setPrintVirtualEntity(entity);
				printer.init(ip, 8181);
				printer.writeData(null, true);
				printer.close();
				return printer.isOk;
			} else if (type == 2) {
				printer = new Printer_USB();
				printer.init("", 0);
			}
			Logger.e("look  printer   :" + printer);
			// A type outside 0 to 3 leaves printer null. That address is logged as a configuration
			// error and skipped.
			if (printer == null) {
				LogUtils.error("分单打印机设置出错！请检查配置！");
				continue;
			} else {
				Logger.d("分单IP:" + ip);

			}
			printer.beep();
			printer.setFont(1);
			printer.writeCenter("【退菜单-停做！】");
			/* 台号 */
			printer.writeln("#" + bill.getTableName() + " (" + bill.getPeopleCount() + "人)");
			printer.setFont(0);
			printer.writeln("单号:" + bill.BillID);
			printer.writeln("送单:" + bill.CreateTime);
			printer.writeln("退菜:" + TimeUtils.getCurrentTimeInString());
			printer.writeln("操作:" + billItem.getCreatePerson() + " (" + billItem.getCreatePersonID() + ")");
			/* 商品 名字* */
			printer.setFont(1);
			printer.writeLine();
			// The quantity printed is backNum, the amount being returned, not the item's net
			// ordered amount.
			printer.writeln("退菜:" + billItem.getMenuName(), backNum + billItem.getMenuUnitName());
			printer.writeln("单价:" + billItem.getMenuPrice());
			if (!EmptyUtils.isEmpty(billItem.getCookWay())) {
				// The cook-way line is printed in the small font, and the large font is restored
				// for the lines that follow.
				printer.setFont(0);
				printer.writeln("做法：" + billItem.getCookWay());
				printer.setFont(1);
			}
			printer.writeLine();
			printer.writeln("客人退菜！请停止做此菜！");
			printer.cut();
			printer.close();

			// Success ends the loop; a failed printer falls through to the next address.
			if (printer.isOk() == 1) {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 获取打印机
	 */
	public String[] getPrinter(BillItemEntity bi) {
		// printer[0] holds the department printer IP and printer[1] its type as a string. Either can
		// stay null, when no department matches or no type is set.
		String[] printer = new String[2];
		DepartDao dd = new DepartDao();

		// Looks the department up by the item's DepartID, and returns the printer address and type
		// stored on it.
		DepartEntity de = dd.find("DepartID", bi.getDepartID());
		String ip = "";
		int type = 0;
		if (de != null) {
			printer[0] = ip = de.getPrinterIP();
			if (!EmptyUtils.isEmpty(de.getPrinterType())) {
				// A non-numeric printer type throws NumberFormatException out of this method. An
				// empty type leaves printer[1] null and the local type at 0.
				type = Integer.parseInt(de.getPrinterType());
				printer[1] = type + "";
			}
		} else {
			Logger.d("出品部门为空 " + bi.getDepartID());
		}
		// ip is used only for this log line, and it stays empty when no department was found.
		Logger.d("connectWIFI ip:" + ip);

		return printer;
	}

	/**
	 * With isHurry true this prints a hurry slip, and with false a hold ("叫起") slip. Like the return
	 * slip, it stops at the first printer that succeeds.
	 */
	public int PrintHurryMSG(int type, String strIp, BillItemEntity billItem, BillEntity bill, boolean isHurry) {
		// A null or empty strIp returns 1 without printing. Unlike the part slips, no lock is held
		// while printing.
		if (strIp == null || strIp.length() == 0) {
			return 1;
		}

		String[] arrIp = strIp.split(",");
		for (String ip : arrIp) {
			if (ip.trim().equals("")) {
				continue;
			}
			Printer printer = null;
			if (type == 0) {
				printer = new Printer_RM80();
			} else if (type == 1) {
				printer = new Printer_ZS76();
			} else if (type == 3) { // 虚拟打印机
				// Virtual printers get sendType 1, with flag 1 for hurry and 0 for hold. The
				// status of the first non-blank address is returned at once.
				printer = new PrinterVirtual();
				PrintVirtualEntity entity = new PrintVirtualEntity();
				entity.sendType = 1;
				entity.flag = isHurry ? 1 : 0;
				entity.tableName = bill.TableName;
				entity.peopleCount = bill.PeopleCount + "";
				entity.billItem = billItem;
				printer.setPrintVirtualEntity(entity);
				printer.init(ip, 8181);
				printer.writeData(null, true);
				printer.close();
				return printer.isOk;
			} else if (type == 2) {
				printer = new Printer_USB();
				printer.init("", 0);
			}
			Logger.d("分单IP:" + ip);
			printer.init(ip, 9100);
			printer.beep();
			printer.setFont(1);

			// The heading, the time label and the closing line all switch on isHurry, so one
			// layout serves both kinds of slip.
			if (isHurry) {
				printer.writeCenter("【催菜单-勿重做！】");
			} else {
				printer.writeCenter("【叫起单】");
			}
			/* 台号 */
			printer.writeln("#" + bill.getTableName() + " (" + bill.getPeopleCount() + "人)");

			printer.setFont(0);
			printer.writeln("单号:" + bill.BillID);
			printer.writeln("送单:" + billItem.getCreateTime());
			if (isHurry) {
				printer.writeln("催菜时间:" + TimeUtils.getCurrentTimeInString());
			} else {
				printer.writeln("叫起时间:" + TimeUtils.getCurrentTimeInString());
			}

			printer.writeln("操作:" + billItem.getCreatePerson() + " (" + billItem.getCreatePersonID() + ")");
			/* 商品 名字* */
			printer.setFont(1);
			printer.writeLine();
			// The net quantity, ordered minus cancelled, is joined to the unit name as on the part
			// slips.
			printer.writeln(billItem.getMenuName(), billItem.getAmountOrder() - billItem.getAmountCancel() + billItem.getMenuUnitName());
			if (!EmptyUtils.isEmpty(billItem.getCookWay())) {
				printer.setFont(0);
				printer.writeln("做法：" + billItem.getCookWay());
				printer.setFont(1);
			}
			printer.writeLine();
			if (isHurry) {
				printer.writeCenter("此单催菜！请勿重复做菜！");
			} else {
				printer.writeCenter("此单叫起！");
			}
			printer.cut();
			printer.close();

			if (printer.isOk() == 1) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Serialises total tickets on mTotalPrintLock and returns the number of printers that reported
	 * success.
	 */
	public int PrintTotalMSG(BillEntity bill, int type, boolean hasItem, boolean isWx, boolean needInvoice) {
		synchronized (mTotalPrintLock) {
			return PrintLockTotalMSG(bill, type, hasItem, isWx, needInvoice);
		}
	}

	/**
	 * Builds the total or add-dish ticket for a bill and sends it to each address in
	 * ConstCore.mPrinterIp. hasItem switches the heading to the add-dish form and the footer to
	 * add-dish subtotals, isWx adds the WeChat prefix to the heading, and needInvoice appends an
	 * invoice reminder. An empty address list returns 1, and any exception returns the count
	 * printed so far.
	 */
	public int PrintLockTotalMSG(BillEntity bill, int type, boolean hasItem, boolean isWx, boolean needInvoice) {
		Logger.e("PrintTotalMSG :" + bill + " :" + hasItem);

		int printed = 0;
		try {
			if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
				return 1;
			}
			LogUtils.error(":总单准备：   ip=" + ConstCore.mPrinterIp + "    type=" + type + "  \n");
			Logger.d("ConstCore.mPrinterIp:" + ConstCore.mPrinterIp);
			String[] ips = ConstCore.mPrinterIp.split(",");
			Logger.e("testtype:" + type);
			// Type 3 sends the whole bill once as sendType 4, with flag 1 when items are being
			// added, and returns 1 without looping over the address list. bill.BranchName is what
			// gets passed to init as the address, on port 8181.
			if (type == 3) { // 虚拟打印机
				Logger.e("testtype:" + bill);
				Printer printer = new PrinterVirtual();// 总单
				printer.setPrintFile(true);
				printer.setFilePath(DataUtils.PrinterFileTemp);
				printer.setPrinterType(type);
				printer.setOrderType("Total-Virtual");
				printer.setBillId(bill.BillID);
				PrintVirtualEntity entity = new PrintVirtualEntity();
				entity.sendType = 4;
				entity.tableName = bill.TableName;
				entity.peopleCount = bill.PeopleCount + "";
				entity.billEntity = bill;
				entity.flag = hasItem ? 1 : 0;
				printer.setPrintVirtualEntity(entity);
				printer.init(bill.BranchName, 8181);
				printer.writeData(null, true);
				printer.close();
				return 1;
			}
			// The total ticket goes to every address in mPrinterIp in order. printed counts how many
			// printers reported 1.
			for (String ip : ips) {
				Printer printer = null;
				// The printer class comes from the address itself, whatever type says. "usb" in
				// any case gives the USB printer, and every other entry gives a network printer on
				// port 9100.
				if (ip.equalsIgnoreCase("usb")) {
					printer = new Printer_USB();// 总单
					printer.init("", 0);
				} else {
					printer = new Printer_RM80();// 总单
					printer.init(ip, 9100);
				}
				printer.setFont(1);
				// Four headings are possible: add-dish or total, each with or without the WeChat
				// prefix.
				if (hasItem) {
					printer.writeCenter(isWx ? "【微信-加菜单】" : "【加菜单】");
				} else {
					printer.writeCenter(isWx ? "【微信-总单】" : "【总单】");
				}

				/* 台号 */
				printer.writeln("#" + bill.getTableName() + " (" + bill.getPeopleCount() + "人)");

				printer.setFont(0);
				float itemSum = 0;
				// With a null or empty item list, only the heading, the table line and the footer
				// are printed. Otherwise the bill number and operator come from the first item and
				// the send time from the last.
				if (!EmptyUtils.isEmpty(bill.itemList)) {
					printer.writeln("单号:" + bill.itemList.get(0).getBillID());
					printer.writeln("开台:" + bill.getCreateTime());
					printer.writeln("送单:" + bill.itemList.get(bill.itemList.size() - 1).getCreateTime());
					printer.writeln("操作:" + bill.itemList.get(0).getCreatePerson() + " (" + bill.itemList.get(0).getCreatePersonID() + ")");
					/* 商品 名字* */
					printer.setFont(1);
					printer.writeLine();
					Logger.d("billItem_list:" + bill.itemList);
					for (int i = 0; i < bill.itemList.size(); i++) {
						Logger.e("billItem_list" + i);
						// Rows for which Utils.isChildMenu is true use font 0 for the name line
						// instead of font 1.
						boolean isChildMenu = Utils.isChildMenu(bill.itemList.get(i));
						// Gifted rows are printed with a gift mark and their full value but are
						// left out of itemSum. For a non-gifted row of 2 ordered, 0 cancelled,
						// menu price 10 and cook-way price 2, the row shows 24 and adds 24 to
						// itemSum.
						if (bill.itemList.get(i).getIsSentMenu() == 1) {
							printer.setFont(isChildMenu ? 0 : 1);
							printer.writeln("(赠送)" + bill.itemList.get(i).getMenuName(), "×" + (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()));
							printer.setFont(0);
							printer.writeln(bill.itemList.get(i).getMenuPrice() + "/" + bill.itemList.get(i).getMenuUnitName(), Utils.parseYuan(((bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) * (bill.itemList.get(i).getMenuPrice() + bill.itemList.get(i).getCookWayPrice())) + "");
						} else {
							printer.setFont(isChildMenu ? 0 : 1);
							printer.writeln(bill.itemList.get(i).getMenuName(), "×" + (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()));
							printer.setFont(0);
							printer.writeln(bill.itemList.get(i).getMenuPrice() + "/" + bill.itemList.get(i).getMenuUnitName(), Utils.parseYuan(((bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) * (bill.itemList.get(i).getMenuPrice() + bill.itemList.get(i).getCookWayPrice())) + "");
							Logger.e("billItem_list  2" + i);
							itemSum += ((bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) * (bill.itemList.get(i).getMenuPrice() + bill.itemList.get(i).getCookWayPrice());

						}

						if (!EmptyUtils.isEmpty(bill.itemList.get(i).getCookWay())) {
							printer.writeln("做法：" + bill.itemList.get(i).getCookWay());
						}
						Logger.e("billItem_list   3" + i);
						// Each item is marked with updateHasPrintedTotal(id, 1) while its row is
						// written, before close and before the status is known. With several
						// addresses, the items are marked again for each one.
						billItem_Dao.updateHasPrintedTotal(bill.itemList.get(i).getBillItemID(), 1);
					}

				}
				printer.setFont(1);
				printer.writeLine();
				// Footer rules. With hasItem, jcSingleMode "4001" prints the add-dish subtotal,
				// "4002" prints it plus the whole bill's SumOfConsume, and any other mode prints
				// no sum. Without hasItem, maSingleMode "1002" prints the dish subtotal, and other
				// modes print none.
				if (hasItem) {
					if ("4001".equals(ConstCore.jcSingleMode)) {
						printer.writeln("加菜小计:", Utils.parseYuan(itemSum));
					} else if ("4002".equals(ConstCore.jcSingleMode)) {
						printer.writeln("加菜小计:", Utils.parseYuan(itemSum));
						printer.writeLine();
						printer.setFont(0);
						printer.writeln("整单菜品合计:", Utils.parseYuan(bill.SumOfConsume));
					}
				} else {
					if ("1002".equals(ConstCore.maSingleMode)) {
						printer.setFont(0);
						printer.writeln("菜品小计(未含其他费用):", Utils.parseYuan(bill.SumOfConsume));
					}
				}
				Logger.d("invoice:" + needInvoice);
				if (needInvoice) {
					printer.setFont(1);
					printer.writeCenter("请加发票！");
				}

				printer.cut();
				Logger.d("printer close");

				printer.close();

				// printed counts successful printers. A failure is logged with its status, and the
				// loop goes on.
				if (printer.isOk() == 1) {
					printed++;
					LogUtils.error(":总单打印：        ip=" + ip + "    type=" + type + "   billItem_list:" + bill.itemList + "  \n");
				} else {
					LogUtils.error(printer.isOk() + ":总单打印失败：    " + "    ip=" + ip + "    type=" + type + "  \n");
				}
				// With type 2 the method returns after the first address, whether or not that
				// address was counted.
				if (type == 2) {
					return printed;
				}
			}
			return printed;

		} catch (Exception e) {
			e.printStackTrace();
			return printed;
		}

	}

	/**
	 * Prints the takeaway total ticket to each address in ConstCore.mPrinterIp and returns how
	 * many printers reported success. An empty list returns 1, type 3 logs and returns 1 without
	 * printing, and type 2 stops after the first address.
	 */
	public int PrintTakeLockTotalMSG(TakeAwayBillEntity bill, int type) {

		Logger.e("PrintTotalMSG :" + bill + " :" );

		int printed = 0;
		Printer printer = null;
		try {
			if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
				return 1;
			}
			LogUtils.error(":总单准备：   ip=" + ConstCore.mPrinterIp + "    type=" + type + "  \n");
			Logger.d("ConstCore.mPrinterIp:" + ConstCore.mPrinterIp);
			String[] ips = ConstCore.mPrinterIp.split(",");
			Logger.e("testtype:" + type);
			if (type == 3) { // 虚拟打印机
				LogUtils.debug("外卖总单,厨房APP");
				Logger.e("testtype:" + bill);
				return 1;
			}
			for (String ip : ips) {
				// printer is declared outside the try, so the catch can close whichever printer
				// was open when an exception occurred.
				printer = null;
				if (ip.equalsIgnoreCase("usb")) {
					printer = new Printer_USB();// 总单
					printer.init("", 0);
				} else {
					printer = new Printer_RM80();// 总单
					printer.init(ip, 9100);
				}
				printer.setFont(1);
				printer.writeCenter("【外卖总单】");

				printer.setFont(0);
				printer.writeln("订单编号：" + bill.getBillId());
				printer.writeln("客户姓名：" + bill.getUserName());
				printer.writeln("联系电话：" + bill.getUserPhone());
				printer.writeln("配送地址：" + bill.getAddress());

				printer.writeln("备注：" + bill.getRemark());

				// Only "0" means no invoice. Any other value prints "invoice required", while the
				// reminder further down needs exactly "1".
				if (bill.getBillType().equals("0")) {
					printer.writeln("发票：不需要发票");
				} else {
					printer.writeln("发票：需要发票");
				}

				// A non-numeric pay type throws, and the catch below closes the printer and returns
				// the count so far.
				// Values other than 1, 2 or 3 print as in-store payment.
				int payType = Integer.parseInt(bill.getPayType());
				switch (payType) {
				case 1:
					printer.writeln("支付方式：会员卡支付");
					break;
				case 2:
					printer.writeln("支付方式：微信支付");
					break;

				case 3:
					printer.writeln("支付方式：餐到付款");
					break;
				default:
					printer.writeln("支付方式：店内支付");
					break;
				}
				printer.writeln("下单时间：" + bill.getOrderTime());

				/* 商品 名字* */
				if (!EmptyUtils.isEmpty(bill.getMenuGroup())) {
					printer.setFont(1);
					printer.writeLine();
					Logger.d("billItem_list:" + bill.getMenuGroup());
					// Each takeaway menu row shows the name and number in the large font, then the
					// price per unit in the small font, with no line total.
					for (int i = 0; i < bill.getMenuGroup().size(); i++) {
						Logger.e("billItem_list" + i);
						printer.setFont(1);
						printer.writeln(bill.getMenuGroup().get(i).getMenuName(), "×" + bill.getMenuGroup().get(i).getMenuNum());
						printer.setFont(0);
						printer.writeln(bill.getMenuGroup().get(i).getMenuPrice() + "/" + bill.getMenuGroup().get(i).getMenuUnit(), "");

					}

				}
				printer.setFont(1);
				printer.writeLine();
				printer.writeln("配送费", bill.getTransportPrice() + "");
				printer.writeln("已优惠", bill.getSalePrice() + "");
				printer.writeLine();
				// The total is the order price plus the delivery fee, for example 50 + 5 = 55. The
				// discount shown above is not subtracted in this sum.
				printer.writeln("合计：" + (bill.getOrderPrice() + bill.getTransportPrice()));
				if (bill.getBillType().equals("1")) {
					printer.setFont(1);
					printer.writeCenter("请加发票！");
				}
				printer.cut();
				Logger.d("printer close");

				printer.close();

				if (printer.isOk() == 1) {
					printed++;
					LogUtils.error(":总单打印：        ip=" + ip + "    type=" + type + "   billItem_list:" + bill.getMenuGroup() + "  \n");
				} else {
					LogUtils.error(printer.isOk() + ":总单打印失败：    " + "    ip=" + ip + "    type=" + type + "  \n");
				}
				if (type == 2) {
					return printed;
				}

			}
			return printed;

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the open printer is closed, and the count of printers that succeeded so
			// far is returned.
			if (printer != null) {
				printer.close();
			}
			return printed;
		}

	}

	/**
	 * Prints a member recharge receipt, two identical copies per address, and returns the number
	 * of copies cut. With hasCode it first calls ApiCore.GetFollowUrlSync for the member and
	 * store. Only a response with code 1 and non-empty data gives a URL, and without one the slips
	 * carry no QR code. An empty address list returns 1.
	 */
	public int PrintRechargeMSG(MenberInfo menberInfo, String chargeNum, String userName, boolean hasCode) {

		int printed = 0;
		String url = "";
		Printer printer = null;
		try {
			if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
				return 1;
			}
			Logger.d("ConstCore.mPrinterIp:" + ConstCore.mPrinterIp);
			String[] ips = ConstCore.mPrinterIp.split(",");
			if (hasCode) {
				// 微信关注链接
				GetFollowUrlRsp rsp = ApiCore.GetFollowUrlSync(menberInfo.getMemberId(), ConstCore.mStoreId);
				if (rsp != null) {
					if (rsp.code == 1) {
						if (rsp.data != null) {
							if (!EmptyUtils.isEmpty(rsp.data)) {
								url = rsp.data;
							}
						}
					}
				}

			}

			for (String ip : ips) {
				printer = null;
				if (ip.equalsIgnoreCase("usb")) {
					printer = new Printer_USB();
					printer.init("", 0);
				} else {
					printer = new Printer_RM80();
					printer.init(ip, 9100);
				}

				// Two identical slips are cut per printer. printed counts slips, so one network printer
				// yields 2.
				for (int i = 0; i < 2; i++) {
					printer.setFont(1);
					printer.writeCenter("会员充值");
					printer.writeLine();
					printer.setFont(0);
					printer.writeln("会员:" + menberInfo.getMemberName());
					printer.writeln("会员卡号:" + menberInfo.getCardId());
					printer.writeln("充值金额:" + chargeNum);
					DecimalFormat df = new DecimalFormat("######0.00");
					// An empty balance is replaced by "0" on the caller's MenberInfo object, so
					// the caller sees the change.
					if (EmptyUtils.isEmpty(menberInfo.getBalance())) {
						menberInfo.setBalance("0");
					}
					// The new balance is the old balance plus the charge, for example 100.5 + 50 =
					// 150.50. A non-numeric value throws inside the try; the printer is closed and
					// the count so far is returned.
					String newBalance = df.format(Float.parseFloat(menberInfo.getBalance()) + Float.parseFloat(chargeNum));
					printer.writeln("会员余额:" + newBalance);

					printer.writeLine();
					printer.writeln("操作人:" + userName);
					printer.writeln("时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
					printer.setFont(1);
					printer.writeLine();

					// The QR code and its caption are printed only when a URL was fetched and
					// hasCode is set.
					if (!EmptyUtils.isEmpty(url) && hasCode) {
						printer.printCode(url);
						printer.writeCenter("微信扫码绑定会员");
					}
					printer.cut();
					Logger.d("printer close");
					// printed grows after each cut, before the printer status is read, so it
					// counts slips sent rather than slips confirmed.
					printed++;
				}
				// Each printer is closed once, after both copies have been cut.
				printer.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
			if (printer != null) {
				printer.close();
			}
		}
		return printed;
	}

	/**
	 * Prints the pass-dish ticket to the addresses in ConstCore.mTransPrintIP, a list separate
	 * from the main printer list. Here an empty list returns 0, where most methods return 1. Items
	 * are marked printed as on the total ticket, a status of 2 returns 2 at once, and type 2 stops
	 * after the first address.
	 */
	public int PrintLockTransMSG(BillEntity bill, List<BillItemEntity> billItemList, int type) {
		String ips = ConstCore.mTransPrintIP;
		Logger.e("PrintTransMSG:" + ips);

		int printed = 0;
		try {

			if (ips == null || ips.length() == 0) {
				Logger.e("菜总单打印失败");
				return 0;
			} else {
				LogUtils.error("传菜总单准备：   ips=" + ips + "    type=" + type + "  \n");
				Logger.d("传菜总单打印ip:" + ips);
				String[] ipss = ips.split(",");

				for (String ip : ipss) {
					Printer printer = null;
					// The print-file options with order type "Trans" are set before init for both
					// the USB printer and the network printer.
					if (ip.equalsIgnoreCase("usb")) {
						printer = new Printer_USB();
						printer.setPrintFile(true);
						printer.setFilePath(DataUtils.PrinterFileTemp);
						printer.setPrinterType(type);
						printer.setOrderType("Trans");
						printer.setBillId(bill.BillID);
						printer.init("", 0);
					} else {
						printer = new Printer_RM80();
						printer.setPrintFile(true);
						printer.setFilePath(DataUtils.PrinterFileTemp);
						printer.setPrinterType(type);
						printer.setOrderType("Trans");
						printer.setBillId(bill.BillID);
						printer.init(ip, 9100);
					}
					printer.beep();
					printer.setFont(1);
					printer.writeCenter("【传菜单】");

					/* 台号 */
					printer.writeln(String.format("#%s (%s人)", bill.getTableName(), bill.getPeopleCount()));
					printer.setFont(0);
					if (!EmptyUtils.isEmpty(billItemList)) {
						printer.writeln("单号:" + billItemList.get(0).getBillID());
						printer.writeln("开台:" + bill.getCreateTime());
						printer.writeln("送单:" + billItemList.get(billItemList.size() - 1).getCreateTime());
						printer.writeln("操作:" + billItemList.get(0).getCreatePerson() + " (" + billItemList.get(0).getCreatePersonID() + ")");
						/* 商品 名字* */
						printer.setFont(1);
						printer.writeLine();
						Logger.d("billItem_list:" + billItemList);
						for (int i = 0; i < billItemList.size(); i++) {
							Logger.e("billItem_list" + i);

							// Unlike the total ticket, every item name is printed in the large
							// font with no child-menu check, and no subtotal is kept.
							if (billItemList.get(i).getIsSentMenu() == 1) {
								printer.setFont(1);
								printer.writeln("(赠送)" + billItemList.get(i).getMenuName(), "×" + (billItemList.get(i).getAmountOrder() - billItemList.get(i).getAmountCancel()));

								printer.setFont(0);
								printer.writeln(billItemList.get(i).getMenuPrice() + "/" + billItemList.get(i).getMenuUnitName(), Utils.parseYuan(((billItemList.get(i).getAmountOrder() - billItemList.get(i).getAmountCancel())) * (billItemList.get(i).getMenuPrice() + billItemList.get(i).getCookWayPrice())) + "");

							} else {
								printer.setFont(1);
								printer.writeln(billItemList.get(i).getMenuName(), "×" + (billItemList.get(i).getAmountOrder() - billItemList.get(i).getAmountCancel()));
								printer.setFont(0);
								printer.writeln(billItemList.get(i).getMenuPrice() + "/" + billItemList.get(i).getMenuUnitName(), Utils.parseYuan(((billItemList.get(i).getAmountOrder() - billItemList.get(i).getAmountCancel())) * (billItemList.get(i).getMenuPrice() + billItemList.get(i).getCookWayPrice())) + "");
								Logger.e("billItem_list  2" + i);

							}

							if (!EmptyUtils.isEmpty(billItemList.get(i).getCookWay())) {
								printer.writeln("做法：" + billItemList.get(i).getCookWay());
							}
							Logger.e("billItem_list   3" + i);
							billItem_Dao.updateHasPrintedTotal(billItemList.get(i).getBillItemID(), 1);
						}

					}
					printer.setFont(1);
					printer.writeLine();

					printer.cut();
					Logger.d("printer close");

					printer.close();
					// Status 2 ends the whole job with 2, even if earlier printers were already
					// counted.
					if (printer.isOk() == 2) {
						return 2;
					}
					if (printer.isOk() == 1) {
						printed++;
						LogUtils.error("传菜总单打印：        ip=" + ip + "    type=" + type + "   billItem_list:" + billItemList + "  \n");
					} else {
						LogUtils.error(printer.isOk() + "传菜总单打印失败：    " + "    ip=" + ip + "    type=" + type + "  \n");
					}
					if (type == 2) {
						return printed;
					}

				}
				return printed;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return printed;
		}

	}

	/**
	 * Runs the pass-dish ticket under mPrintLock, the same lock the part slips use, so the two
	 * kinds of job wait for each other.
	 */
	public int PrintTransMSG(BillEntity bill, List<BillItemEntity> billItemList, int type) {
		synchronized (mPrintLock) {
			return PrintLockTransMSG(bill, billItemList, type);
		}
	}

	// 转台
	public int PrintChangeTable(BillEntity bill, int type, String oldTable, boolean isPrint, boolean isPrintTrans) {
		// Prints a table-change ticket that lists the bill's items under the old and new table
		// names. A null bill returns 0. An empty ConstCore.mPrinterIp returns 1, even when only
		// the pass-dish list was asked for.
		if (bill == null) {
			return 0;
		}
		int printed = 0;
		try {
			if (EmptyUtils.isEmpty(ConstCore.mPrinterIp)) {
				return 1;
			}

			LogUtils.error("转台总单准备：   ip=" + ConstCore.mPrinterIp + "    type=" + type + "  \n");
			Logger.d("ConstCore.mPrinterIp:" + ConstCore.mPrinterIp);
			String ipStr = "";
			// The address list is built from the flags. isPrint adds the main printer list, and
			// isPrintTrans appends ConstCore.mTransPrintIP, joined with a comma when both are
			// present. With main list "a", pass-dish list "b" and both flags set, the loop visits
			// "a" and then "b".
			if (isPrint) {
				ipStr = ConstCore.mPrinterIp;
			}
			if (isPrintTrans) {
				ipStr += (EmptyUtils.isEmpty(ipStr) ? "" : ",") + ConstCore.mTransPrintIP;
			}
			String[] ips = ipStr.split(",");

			if (EmptyUtils.isEmpty(ips)) {
				return 1;
			}
			for (String ip : ips) {
				Printer printer = null;
				if (ip.equalsIgnoreCase("usb")) {
					printer = new Printer_USB();
					printer.init("", 0);
				} else {
					// Type 3 applies only to non-USB entries. The first such entry gets a sendType
					// 3 message on port 8181, and its status is returned at once, ending the loop.
					if (type == 3) { // 虚拟打印机
						Printer virtualPrinter = new PrinterVirtual();
						virtualPrinter.setBillId(bill.BillID);
						PrintVirtualEntity entity = new PrintVirtualEntity();
						entity.sendType = 3;
						entity.tableName = bill.TableName;
						entity.peopleCount = bill.PeopleCount + "";
						virtualPrinter.setPrintVirtualEntity(entity);
						virtualPrinter.init(ip, 8181);
						virtualPrinter.writeData(null, true);
						virtualPrinter.close();
						return virtualPrinter.isOk;
					} else {
						printer = new Printer_RM80();
						printer.init(ip, 9100);
					}
				}

				Logger.d("PRINT_IP:" + ip);
				printer.beep();
				printer.setFont(1);
				printer.writeCenter("【转台单-请勿重复做菜】");
				// The table line reads the old table, the change mark, the new table and the
				// people count.
				printer.writeln(String.format("#%s 转 %s (%s人)", oldTable, bill.getTableName(), bill.getPeopleCount()));
				printer.setFont(0);
				if (!EmptyUtils.isEmpty(bill.itemList)) {
					printer.writeln("单号:" + bill.itemList.get(0).getBillID());
					printer.writeln("送单:" + bill.itemList.get(bill.itemList.size() - 1).getCreateTime());
					printer.writeln("操作:" + bill.itemList.get(0).getCreatePerson() + " (" + bill.itemList.get(0).getCreatePersonID() + ")");
					/* 商品 名字* */
					printer.setFont(1);
					printer.writeLine();
					Logger.d("billItem_list:" + bill.itemList);
					for (int i = 0; i < bill.itemList.size(); i++) {
						boolean isChildMenu = Utils.isChildMenu(bill.itemList.get(i));
						if (bill.itemList.get(i).getIsSentMenu() == 1) {
							printer.setFont(isChildMenu ? 0 : 1);
							printer.writeln("(赠送)" + bill.itemList.get(i).getMenuName(), "×" + (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()));
							printer.setFont(0);
							printer.writeln(bill.itemList.get(i).getMenuPrice() + "/" + bill.itemList.get(i).getMenuUnitName(), Utils.parseYuan(((bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) * (bill.itemList.get(i).getMenuPrice() + bill.itemList.get(i).getCookWayPrice())) + "");

						} else {
							printer.setFont(isChildMenu ? 0 : 1);
							printer.writeln(bill.itemList.get(i).getMenuName(), "×" + (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()));
							printer.setFont(0);
							printer.writeln(bill.itemList.get(i).getMenuPrice() + "/" + bill.itemList.get(i).getMenuUnitName(), Utils.parseYuan(((bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) * (bill.itemList.get(i).getMenuPrice() + bill.itemList.get(i).getCookWayPrice())) + "");
						}

						if (!EmptyUtils.isEmpty(bill.itemList.get(i).getCookWay())) {
							printer.writeln("做法：" + bill.itemList.get(i).getCookWay());
						}
					}

				}
				printer.setFont(1);
				printer.writeLine();
				printer.writeln("仅换桌台！！");
				printer.cut();
				Logger.d("printer close");

				printer.close();

				// Only successes are counted and logged. Items are not marked printed on this
				// path.
				if (printer.isOk() == 1) {
					printed++;
					LogUtils.error(":总单打印：        ip=" + ip + "    type=" + type + "   billItem_list:" + bill.itemList + "  \n");
				}
				if (type == 2) {
					return printed;
				}

			}
			return printed;

		} catch (Exception e) {
			e.printStackTrace();
			return printed;
		}

	}

	/**
	 * Prints a shift-handover report on the first configured printer only. The section headings
	 * show list1 as payment methods, list3 as time-and-table amounts with a total, and list2 as
	 * goods with quantities, printed in that order. An empty list leaves its section out, and
	 * entries with empty values are skipped. Values go through Float.parseFloat, so a non-numeric
	 * value throws out of the method. An empty address list returns 1.
	 */
	public int Print(List<NameValue> list1, List<NameValue> list2, List<NameValue> list3) {
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}
		String[] ips = ConstCore.mPrinterIp.split(",");
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.setFont(0);
		printer.writeCenter("【收银交班】");

		printer.writeln("交班时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		if (list1.size() > 0) {
			printer.writeLine();
			printer.writeln("支付方式（笔数）:", "金额");
			printer.writeLine();
			for (int i = 0; i < list1.size(); i++) {
				if (!EmptyUtils.isEmpty(list1.get(i).getValue()))
					printer.writeln(list1.get(i).getName(), Float.parseFloat(list1.get(i).getValue()) + " 元");
			}
		}
		if (list3.size() > 0) {
			printer.writeLine();
			printer.writeln("时间（台号）:", "金额");
			printer.writeLine();
			float pay = 0;
			for (int i = 0; i < list3.size(); i++) {
				if (!EmptyUtils.isEmpty(list3.get(i).getValue())) {
					printer.writeln(list3.get(i).getName(), Float.parseFloat(list3.get(i).getValue()) + " 元");
					pay += Float.parseFloat(list3.get(i).getValue());
				}
			}
			// The total is the sum of the list3 values printed above, formatted by
			// Utils.parseYuan; for example "12.5" and "7.5" give 20.
			printer.writeln("总金额:", Utils.parseYuan(pay) + " 元");
		}
		if (list2.size() > 0) {
			printer.writeLine();
			printer.writeln("商品名:", "出库数量");
			printer.writeLine();
			for (int i = 0; i < list2.size(); i++) {
				if (!EmptyUtils.isEmpty(list2.get(i).getValue()))
					printer.writeln(list2.get(i).getName(), Utils.parseYuan(Float.parseFloat(list2.get(i).getValue())) + "");
			}
		}

		printer.writeLine();
		printer.writeln("交班人:");
		printer.writeln("审核人:");
		printer.cut();
		printer.close();
		if (printer.isOk() == 1) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Fetches an ordering QR URL for the table and bill through ApiCore.menuBarcodeReqSync and
	 * prints it on the USB printer. A null response returns 0. A response whose code is not 1, or
	 * whose data is empty, returns that code, so code 1 with empty data returns 1 without
	 * printing. An exception during the request is only logged, and the URL then stays empty.
	 */
	public int printMenuBarCode(String tableId, BillEntity billEntity) {
		String url = "";
		try {
			MenuBarcodeRsp rsp = ApiCore.menuBarcodeReqSync(tableId, billEntity.BillID, null);
			if (rsp != null) {
				if (rsp.code == 1 && !EmptyUtils.isEmpty(rsp.data)) {
					url = rsp.data;
					Logger.e("url:" + url);
				} else {
					return rsp.code;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With an empty URL the printer is created but neither initialised nor closed, and the
		// value returned is whatever its isOk field holds at that point.
		Printer printer = new Printer_USB();
		if (!EmptyUtils.isEmpty(url)) {
			printer.init("", 0);
			printer.setFont(1);
			printer.writeln(" ");
			printer.writeCenter("【点餐请扫二维码】");
			printer.setFont(0);
			printer.writeln(" ");
			printer.printCode(url);
			printer.writeln(" ");
			printer.writeCenter("温馨提示：扫码直接点菜或者呼叫服务员");
			printer.writeCenter("桌台:" + billEntity.TableName + "  " + "开台时间:" + billEntity.getCreateTime());
			printer.cut();
			printer.close();
		}

		return printer.isOk;

	}

	// 打印结算
	public int PrintCheckOut(BillEntity bill, boolean hasCode, String url, boolean isPolicy, float sum, float timeSum, float boxPrice) {
		// This public checkout entry delegates to printCheckoutTwo; boxPrice is accepted but not
		// passed on.
		return printCheckoutTwo(bill, hasCode, url, isPolicy, sum, timeSum);
	}

	/**
	 * Gift total, menu price times net quantity of gifted items, that printCheckoutTwo and the
	 * five-argument PrintCheckOut add to and read in their discount lines. It is an instance
	 * field, not a local variable.
	 */
	float zengSong;

	// 打印预结账单
	public int printCheckoutOne(BillEntity bill, boolean hasCode, String url, boolean isPolicy, float sum, float timeSum) {
		// Prints the pre-checkout bill on the first configured printer and returns its status, or
		// 1 when no printer is configured. Discounted rows and the room fee come first, then the
		// other rows, then the subtotal, service fee, discount and total, and last an optional
		// payment QR code.
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}
		String[] ips = ConstCore.mPrinterIp.split(",");
		for (int i = 0; i < ips.length; i++) {
			Logger.d("ip" + i + ":" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.setFont(1);
		boolean hasDis = false;
		String singleMode = ConstCore.mdSingleMode;
		// The header depends on ConstCore.mdSingleMode. "3001" puts the store name in the heading
		// and the phone and address in the footer, "3002" prints the heading, store name, address
		// and phone at the top, and other modes print only the heading.
		if ("3001".equals(singleMode)) {
			printer.writeCenter(String.format("【%s-预结账单】", ConstCore.mStoreName));
		} else if ("3002".equals(singleMode)) {
			printer.writeCenter("【预结账单】");
			printer.writeCenter(ConstCore.mStoreName);
			printer.setFont(0);
			printer.writeCenter(ConstCore.mStoreAddr);
			printer.writeCenter("预定热线:" + ConstCore.mStorePhone);
		} else {
			printer.writeCenter("【预结账单】");
		}

		printer.setFont(1);
		printer.writeln(String.format("#%s (%s人)", bill.TableName, bill.getPeopleCount()));

		printer.setFont(0);
		printer.writeln("单号:" + bill.getBillID());
		printer.writeln("开台:" + bill.getCreateTime());
		if (!EmptyUtils.isEmpty(bill.itemList)) {
			printer.writeln("送单:" + bill.itemList.get(bill.itemList.size() - 1).getCreateTime());
		}
		printer.writeln("买单:" + TimeUtils.getCurrentTimeInString());
		float amount = 0f;
		boolean isPolicyDis = false;
		float sumPolicyDis = 0f;
		float policyDis = 1f;
		// bill.itemList must be non-null, because size() is called on it here and in the second
		// loop.
		if (bill.itemList.size() > 0) {
			printer.writeLine();
			printer.writeln(new String[] { "名称", "数量", "折扣", "金额" }, new int[] { 50, 15, 15, 20 });
			for (int i = 0; i < bill.itemList.size(); i++) {
				// Rows whose menu id is "BaoFangFei" are not printed in this loop. A discounted
				// one records its discount total and rate, and that a discount exists, for the
				// room-fee line below.
				if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						sumPolicyDis += bill.itemList.get(i).getSumForDiscount();
						hasDis = true;
						isPolicyDis = true;
						policyDis = bill.itemList.get(i).getDiscountRate();
					}
				} else {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						hasDis = true;
						if (bill.itemList.get(i).getIsSentMenu() == 1) {
							printer.writeln(new String[] { "(赠送)" + bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							amount += 0;
						} else {
							// A rate below 1 is shown as the rate times 10 followed by the
							// discount mark, so 0.5 prints 5.0.
							if (bill.itemList.get(i).getDiscountRate() < 1) {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", bill.itemList.get(i).getDiscountRate() * 10 + "折)", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							} else {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							}
							amount += bill.itemList.get(i).getSumOfConsume() * bill.DiscountRate;
						}
					}
				}

			}
		}
		// 包房费
		if (isPolicy) {
			// When isPolicy is set, the room-fee row shows timeSum in the quantity column and sum
			// minus the room-fee discount as the amount. For sum 100 with a recorded discount of
			// 20, it prints 80.
			if (isPolicyDis) {
				printer.writeln(new String[] { "包房费", Utils.parseYuan(timeSum), policyDis * 10 + "折)", Utils.parseYuan(sum - sumPolicyDis) + " 元" }, new int[] { 50, 15, 15, 20 });
			} else {
				printer.writeln(new String[] { "包房费", Utils.parseYuan(timeSum), "", Utils.parseYuan(sum - sumPolicyDis) + " 元" }, new int[] { 50, 15, 15, 20 });
			}
		}
		// The second pass prints the rows without a discount, so on the slip discounted dishes
		// come before undiscounted ones.
		for (int i = 0; i < bill.itemList.size(); i++) {
			if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
				amount += bill.itemList.get(i).getSumOfConsume();
			} else {
				if (bill.itemList.get(i).getIsDiscount() == 0) {
					if (bill.itemList.get(i).getIsSentMenu() == 1) {
						printer.writeln(new String[] { "(赠送)" + bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
						amount += 0;
					} else {
						printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
						amount += bill.itemList.get(i).getSumOfConsume();
					}
				}
			}
		}

		printer.writeLine();
		printer.writeln("小计", Utils.parseYuan(bill.getSumOfConsume()));

		// The service fee appears only when it is positive, and the discount line only when some
		// item carried a discount.
		if (bill.SumOfService > 0) {
			printer.writeln("服务费", Utils.parseYuan(bill.SumOfService));
		}
		if (hasDis) {
			printer.writeLine();
			printer.writeln("优惠", "-" + Utils.parseYuan(bill.SumForDiscount));
		}

		printer.writeLine();
		// The total is subtotal plus service minus discount, for example 100 + 10 - 20 = 90.
		printer.writeln("消费总计", Utils.parseYuan(bill.getSumOfConsume() + bill.SumOfService - bill.SumForDiscount));

		try {
			// No URL is fetched in mode "3004" or without hasCode. Business type "3" asks
			// ApiCore.wxPayReqSync for a pay URL for SumToPay. Other types build one with
			// WXPayHandler from the amount times 100, rounded, so 12.34 becomes 1234.
			if (!"3004".equals(singleMode) && hasCode) {
				String billId = IDUtils.newWXPayId(bill.BillID);

				if ("3".equals(ConstCore.mBusinessType)) {
					WXPayRsp rsp = ApiCore.wxPayReqSync(billId, bill.SumToPay);
					if (rsp != null) {
						if (rsp.code == 1) {
							if (rsp.data != null) {
								if (!EmptyUtils.isEmpty(rsp.data.payUrl)) {
									url = rsp.data.payUrl;
								}
							}
						}

					}
				} else {
					url = WXPayHandler.getWxPayUrl(ConstCore.mStoreName + "结账", billId, Math.round(bill.SumToPay * 10 * 10));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block prints the QR code and footer, then cuts and closes, even when the
			// URL request throws. url starts as the caller's value, so a caller-supplied URL is
			// printed when no request replaces it, for example in mode "3004" with hasCode set.
			if (!EmptyUtils.isEmpty(url) && hasCode) {
				printer.printCode(url);
				printer.writeCenter("微信扫码直接支付");
			}
			if ("3001".equals(singleMode)) {
				printer.writeLine();
				printer.writeln("预定热线:" + ConstCore.mStorePhone);
				printer.writeln("" + ConstCore.mStoreAddr);
			}
			printer.cut();

			printer.close();
		}

		return printer.isOk();
	}

	/**
	 * Variant of printCheckoutOne used by PrintCheckOut. Gifts are shown at their original value,
	 * menu price times net quantity, and added to zengSong. The total is rebuilt step by step in
	 * sumPaid instead of being taken from the bill's fields, and the QR code is printed without a
	 * caption.
	 */
	public int printCheckoutTwo(BillEntity bill, boolean hasCode, String url, boolean isPolicy, float sum, float timeSum) {
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}
		String[] ips = ConstCore.mPrinterIp.split(",");
		for (int i = 0; i < ips.length; i++) {
			Logger.d("ip" + i + ":" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.setFont(1);
		boolean hasDis = false;
		String singleMode = ConstCore.mdSingleMode;
		if ("3001".equals(singleMode)) {
			printer.writeCenter(String.format("【%s-预结账单】", ConstCore.mStoreName));
		} else if ("3002".equals(singleMode)) {
			printer.writeCenter("【预结账单】");
			printer.writeCenter(ConstCore.mStoreName);
			printer.setFont(0);
			printer.writeCenter(ConstCore.mStoreAddr);
			printer.writeCenter("预定热线:" + ConstCore.mStorePhone);
		} else {
			printer.writeCenter("【预结账单】");
		}

		printer.setFont(1);
		printer.writeln(String.format("#%s (%s人)", bill.TableName, bill.getPeopleCount()));

		printer.setFont(0);
		printer.writeln("单号:" + bill.getBillID());
		printer.writeln("开台:" + bill.getCreateTime());
		if (!EmptyUtils.isEmpty(bill.itemList)) {
			printer.writeln("送单:" + bill.itemList.get(bill.itemList.size() - 1).getCreateTime());
		}
		printer.writeln("买单:" + TimeUtils.getCurrentTimeInString());
		float amount = 0f;
		boolean isPolicyDis = false;
		float sumPolicyDis = 0f;
		float policyDis = 1f;
		if (bill.itemList.size() > 0) {
			printer.writeLine();
			printer.writeln(new String[] { "名称", "数量", "优惠", "金额" }, new int[] { 50, 15, 15, 20 });
			for (int i = 0; i < bill.itemList.size(); i++) {
				if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						sumPolicyDis += bill.itemList.get(i).getSumForDiscount();
						hasDis = true;
						isPolicyDis = true;
						policyDis = bill.itemList.get(i).getDiscountRate();
					}
				} else {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						hasDis = true;
						if (bill.itemList.get(i).getIsSentMenu() == 1) {
							// Discounted rows format the quantity through Utils.parseYuan, while
							// the undiscounted rows below print it raw.
							printer.writeln(new String[] { bill.itemList.get(i).getMenuName() + "", Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "赠送", Utils.parseYuan(bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) }, new int[] { 50, 15, 15, 20 });
							amount += 0;
							zengSong += bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel());
						} else {
							if (bill.itemList.get(i).getDiscountRate() < 1) {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", bill.itemList.get(i).getDiscountRate() * 10 + "折", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							} else {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							}
							amount += bill.itemList.get(i).getSumOfConsume() * bill.DiscountRate;
							zengSong += 0;
						}
					}
				}

			}
		}

		// 包房费
		if (isPolicy) {
			if (isPolicyDis) {
				printer.writeln(new String[] { "包房费", Utils.parseYuan(timeSum), policyDis * 10 + "折", Utils.parseYuan(sum - sumPolicyDis) + " 元" }, new int[] { 50, 15, 15, 20 });
			} else {
				printer.writeln(new String[] { "包房费", Utils.parseYuan(timeSum), "", Utils.parseYuan(sum - sumPolicyDis) + " 元" }, new int[] { 50, 15, 15, 20 });
			}
		}

		for (int i = 0; i < bill.itemList.size(); i++) {
			if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
				amount += bill.itemList.get(i).getSumOfConsume();
			} else {
				if (bill.itemList.get(i).getIsDiscount() == 0) {
					if (bill.itemList.get(i).getIsSentMenu() == 1) {
						printer.writeln(new String[] { bill.itemList.get(i).getMenuName() + "", (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "赠送", "(原价)" + Utils.parseYuan(bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) }, new int[] { 50, 15, 15, 20 });
						amount += 0;
						zengSong += bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel());
					} else {
						printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
						amount += bill.itemList.get(i).getSumOfConsume();
						zengSong += 0;
					}
				}
			}
		}

		printer.writeLine();
		float sumPaid = 0f;
		printer.writeln("小计", Utils.parseYuan(bill.getSumOfConsume()));
		sumPaid += bill.getSumOfConsume();
		// sumPaid starts at the subtotal. A negative bill discount is printed as a surcharge and
		// added; otherwise discount plus gift value is subtracted when positive. Service is
		// serviceRate times (consume minus discount) and is added last. For consume 200, discount
		// 20, gifts 30 and rate 0.1, the total is 200 - 50 + 18 = 168.
		if ((hasDis || zengSong > 0)) {
			// For a discount of -15 the slip shows +15 and sumPaid rises by 15. The service base
			// then becomes consume plus 15.
			if (bill.SumForDiscount < 0) {
				sumPaid += Math.abs(bill.SumForDiscount);
				printer.writeln("贵宾费", "+" + Utils.parseYuan(Math.abs(bill.SumForDiscount)));
			} else {
				if (bill.SumForDiscount + zengSong > 0) {
					sumPaid -= bill.SumForDiscount + zengSong;
					printer.writeln("优惠", "-" + Utils.parseYuan(bill.SumForDiscount + zengSong));
				}
			}

		}
		if (bill.getServiceRate() > 0) {
			sumPaid += (bill.getServiceRate() * (bill.getSumOfConsume() - bill.getSumForDiscount()));
			printer.writeln("服务费", "+" + Utils.parseYuan((bill.getServiceRate() * (bill.getSumOfConsume() - bill.getSumForDiscount()))));
		}
		printer.writeLine();
		printer.writeln("消费总计", Utils.parseYuan(sumPaid));

		try {
			if (!"3004".equals(singleMode) && hasCode) {
				String billId = IDUtils.newWXPayId(bill.BillID);

				if ("3".equals(ConstCore.mBusinessType)) {
					WXPayRsp rsp = ApiCore.wxPayReqSync(billId, bill.SumToPay);
					if (rsp != null) {
						if (rsp.code == 1) {
							if (rsp.data != null) {
								if (!EmptyUtils.isEmpty(rsp.data.payUrl)) {
									url = rsp.data.payUrl;
								}
							}
						}

					}
				} else {
					url = WXPayHandler.getWxPayUrl(ConstCore.mStoreName + "结账", billId, Math.round(bill.SumToPay * 10 * 10));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (!EmptyUtils.isEmpty(url) && hasCode) {
				printer.printCode(url);
			}
			if ("3001".equals(singleMode)) {
				printer.writeLine();
				printer.writeln("预定热线:" + ConstCore.mStorePhone);
				printer.writeln("" + ConstCore.mStoreAddr);
			}
			printer.cut();

			printer.close();
		}

		return printer.isOk();
	}

	// 打印结账
	public boolean PrintSimpleCheckOutBySum(List<BillItemEntity> billItem_list, BillEntity bill, boolean hasCode, double paySum, Activity activity) {

		// Prints a checkout bill with the store name, items, totals and the bill's recorded
		// payments. It returns true only when the first configured printer reports 1, and false
		// when the address list is empty.
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return false;
		}

		PaymentDao pd = new PaymentDao();
		// Payments are loaded from PaymentDao by bill id before printing. Each payment's SumPaid
		// string is parsed as a float below, so a non-numeric value throws.
		List<PaymentEntity> pay_List = pd.findBy("", bill.getBillID());
		String[] ips = ConstCore.mPrinterIp.split(",");
		for (int i = 0; i < ips.length; i++) {
			LogUtils.log("ip" + i + ":" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			// The USB printer here is built with the caller's Activity.
			printer = new Printer_USB(activity);
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.setFont(1);
		boolean hasDis = false;
		SettingDao setd = new SettingDao();
		// The store name comes from the saved "storeName" setting.
		String storeName = setd.findByAttribute("storeName").getContent();
		printer.writeCenter(storeName);
		printer.writeCenter("结账单");
		printer.setFont(0);
		printer.writeln("No:" + bill.getBillID());
		printer.setFont(1);
		printer.writeln("台号:", bill.getTableName() + "(" + bill.getPeopleCount() + "人)");
		printer.setFont(0);
		printer.writeln("开台时间:" + bill.getCreateTime());
		printer.writeln("结账时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		if (billItem_list.size() > 0) {

			printer.writeln("送单:" + billItem_list.get(billItem_list.size() - 1).getCreateTime());
		}
		printer.writeLine();
		// Discounted rows come first, followed by a discount line with the bill rate and
		// SumForDiscount, then the undiscounted rows. Each row shows the name times the net
		// quantity and the item's consume sum.
		for (int i = 0; i < billItem_list.size(); i++) {
			if (billItem_list.get(i).getIsDiscount() == 1) {
				hasDis = true;
				if (billItem_list.get(i).getIsSentMenu() == 1) {
					printer.writeln("(赠送)" + billItem_list.get(i).getMenuName() + "×" + (billItem_list.get(i).getAmountOrder() - billItem_list.get(i).getAmountCancel()), "" + Utils.parseYuan(billItem_list.get(i).getSumOfConsume()));
				} else {
					printer.writeln(billItem_list.get(i).getMenuName() + "×" + (billItem_list.get(i).getAmountOrder() - billItem_list.get(i).getAmountCancel()), "" + Utils.parseYuan(billItem_list.get(i).getSumOfConsume()));
				}
			}

		}
		if (hasDis) {
			printer.writeLine();

			printer.writeln("折扣：" + bill.getDiscountRate(), "-" + Utils.parseYuan(bill.SumForDiscount));
		}
		for (int i = 0; i < billItem_list.size(); i++) {
			if (billItem_list.get(i).getIsDiscount() == 0) {
				if (billItem_list.get(i).getIsSentMenu() == 1) {
					printer.writeln("(赠送)" + billItem_list.get(i).getMenuName() + "×" + (billItem_list.get(i).getAmountOrder() - billItem_list.get(i).getAmountCancel()), "" + Utils.parseYuan(billItem_list.get(i).getSumOfConsume()));
				} else {
					printer.writeln(billItem_list.get(i).getMenuName() + "×" + (billItem_list.get(i).getAmountOrder() - billItem_list.get(i).getAmountCancel()), "" + Utils.parseYuan(billItem_list.get(i).getSumOfConsume()));
				}
			}
		}
		printer.writeLine();
		printer.writeln("消费总计", Utils.parseYuan(bill.SumOfConsume) + "");
		printer.writeln("服务费", Utils.parseYuan(bill.SumOfService) + "");
		printer.writeLine();
		// The received line shows paySum and the change line shows SumOfCashBack, while the
		// paid-in and grand-total lines both repeat SumToPay.
		printer.writeln("应收：", Utils.parseYuan(bill.getSumToPay()) + " 元 ");
		printer.writeln("收到：", Utils.parseYuan((float) paySum) + " 元 ");
		printer.writeln("找回： ", Utils.parseYuan(bill.getSumOfCashBack()) + " 元 ");
		for (int i = 0; i < pay_List.size(); i++) {
			printer.writeln(pay_List.get(i).getSubjectName(), Utils.parseYuan(Float.parseFloat(pay_List.get(i).getSumPaid())) + " 元 ");
		}
		printer.writeln("实收：", Utils.parseYuan(bill.getSumToPay()) + "元");
		printer.writeLine();
		printer.writeln("总计：", Utils.parseYuan(bill.SumToPay) + "元");

		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Prints the final checkout bill on the first configured printer. It returns true when the
	 * printer reports 1, and false when it does not or when no printer is configured. pay_List
	 * supplies the on-account payers, the per-method amounts and the member balances, while sum
	 * and timeSum drive the room-fee line.
	 */
	public boolean PrintCheckOut(BillEntity bill, List<PaymentEntity> pay_List, float receivePrice, float sum, float timeSum) {
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return false;
		}
		Logger.d("BillEntity:" + bill);
		String[] ips = ConstCore.mPrinterIp.split(",");
		for (int i = 0; i < ips.length; i++) {
			Logger.d("ip" + i + ":" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}

		printer.setFont(1);
		printer.writeCenter("【结账单】");

		printer.writeln(String.format("#%s (%s人)", bill.TableName, bill.getPeopleCount()));

		printer.setFont(0);
		printer.writeln("单号:" + bill.getBillID());
		printer.writeln("开台:" + bill.getCreateTime());
		printer.writeln("结账:" + TimeUtils.getCurrentTimeInString());
		printer.writeln("操作:" + bill.getCreatePerson() + " (" + bill.getCreatePersonID() + ")");
		boolean hasAc = false;
		// Each payment with an on-account record adds a payer line from that record's remark, and
		// later adds a signature line.
		if (!EmptyUtils.isEmpty(pay_List)) {
			for (PaymentEntity entity : pay_List) {
				if (entity.accountPayment != null) {
					hasAc = true;
					printer.writeln("挂账人:" + entity.accountPayment.getRemark());
				}
			}
		}
		boolean hasDis = false;
		float amount = 0f;

		boolean isPolicyDis = false;
		float sumPolicyDis = 0f;
		float policyDis = 1f;
		// Discounted rows are listed only when jzSingleMode is "5002" and the item list is
		// non-empty; in other modes they are not printed as rows.
		if ("5002".equals(ConstCore.jzSingleMode) && !EmptyUtils.isEmpty(bill.itemList)) {

			printer.writeLine();
			printer.writeln(new String[] { "名称", "数量", "优惠", "金额" }, new int[] { 50, 15, 15, 20 });
			for (int i = 0; i < bill.itemList.size(); i++) {
				if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						sumPolicyDis += bill.itemList.get(i).getSumForDiscount();
						hasDis = true;
						isPolicyDis = true;
						policyDis = bill.itemList.get(i).getDiscountRate();
					}
				} else {
					if (bill.itemList.get(i).getIsDiscount() == 1) {
						hasDis = true;
						if (bill.itemList.get(i).getIsSentMenu() == 1) {
							printer.writeln(new String[] { bill.itemList.get(i).getMenuName() + "", Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "赠送", Utils.parseYuan(bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) }, new int[] { 50, 15, 15, 20 });
							amount += 0;
							zengSong += bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel());
						} else {
							if (bill.itemList.get(i).getDiscountRate() < 1) {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", bill.itemList.get(i).getDiscountRate() * 10 + "折", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							} else {
								printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), Utils.parseYuan(bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
							}
							amount += bill.itemList.get(i).getSumOfConsume() * bill.DiscountRate;
							zengSong += 0;
						}
					}
				}
			}
		}

		// 包房费
		if (sum != 0 || timeSum != 0) {
			// The room-fee row appears when either sum or timeSum is non-zero and shows the
			// minutes and the amount. It does not depend on the items marked "BaoFangFei".
			printer.writeln("包房费 ×" + Utils.parseYuan(timeSum) + " 分钟", Utils.parseYuan(sum) + " 元");
		}

		for (int i = 0; i < bill.itemList.size(); i++) {
			if (bill.itemList.get(i).getMenuID().equals("BaoFangFei")) {
				amount += bill.itemList.get(i).getSumOfConsume();
			} else {
				if (bill.itemList.get(i).getIsDiscount() == 0) {
					if (bill.itemList.get(i).getIsSentMenu() == 1) {
						printer.writeln(new String[] { bill.itemList.get(i).getMenuName() + "", (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "赠送", Utils.parseYuan(bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel())) }, new int[] { 50, 15, 15, 20 });
						amount += 0;
						zengSong += bill.itemList.get(i).getMenuPrice() * (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel());
					} else {
						printer.writeln(new String[] { bill.itemList.get(i).getMenuName(), (bill.itemList.get(i).getAmountOrder() - bill.itemList.get(i).getAmountCancel()) + "", "", Utils.parseYuan(bill.itemList.get(i).getSumOfConsume()) }, new int[] { 50, 15, 15, 20 });
						amount += bill.itemList.get(i).getSumOfConsume();
						zengSong += 0;
					}
				}
			}
		}

		printer.writeLine();
		printer.writeln("小计", Utils.parseYuan(bill.getSumOfConsume()));
		// Discount and surcharge lines follow the same rules as in printCheckoutTwo, but only the
		// lines are printed. The amounts shown below come straight from the bill's fields rather
		// than from a rebuilt sum.
		if (hasDis || zengSong > 0) {
			if (bill.SumForDiscount < 0) {
				printer.writeln("贵宾费", "+" + Utils.parseYuan(Math.abs(bill.SumForDiscount)));
			} else {
				if (bill.SumForDiscount + zengSong > 0) {
					printer.writeln("优惠", "-" + Utils.parseYuan(bill.SumForDiscount + zengSong));
				}
			}

		}
		if (bill.getServiceRate() > 0) {

			printer.writeln("服务费", "+" + Utils.parseYuan((bill.getServiceRate() * (bill.getSumOfConsume() - bill.getSumForDiscount()))));
		}
		printer.writeLine();
		// Due is SumToPay, received is receivePrice and change is SumOfCashBack, while the paid-in
		// and grand-total lines both print SumPaid.
		printer.writeln("应收:", Utils.parseYuan(bill.getSumToPay()));
		printer.writeln("收到:", Utils.parseYuan(receivePrice));
		printer.writeln("找零:", Utils.parseYuan(bill.getSumOfCashBack()));
		printer.writeLine();
		if (!EmptyUtils.isEmpty(pay_List)) {
			for (int i = 0; i < pay_List.size(); i++) {
				float sumPaid = Float.parseFloat(pay_List.get(i).getSumPaid());
				printer.writeln(pay_List.get(i).getSubjectName(), Utils.parseYuan(sumPaid));
			}
		}

		printer.writeln("实收:", Utils.parseYuan(bill.SumPaid));
		printer.writeLine();
		printer.writeln("总计:", Utils.parseYuan(bill.SumPaid));
		printer.writeLine();
		// Member payments with a non-empty member id add the card number and balance. The balance
		// string is parsed as a float.
		if (!EmptyUtils.isEmpty(pay_List)) {
			for (PaymentEntity entity : pay_List) {
				if (entity.menberInfo != null) {
					if (!TextUtils.isEmpty(entity.menberInfo.getMemberId())) {
						printer.writeln("会员卡:" + entity.menberInfo.getCardId());
						printer.writeln("会员余额:" + "￥" + Float.parseFloat(entity.menberInfo.getBalance()) + "元");
					}
				}
			}
		}

		if (hasAc) {
			printer.writeln("挂账人签名:");
		}
		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Short checkout slip without item rows, showing the bill header, on-account payer, due,
	 * received, change, each payment and the paid-in amount. Returns 1 on success or when no
	 * printer is configured, and 0 otherwise.
	 */
	public int PrintCheckOutByPay(BillEntity bill, List<PaymentEntity> pay_List, double paySum, AccountEntity aEntity) {

		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}
		Logger.d("BillEntity:" + bill);
		String[] ips = ConstCore.mPrinterIp.split(",");
		LogUtils.log("ips::::" + ConstCore.mPrinterIp);
		for (int i = 0; i < ips.length; i++) {
			LogUtils.log("看ip::::::::::::" + i + "：：：：:" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}

		printer.setFont(1);
		printer.writeCenter("【结账】");
		printer.setFont(0);
		printer.writeln("单号:" + bill.getBillID());
		printer.writeln("台号(人数)：" + bill.getTableName() + "(" + bill.getPeopleCount() + "人)");
		printer.writeln("开台时间:" + bill.getCreateTime());
		printer.writeln("结账时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		if (aEntity != null) {
			// The payer line shows the account name, followed by the customer name when one is
			// set, so account A with customer B prints "A B".
			String name = EmptyUtils.isEmpty(aEntity.getCustomerName()) ? aEntity.getAccountName() : aEntity.getAccountName() + " " + aEntity.getCustomerName();
			printer.writeln("挂账人:" + name);
		}

		printer.writeLine();
		printer.writeln("应收：", Utils.parseYuan(bill.getSumToPay()) + " 元 ");
		printer.writeln("收到：", Utils.parseYuan((float) paySum) + " 元 ");
		printer.writeln("找回： ", Utils.parseYuan(bill.getSumOfCashBack()) + " 元 ");
		printer.writeLine();
		if (!EmptyUtils.isEmpty(pay_List)) {
			for (int i = 0; i < pay_List.size(); i++) {
				// Payment amounts are printed as raw float values, not through Utils.parseYuan.
				printer.writeln(pay_List.get(i).getSubjectName(), Float.parseFloat(pay_List.get(i).getSumPaid()) + " 元 ");
			}
		}

		printer.writeln("实收：", Utils.parseYuan(bill.getSumToPay()) + "元");
		printer.writeLine();

		if (aEntity != null) {
			printer.writeln("挂账人签名:");
		}

		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return 1;
		}
		return 0;
	}

	/**
	 * Quick-service checkout slip. The items come from BillItemDao for the bill id, the header
	 * shows the table id as the number plate, and the received and change block depends on whether
	 * the bill still has a balance left. The formatted paysum is used only for logging.
	 */
	public int PrintCheckOutByPay(BillEntity bill, double paySum) {

		DecimalFormat df = new DecimalFormat("######0.00");
		String paysum = df.format(paySum);
		LogUtils.log("paysum:::::::::::::::" + paysum);
		LogUtils.log("ConstCore.mPrinterIp:::::::::::::" + ConstCore.mPrinterIp);
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}

		BillItemDao billItemDao = new BillItemDao();
		List<BillItemEntity> bi_List = billItemDao.findByBillID(bill.getBillID());
		Logger.d("BillEntity:" + bill);
		String[] ips = ConstCore.mPrinterIp.split(",");
		LogUtils.log("ips::::" + ConstCore.mPrinterIp);
		for (int i = 0; i < ips.length; i++) {
			LogUtils.log("看ip::::::::::::" + i + "：：：：:" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("USB")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}

		printer.setFont(1);
		printer.writeCenter("【结账】");
		printer.writeln("牌号:" + bill.getTableID());// 台号
		printer.writeln("单号:" + bill.getBillID());// 单号
		printer.writeln("结账时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));

		printer.writeln("支付方式:" + bill.getSubjectName());

		printer.writeLine();

		for (int i = 0; i < bi_List.size(); i++) {
			printer.writeln(new String[] { bi_List.get(i).getMenuName(), bi_List.get(i).getAmountOrder() + "", bi_List.get(i).getMenuUnitName(), bi_List.get(i).getSumOfConsume() + "" }, new int[] { 40, 20, 20, 20 });
		}
		printer.writeLine();
		printer.writeln("应收：", Utils.parseYuan((float) paySum) + " 元 ");
		// The bill's own balance (consume + service - discount - carry - paid) is tested. A
		// remainder of half a cent or more prints SumPaid with zero change. A settled bill prints
		// SumToPay as received and SumToPay - SumPaid as change.
		if (Math.abs(bill.getSumOfConsume() + bill.getSumOfService() - bill.getSumForDiscount() - bill.getSumOfCarry() - bill.getSumPaid()) >= 0.005f) {
			// For consume 100, service 10, discount 5, carry 0 and paid 100, the remainder is 5,
			// so this branch prints 100 received and 0 change. With paid 105 the remainder is 0,
			// and the else branch runs instead.
			printer.writeln("收到：", Utils.parseYuan(bill.getSumPaid()) + " 元 ");
			printer.writeln("找回： ", 0 + " 元 ");
			printer.writeln("实收：", Utils.parseYuan(bill.getSumPaid()) + " 元 ");
		} else {
			printer.writeln("收到：", Utils.parseYuan(bill.getSumToPay()) + " 元 ");
			printer.writeln("找回： ", Utils.parseYuan(bill.getSumToPay() - bill.getSumPaid()) + " 元 ");
			printer.writeln("实收：", Utils.parseYuan((float) paySum) + " 元 ");

		}

		printer.writeLine();
		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return 1;
		}
		return 0;
	}

	/**
	 * Same slip as the two-argument PrintCheckOutByPay, plus a member-card block with the card id,
	 * the amount memberMoney taken from the card and the remaining balance. An empty balance
	 * string leaves the card block out; otherwise it is added in either branch of the balance
	 * test.
	 */
	public int PrintCheckOutByPay(BillEntity bill, double paySum, String balance, String cardId, float memberMoney) {

		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}

		BillItemDao billItemDao = new BillItemDao();
		List<BillItemEntity> bi_List = billItemDao.findByBillID(bill.getBillID());
		Logger.d("BillEntity:" + bill);
		String[] ips = ConstCore.mPrinterIp.split(",");
		LogUtils.log("ips::::" + ConstCore.mPrinterIp);
		for (int i = 0; i < ips.length; i++) {
			LogUtils.log("看ip::::::::::::" + i + "：：：：:" + ips[i]);
		}
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("USB")) {
			LogUtils.log("进入USB::::::::::::");
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}

		printer.setFont(1);
		printer.writeCenter("【结账】");
		printer.writeln("牌号:" + bill.getTableID());// 台号
		printer.writeln("单号:" + bill.getBillID());// 单号
		printer.writeln("结账时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		LogUtils.log("看看进来没：：：：：：：：：：：：：");

		printer.writeLine();
		BillItemEntity billItemEntity = null;
		for (int i = 0; i < bi_List.size(); i++) {
			billItemEntity = bi_List.get(i);
			// Item amounts are printed with the yuan mark here, unlike in the two-argument
			// variant.
			printer.writeln(new String[] { billItemEntity.getMenuName(), billItemEntity.getAmountOrder() + "", billItemEntity.getMenuUnitName(), billItemEntity.getSumOfConsume() + "元" }, new int[] { 40, 20, 20, 20 });
		}
		printer.writeLine();
		printer.writeln("应收：", Utils.parseYuan((float) paySum) + " 元 ");
		if (Math.abs(bill.getSumOfConsume() + bill.getSumOfService() - bill.getSumForDiscount() - bill.getSumOfCarry() - bill.getSumPaid()) >= 0.005f) {
			printer.writeln("收到：", Utils.parseYuan(bill.getSumPaid()) + " 元 ");
			printer.writeln("找回： ", 0 + " 元 ");
			printer.writeln("实收：", Utils.parseYuan(bill.getSumPaid()) + " 元 ");
			if (!"".equals(balance)) {
				printer.writeLine();
				printer.writeln("会员卡(" + cardId + ")", memberMoney + "元");
				printer.writeln("余额：", balance + "元");
			}
		} else {
			printer.writeln("收到：", Utils.parseYuan(bill.getSumToPay()) + " 元 ");
			printer.writeln("找回： ", Utils.parseYuan(bill.getSumToPay() - bill.getSumPaid()) + " 元 ");
			printer.writeln("实收：", Utils.parseYuan((float) paySum) + " 元 ");
			if (!"".equals(balance)) {
				printer.writeLine();
				printer.writeln("会员卡(" + cardId + ")", memberMoney + "元");
				printer.writeln("余额：", balance + "元");
			}
		}

		printer.writeLine();
		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return 1;
		} else {
			LogUtils.log("打印机未连接");
		}
		return 0;
	}

	// 打印营业日报
	public int printBusinessDaily() {
		// Prints today's business report on the first configured printer, after fetching the
		// figures through AllSum. It returns 3 when no printer is configured. It returns 0 when
		// the response is empty, has a code other than 1 or fails to parse as JSON, and otherwise
		// 1 or 0 from the printer status.
		Logger.e("printBusinessDaily：start");
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 3;
		}
		String text = AllSum();
		Logger.e("printBusinessDaily：" + text);
		if (EmptyUtils.isEmpty(text)) {
			return 0;
		}
		// Gson reads only the code here. The full text is parsed again below with org.json to walk
		// its arrays.
		BaseRsp rsp = new Gson().fromJson(text, BaseRsp.class);

		if (rsp.code != 1) {
			return 0;

		}
		String[] ips = ConstCore.mPrinterIp.split(",");
		Printer printer = null;

		if (ips[0].equalsIgnoreCase("USB")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}

		printer.setFont(0);
		printer.writeCenter("财务账");

		SettingDao setd = new SettingDao();
		String storeName = setd.findByAttribute("storeName").getContent();
		printer.writeln("门店:" + storeName);
		printer.writeln("日期:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd")) + " " + "00:00:00");
		printer.writeln("     " + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd")) + " " + "23:59:59");
		printer.writeLine();
		try {
			JSONObject json = new JSONObject(text);
			String code = json.getString("code");
			if ("1".equals(code)) {
				// 成功
				JSONArray mainCount = json.getJSONArray("mainCount");
				String sumPaid = json.getString("SumPaid");
				// Each mainCount entry prints the sales and received amounts, both taken from sum,
				// then the bill and item counts. When bills exist it adds averages to two
				// decimals: sum 300 over 4 bills with 10 items gives 2.50 items and 75.00 per
				// bill. Zero bills print zero averages and skip the discount, gift and people
				// lines.
				for (int i = 0; i < mainCount.length(); i++) {
					JSONObject counts = mainCount.getJSONObject(i);
					String sum = counts.getString("sum");
					printer.writeln("实销金额:", sum + "元");
					printer.writeln("实收金额:", sum + "元");
					printer.writeln("");
					String billIDs = counts.getString("billIDs");
					String menuIds = counts.getString("menuIds");
					String SumForDiscount = counts.getString("SumForDiscount");
					String givePrice = counts.getString("givePrice");
					String PeopleCount = counts.getString("PeopleCount");
					printer.writeln("交易笔数:", billIDs + "");
					printer.writeln("销售数量:", menuIds + "");
					// A non-integer billIDs makes Integer.valueOf throw NumberFormatException.
					// That is not a JSONException, so it leaves the method.
					if (Integer.valueOf(billIDs) != 0) {
						DecimalFormat df = new DecimalFormat("######0.00");
						printer.writeln("平均客销量:", df.format(Double.valueOf(menuIds) / Integer.valueOf(billIDs)) + "");
						String averagePrice = df.format(Double.valueOf(sum) / Integer.valueOf(billIDs));
						printer.writeln("平均客单价:", averagePrice + "元");
						printer.writeln("折扣金额:", SumForDiscount + "元");
						printer.writeln("赠送金额:", givePrice + "元");
						printer.writeln("用餐人数:", PeopleCount + "人");
						// The combined discount is the gift amount plus the discount amount, for
						// example 12.5 + 7.5 = 20.00.
						printer.writeln("优惠金额:", df.format(Double.valueOf(givePrice) + Double.valueOf(SumForDiscount)) + "元");
					} else {
						printer.writeln("平均客销量:", "0");
						printer.writeln("平均客单价:", "0元");
					}

					printer.writeln("");

				}
				printer.writeLine();
				JSONArray payMethods = json.getJSONArray("payMethods");
				// One line per payment method, showing the name with its bill count and then the
				// amount.
				for (int i = 0; i < payMethods.length(); i++) {
					JSONObject payjson = payMethods.getJSONObject(i);
					String SubjectName = payjson.getString("SubjectName");
					String billIdCount = payjson.getString("billIdCount");
					String SumPaid = payjson.getString("SumPaid");
					printer.writeln(SubjectName + "(" + billIdCount + ")", SumPaid + "元");
				}

				printer.writeLine();
				printer.writeln("会员卡");

				String cardCount = json.getString("cardCount");
				// An empty card count prints zero cards.
				if (!"".equals(cardCount)) {
					printer.writeln("售卡张数:", cardCount + "张");
				} else {
					printer.writeln("售卡张数:", "0张");
				}
				JSONArray cardList = json.getJSONArray("cardList");
				for (int i = 0; i < cardList.length(); i++) {
					JSONObject cardJson = cardList.getJSONObject(i);
					String SubjectID = cardJson.getString("SubjectID");
					// Only card rows with SubjectID "012" or "013" are printed, under the cash and
					// credit-card recharge labels. Other subject ids are skipped.
					if ("012".equals(SubjectID)) {
						String SumPaid = cardJson.getString("SumPaid");
						printer.writeln("现金充值:", SumPaid + "");
					}
					if ("013".equals(SubjectID)) {
						String SumPaid = cardJson.getString("SumPaid");
						printer.writeln("信用卡充值:", SumPaid + "");
					}
				}

				printer.writeLine();
				/* 商品 名字* */
				printer.writeln("消费总汇");
				printer.writeln(new String[] { "大类", "数量", "金额", "比例" }, new int[] { 40, 20, 20, 20 });
				JSONArray memuCount = json.getJSONArray("memuCount");
				for (int i = 0; i < memuCount.length(); i++) {
					JSONObject memuJson = memuCount.getJSONObject(i);
					String menuIds = memuJson.getString("menuIds");
					String MenuTypeName = memuJson.getString("MenuTypeName");
					String sum = memuJson.getString("sum");
					// Each category's share is its sum divided by the report's SumPaid, times 100,
					// so 50 of 200 prints 25.00%. These are double divisions, so a zero total does
					// not throw.
					double percent = Double.valueOf(sum) / Double.valueOf(sumPaid) * 100;
					DecimalFormat df = new DecimalFormat("######0.00");
					String percentText = df.format(percent);
					if (EmptyUtils.isEmpty(MenuTypeName)) {
						MenuTypeName = "特殊菜品";
					}
					printer.writeln(new String[] { MenuTypeName, menuIds, sum, percentText + "%" }, new int[] { 40, 20, 20, 20 });
				}
				// getJSONArray throws JSONException when the key is missing, so a response without
				// menuBackCount ends in the catch, which closes the printer and returns 0.
				JSONArray menuBackCount = json.getJSONArray("menuBackCount");

				if (menuBackCount != null && menuBackCount.length() > 0) {
					printer.writeLine();
					printer.writeln("退菜明细");
					printer.writeln(new String[] { "名称", "数量", "金额", "比例" }, new int[] { 40, 20, 20, 20 });
					String sumBackPaid = json.getString("SumBackPaid");
					for (int i = 0; i < menuBackCount.length(); i++) {
						JSONObject menuBackJson = menuBackCount.getJSONObject(i);
						String menuBackName = menuBackJson.getString("MenuName");
						String menuBackNum = menuBackJson.getString("CancelNum");
						String menuBackSum = menuBackJson.getString("sum");
						// Return shares use SumBackPaid as the base, in the same way.
						double backPercent = Double.valueOf(menuBackSum) / Double.valueOf(sumBackPaid) * 100;
						DecimalFormat df = new DecimalFormat("######0.00");
						String backPercentText = df.format(backPercent);
						printer.writeln(new String[] { menuBackName, menuBackNum, menuBackSum, backPercentText + "%" }, new int[] { 40, 20, 20, 20 });
					}
				}

				printer.writeLine();
			} else {
				return 0;
			}

		} catch (JSONException e) {

			e.printStackTrace();
			// On a parse failure the printer is closed without a cut.
			printer.close();
			return 0;
		}
		printer.writeln("打印:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));

		printer.cut();
		printer.close();

		if (printer.isOk() == 1) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Builds the storeDayInfo request for the store id saved under "StoreId" and returns the raw
	 * response text from BaseMsg.rawCommit, which printBusinessDaily then parses.
	 */
	public String AllSum() {
		SettingDao setd = new SettingDao();
		String storeId = setd.findByAttribute("StoreId").getContent();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "StoreManager");
		paramMap.put("cmd", "storeDayInfo");
		paramMap.put("storeId", storeId);
		// The query covers today from midnight up to the current moment. The header that
		// printBusinessDaily prints always shows the whole day up to 23:59:59.
		paramMap.put("beginTime", TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd")) + " " + "00:00:00");
		paramMap.put("endTime", TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		return new BaseMsg(new BaseReq(paramMap)).rawCommit();

	}

	/**
	 * Variant of Print in which the time-and-table section prints only when payWay is "1" and the
	 * goods section only when billList is "1". An empty address list returns 1.
	 */
	public int print(List<NameValue> list1, List<NameValue> list2, List<NameValue> list3, String payWay, String billList) {
		if (ConstCore.mPrinterIp == null || ConstCore.mPrinterIp.length() == 0) {
			return 1;
		}
		String[] ips = ConstCore.mPrinterIp.split(",");
		Printer printer = null;
		if (ips[0].equalsIgnoreCase("usb")) {
			printer = new Printer_USB();
			printer.init("", 0);
		} else {
			printer = new Printer_RM80();
			printer.init(ips[0], 9100);
		}
		printer.setFont(0);
		printer.writeCenter("【收银交班】");

		printer.writeln("交班时间:" + TimeUtils.getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
		if (list1.size() > 0) {
			printer.writeLine();
			printer.writeln("支付方式（笔数）:", "金额");
			printer.writeLine();
			for (int i = 0; i < list1.size(); i++) {
				if (!EmptyUtils.isEmpty(list1.get(i).getValue()))
					printer.writeln(list1.get(i).getName(), Float.parseFloat(list1.get(i).getValue()) + " 元");
			}
		}
		// The time-and-table total here is the raw float sum, not formatted by Utils.parseYuan, so
		// "12.5" and "7.5" print 20.0 followed by the yuan mark.
		if ("1".equals(payWay) && list3.size() > 0) {
			printer.writeLine();
			printer.writeln("时间（台号）:", "金额");
			printer.writeLine();
			float pay = 0;
			for (int i = 0; i < list3.size(); i++) {
				if (!EmptyUtils.isEmpty(list3.get(i).getValue())) {
					printer.writeln(list3.get(i).getName(), Float.parseFloat(list3.get(i).getValue()) + " 元");
					pay += Float.parseFloat(list3.get(i).getValue());
				}
			}
			printer.writeln("总金额:", pay + " 元");
		}
		if ("1".equals(billList) && list2.size() > 0) {
			printer.writeLine();
			printer.writeln("商品名:", "出库数量");
			printer.writeLine();
			for (int i = 0; i < list2.size(); i++) {
				if (!EmptyUtils.isEmpty(list2.get(i).getValue()))
					printer.writeln(list2.get(i).getName(), Utils.parseYuan(Float.parseFloat(list2.get(i).getValue())) + "");
			}
		}

		printer.writeLine();
		printer.writeln("交班人:");
		printer.writeln("审核人:");
		printer.cut();
		printer.close();
		if (printer.isOk() == 1) {
			return 1;
		} else {
			return 0;
		}
	}

}
