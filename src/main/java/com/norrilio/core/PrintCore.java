package com.norrilio.core;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.db.dao.BillDao;
import com.norrilio.core.db.dao.BillItemDao;
import com.norrilio.core.utils.PrintUtil;
import com.norrilio.core.utils.PrinterService;

import java.util.List;

/**
 * Hands an order to the PrintUtil slips: the total slip to the bill printers, the pass-dish slip
 * to the pass-dish printers, a kitchen slip per item to its department's printer, and the
 * send-back slip. Kitchen and pass-dish slips are spooled, so the spool is sent right after. An item
 * whose department is unknown or has no printer address goes to the USB printer (type 2).
 */
public class PrintCore {

	public static void printTotalOrder(BillEntity bill, int type, boolean hasItem, boolean isWx, boolean needInvoice) {
		new PrintUtil().PrintTotalMSG(bill, type, hasItem, isWx, needInvoice);
	}

	public static void printTransOrder(BillEntity bill, List<BillItemEntity> items, int type) {
		new PrintUtil().PrintTransMSG(bill, items, type);
		new PrinterService().printSubBill();
	}

	/** Items still to print (IsPrinted 0, or 2 for a reprint) go to their department's printer, as saved with their amounts. */
	public static void printPartOrder(BillEntity bill, List<BillItemEntity> items) {
		// A null bill or list prints nothing and does not flush the spool.
		if (bill == null || items == null) {
			return;
		}
		PrintUtil pu = new PrintUtil();
		for (BillItemEntity sent : items) {
			// Each item is reread, so only its stored print state counts. Items no longer stored
			// are skipped.
			BillItemEntity item = new BillItemDao().find("BillItemID", sent.getBillItemID());
			if (item != null && (item.getIsPrinted() == 0 || item.getIsPrinted() == 2)) {
				String[] printer = printer(pu, item);
				pu.PrintMSG(printer[1] == null ? 0 : Integer.parseInt(printer[1]), printer[0], item, bill);
			}
		}
		// Kitchen slips are only spooled by PrintMSG; this sends them.
		new PrinterService().printSubBill();
	}

	/** The "stop making it" slip for num sent back of the item, on its department's printer. */
	public static void printBackMenuAsync(final BillItemEntity item, final float num) {
		new Thread() {
			@Override
			public void run() {
				BillEntity bill = new BillDao().findByBillID(item.getBillID());
				// The fallback bill carries only the ID, an empty table name and the item's time.
				if (bill == null) { // a second till: the bill is on the main till, the slip has what its answer carries
					bill = new BillEntity();
					bill.BillID = item.getBillID();
					bill.TableName = "";
					bill.CreateTime = item.getCreateTime();
				}
				PrintUtil pu = new PrintUtil();
				String[] printer = printer(pu, item);
				// This runs on its own thread, so the caller does not wait for the printer.
				pu.PrintBackMSG(printer[1] == null ? 0 : Integer.parseInt(printer[1]), printer[0], item, bill, num);
				new PrinterService().printSubBill();
			}
		}.start();
	}

	private static String[] printer(PrintUtil pu, BillItemEntity item) {
		String[] printer = pu.getPrinter(item);
		return EmptyUtils.isEmpty(printer[0]) ? new String[] { "USB", "2" } : printer;
	}
}
