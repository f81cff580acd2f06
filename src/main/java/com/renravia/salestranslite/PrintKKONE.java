package com.renravia.salestranslite;

import static com.norrilio.core.utils.Utils.parseYuan;

import com.norrilio.core.ConstCore;
import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.utils.Printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jvc.util.LogUtils;

/**
 * Sales record for the mall's sales collector (KKONE): a paid bill as plain text lines
 * (BILL|store|bill|checkout time|consumed|discount|to pay, then ITEM|menu|name|quantity|price|amount).
 * It is spooled like a print job (printer type 5); when the print loop sends it, it is appended
 * to kkone/sales-yyyyMMdd.txt in the app folder, where the collector reads it.
 */
public class PrintKKONE extends Printer {

	@Override
	public void init(String ip, int port) {
		// When isPrintFile() holds, the base printer setup runs and no sales file is opened.
		if (isPrintFile()) {
			super.init(ip, port);
			return;
		}
		this.ip = ip;
		this.port = port;
		File dir = new File("kkone");
		dir.mkdirs();
		try {
			// The file is opened in append mode, so each init adds to the day's file. The date is
			// taken at init, so lines keep going to the same day's file until init runs again.
			out = new FileOutputStream(new File(dir, "sales-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt"), true);
			isOk = 1;
		} catch (IOException e) {
			LogUtils.error("KKONE文件打开失败：" + e.getMessage());
			// On failure isOk becomes 0 and out is not touched here.
			isOk = 0;
		}
	}

	public void writeData(BillEntity bill, List<BillItemEntity> items, boolean isFlush) {
		// A null or empty checkout time falls back to the current time.
		String time = bill.CheckOutTime == null || bill.CheckOutTime.length() == 0
				? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : bill.CheckOutTime;
		writeln("BILL|" + ConstCore.mStoreId + "|" + bill.BillID + "|" + time + "|" + parseYuan(bill.SumOfConsume) + "|"
				+ parseYuan(bill.SumForDiscount) + "|" + parseYuan(bill.SumToPay));
		if (items != null) {
			for (BillItemEntity item : items) {
				// Quantity is ordered minus cancelled, so a fully cancelled item is still written,
				// with 0.
				writeln("ITEM|" + item.getMenuID() + "|" + item.getMenuName() + "|" + (item.getAmountOrder() - item.getAmountCancel()) + "|"
						+ parseYuan(item.getMenuPrice()) + "|" + parseYuan(item.getSumOfConsume()));
			}
		}
		// Writes no bytes. It only passes isFlush on once the lines are written.
		writeData(new byte[0], isFlush);
	}
}
