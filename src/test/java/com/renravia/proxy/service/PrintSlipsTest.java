package com.renravia.proxy.service;

import static com.renravia.proxy.service.TableManagerTest.call;
import static com.renravia.proxy.service.TableManagerTest.item;
import static com.renravia.proxy.service.TableManagerTest.open;
import static com.renravia.proxy.service.TableManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrilio.core.utils.DataUtils;
import com.norrilio.core.utils.Printer;
import com.norrilio.core.utils.Printer_ZS76;
import com.renravia.Till;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import jvc.util.AppUtils;
import jvc.util.DBUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The slips the jobs print, as the printers got them (GBK): the network printer stand-in's files
 * and the USB printer's usbprinter.out. Bills PR-* on tables 109 and 110.
 */
public class PrintSlipsTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void sendOrderPrintsTotalPassKitchenAndLabelSlipsAndTheLoopPrintsWhatIsLeft() throws Exception {
		order("109", "PR-1", "1", it("pr1a", "M001", "龙井茶", "壶", 38, 2, "D01", ""), it("pr1b", "M004", "瓜子", "碟", 10, 1, "D02", ""),
				it("pr1c", "M007", "珍珠奶茶", "杯", 16, 2, "D03", ""), it("pr1d", "M005", "下午茶套餐", "套", 68, 1, "D01", "套餐"),
				it("pr1e", "M001", "龙井茶", "壶", 0, 1, "D01", "子菜品 pr1d"));
		String total = slip("【总单】", "#109", "单号:PR-1");
		assertTrue(total, total.contains("菜品小计(未含其他费用):                   186.00"));
		// a main item in the large font (24 columns), a set's child in the small one (48)
		assertTrue(total, total.contains("\n龙井茶             ×2.0\n") && total.contains("\n龙井茶" + " ".repeat(37) + "×1.0\n"));
		assertTrue(slip("【传菜单】", "单号:PR-1").contains("下午茶套餐"));
		assertTrue(slip("【分单】", "单号:PR-1", "龙井茶").contains("2.0壶"));
		slip("【分单】", "单号:PR-1", "瓜子", "\u001bd\u0005"); // type 1: the 76 mm impact printer's feed
		slip("TEXT", "珍珠奶茶(杯)", "单号:PR-1", "PRINT 2,1"); // type 2 on the network: a TSC label each
		waitDb("select count(*) from bi_BillItem where BillID='PR-1' and IsPrinted=1", 5);

		DBUtils.execute("update bi_BillItem set IsPrinted=2 where BillItemID='pr1b'", null);
		Printer p = new Printer_ZS76();
		p.setPrintFile(true);
		p.setFilePath(DataUtils.PrinterFileTemp);
		p.setOrderType("Part");
		p.setBillItemId("pr1b");
		p.init("127.0.0.1", 9100);
		p.writeln("重打 PR-1 瓜子");
		p.close();
		slip("重打 PR-1 瓜子");
		waitDb("select count(*) from bi_BillItem where BillItemID='pr1b' and IsPrinted=1", 1);
	}

	@Test
	public void checkoutReceiptsDrawerBackAndHurrySlips() throws Exception {
		String a = it("pr2a", "M001", "龙井茶", "壶", 38, 2, "D01", "");
		order("110", "PR-2", "0", a, it("pr2b", "M004", "瓜子", "碟", 10, 1, "D02", ""));
		call("BillManager", "backMenu", "billItem", a, "backNum", "1", "reason", "慢");
		assertTrue(slip("【退菜单-停做！】", "单号:PR-2").contains("退菜:龙井茶        1.0壶"));
		call("BillManager", "hurryMenu", "hurryMenuJson", "[{\"itemEntity\":" + it("pr2b", "", "", "", 0, 0, "", "") + "}]");
		assertTrue(slip("【催菜单-勿重做！】", "单号:PR-2").contains("瓜子           1.0碟"));

		int drawers = count("\u001bp\u0000");
		assertEquals(1, call("BillManager", "retCheckOutOrder", "billId", "PR-2", "shouldPrice", "48", "receivePrice", "50", "realPrice", "48",
				"paymentList", "[{\"SubjectID\":\"001\",\"SubjectName\":\"现金\",\"PaySum\":\"50\"}]", "openCasher", "1", "isPrint", "1").getInt("code"));
		String receipt = slip("【结账单】", "单号:PR-2");
		assertTrue(receipt, receipt.contains("应收:") && receipt.contains("48.00\n收到:") && receipt.contains("50.00\n找零:") && receipt.contains("2.00\n"));
		assertTrue(count("\u001bp\u0000") > drawers);
		Till.call("action=BillManager&cmd=repeatPrintBill&billId=PR-2");
		assertTrue(slip("【结账】", "单号:PR-2").contains("应收：         48.00 元"));

		String bill = "{\"BillID\":\"PR-3\",\"TableID\":\"110\",\"TableName\":\"110\",\"PeopleCount\":1,\"SumOfConsume\":10,\"SumToPay\":10,"
				+ "\"SumPaid\":10,\"IsCheckOuting\":2}";
		call("CousumptionInterface", "consumptions", "bill", bill, "billItems", "[" + it("pr3a", "M004", "瓜子", "碟", 10, 1, "D02", "") + "]",
				"payments", "[{\"PayMentID\":\"pr3p\",\"BillID\":\"PR-3\",\"SubjectID\":\"001\",\"SubjectName\":\"现金\",\"PaySum\":\"10\",\"SumPaid\":\"10\"}]",
				"weixinFlag", "0", "isOpenCasher", "0", "IsFu", "0");
		assertTrue(slip("【结账】", "单号:PR-3").contains("瓜子     1.0 碟  10.0元"));
	}

	@Test
	public void barCodeStockChildMenuFlagAndTopUpSlips() throws Exception {
		order("109", "PR-5", "0", it("pr5a", "M005", "下午茶套餐", "套", 68, 1, "D01", "套餐"), it("pr5b", "M003", "拿铁", "杯", 0, 1, "D01", "子菜品 pr5a"));
		assertEquals(1, call("TableManager", "printMenuBarCode", "tableId", "109", "billId", "PR-5").getInt("code"));
		usb("【点餐请扫二维码】", "\u001dv0\u00009\u0000", "桌台:109"); // the QR picture: GS v 0, 57 bytes a row
		assertTrue(Till.call("action=InternetUsersTest&cmd=savePrint").contains("龙井茶"));
		slip("剩余数量", "龙井茶");
		assertTrue(Till.call("action=InternetUsersTest&cmd=itemPrint&itemTypeID=IT02").contains("牛奶"));
		slip("原料库存", "牛奶");

		File xml = new File(AppUtils.AppPath, "printlnInfo.xml");
		byte[] old = Files.readAllBytes(xml.toPath());
		try {
			Files.write(xml.toPath(), new String(old, "ISO-8859-1").replace("isPrintChildMenu flag=\"1\"", "isPrintChildMenu flag=\"0\"")
					.getBytes("ISO-8859-1"));
			assertEquals("0", call("DeviceManager", "isShowChildMenu").getString("data"));
		} finally {
			Files.write(xml.toPath(), old);
		}
		assertEquals("1", call("DeviceManager", "isShowChildMenu").getString("data"));

		String[] card = { "cardId", "8800002", "amount", "10" };
		assertEquals("1", call("BackStageManager", "credit", "payType", "0", "levelID", "L02", "cardName", "李四", "ChargePersonID", "U001",
				"ChargePerson", "店长", card[0], card[1], card[2], card[3]).getString("code"));
		assertTrue(slip("【会员充值】", "会员卡号:8800002").matches("(?s).*充值金额: +10\n.*"));
		call("BackStageManager", "pay", card); // the card's balance back as it was
	}

	@Test
	public void usbDepartmentsAndItemsWithoutOnePrintOnTheUsbPrinterWithItsDrawerAndCutter() throws Exception {
		String a = it("pr4a", "M008", "柠檬水", "杯", 12, 1, "D04", "");
		order("110", "PR-4", "1", a, it("pr4b", "M003", "拿铁", "杯", 28, 1, "D99", ""));
		usb("柠檬水(杯)", "牌号:110", "PRINT 1,1", "拿铁(杯)"); // no department: the USB label printer too
		call("BillManager", "backMenu", "billItem", a, "backNum", "1", "reason", "");
		usb("【退菜单-停做！】", "退菜:柠檬水1.0杯", "客人退菜！请停止做此菜！\n\u001dVB\u0000");

		send("PR-4", it("pr4c", "M001", "特级明前西湖龙井茶礼盒装大壶", "壶", 38, 1, "D01", ""));
		call("BillManager", "changePrice", "billItemId", "pr4c", "billId", "PR-4", "price", "0.00");
		DBUtils.execute("update sys_Setting set Content='USB' where Attribute='printerIp'", null);
		try {
			// the gift row on the 32-column USB slip: name and amount overflow, in column order
			assertEquals(1, call("BillManager", "payOrder", "bill", "{\"bill\":{\"BillID\":\"PR-4\",\"itemList\":[]}}").getInt("code"));
			usb("\n特级明前西湖龙井1.0 赠送(原价)\n茶礼盒装大壶0.00\n");
			assertEquals(1, call("BillManager", "retCheckOutOrder", "billId", "PR-4", "shouldPrice", "28", "receivePrice", "28", "realPrice", "28",
					"paymentList", "[{\"SubjectID\":\"001\",\"SubjectName\":\"现金\",\"PaySum\":\"28\"}]", "openCasher", "1", "isPrint", "0")
					.getInt("code"));
			usb("\u001bp\u0000");
		} finally {
			DBUtils.execute("update sys_Setting set Content='127.0.0.1' where Attribute='printerIp'", null);
		}
	}

	private static String it(String id, String menuId, String name, String unit, double price, double n, String depart, String remark) {
		return item(id, id.substring(0, 3).toUpperCase().replace("PR", "PR-"), menuId, price, n, ",\"MenuName\":\"" + name + "\",\"MenuUnitName\":\""
				+ unit + "\",\"DepartID\":\"" + depart + "\",\"SumOfConsume\":" + price * n + ",\"CreatePerson\":\"店长\",\"CreatePersonID\":\"U001\","
				+ "\"Remark\":\"" + remark + "\",\"CreateTime\":\"2030-01-01 12:00:00\"");
	}

	private static void order(String table, String billId, String print, String... items) throws Exception {
		open(table, billId, "T01", "0", "0");
		assertEquals(1, call("BillManager", "sendOrder", "billId", billId, "billItem_Entities", "[" + String.join(",", items) + "]", "hasItem",
				"0", "isPrintTrans", print, "isPrintPart", print, "isPrintTotal", print, "needInvoice", "0", "isWX", "0").getInt("code"));
	}

	/** The first network slip that holds all parts, font switches left out; waits up to 20 s for it. */
	private static String slip(String... parts) throws Exception {
		for (int i = 0; i < 200; i++) {
			File[] jobs = new File(AppUtils.AppPath, Till.PRINTER_DIR).listFiles();
			for (File f : jobs == null ? new File[0] : jobs) {
				String text = text(f);
				if (Arrays.stream(parts).allMatch(text::contains)) {
					return text;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no slip with " + Arrays.toString(parts));
	}

	private static void usb(String... parts) throws Exception {
		File out = new File(AppUtils.AppPath, "usbprinter.out");
		for (int i = 0; i < 200 && !(out.exists() && Arrays.stream(parts).allMatch(text(out)::contains)); i++) {
			Thread.sleep(100);
		}
		assertTrue(Arrays.toString(parts), Arrays.stream(parts).allMatch(text(out)::contains));
	}

	private static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK")).replaceAll("\u001d!.", "");
	}

	private static int count(String part) throws Exception {
		int n = 0;
		for (File f : new File(AppUtils.AppPath, Till.PRINTER_DIR).listFiles()) {
			n += text(f).contains(part) ? 1 : 0;
		}
		return n;
	}

	private static void waitDb(String countSql, int want) throws Exception {
		for (int i = 0; i < 100 && DBUtils.getInt(countSql) != want; i++) {
			Thread.sleep(100);
		}
		assertEquals(countSql, want, DBUtils.getInt(countSql));
	}
}
