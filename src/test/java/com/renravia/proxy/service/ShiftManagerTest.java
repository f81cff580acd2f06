/*
 * Tests cashier U002's shift handover. Each test first calls freshShift so that it starts on an
 * empty shift. Bills are opened, ordered without slips and paid through the package-level helpers
 * order and pay. The totals are then checked in the shift queries, the bi_Shift and bi_Bill rows,
 * the handover slip and, after upload, the cloud's shift query. The helpers cash, order, pay,
 * lines, upload and slip are also used by other tests in the package, so changing their parameters
 * or timeouts affects those tests too.
 */
package com.renravia.proxy.service;

import static com.renravia.proxy.service.TableManagerTest.call;
import static com.renravia.proxy.service.TableManagerTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDateTime;

import jvc.util.AppUtils;
import jvc.util.DBUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Shifts of cashier U002: bills SH-* on tables 111 and 112. */
public class ShiftManagerTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void shiftSumsByPaymentSubjectWithServiceRoundingAndReturnsThenHandsOver() throws Exception {
		String shiftId = freshShift();
		// The tea is 2×20; returning one leaves 20 + 10 = 30 of goods on SH-1.
		String tea = item("sh1a", "SH-1", "SHM1", 20, 2, ",\"MenuName\":\"班茶\",\"MenuTypeID\":\"MT01\"");
		order("111", "SH-1", tea, item("sh1b", "SH-1", "SHM2", 10, 1, ",\"MenuName\":\"班点\",\"MenuTypeID\":\"MT03\""));
		call("BillManager", "backMenu", "billItem", tea, "backNum", "1", "reason", "慢");
		// A 0.1 service rate on 30 adds 3, which is why 33 is both due and paid.
		call("BillManager", "changeServiceRate", "billId", "SH-1", "rate", "0.1");
		pay("SH-1", "33", "33", cash("50")); // 30 + 3 service, 17 change
		order("112", "SH-2", item("sh2a", "SH-2", "SHM1", 20, 1, ",\"MenuName\":\"班茶\",\"MenuTypeID\":\"MT01\""));
		// SH-2 owes 20 but 19 is taken (4 cash + 15 card), so the bill is paid in full with 1
		// rounded off.
		pay("SH-2", "20", "19", cash("4") + ",{\"SubjectID\":\"002\",\"SubjectName\":\"银联卡\",\"PaySum\":\"15\"}"); // 1 rounded off

		JSONArray subjects = call("ShiftManager", "queryShift1", "UserID", "U002").getJSONObject("data").getJSONArray("payment");
		// Cash counts 2 payments for 37.0: 33 from SH-1 (the 50 tendered less 17 change) plus 4
		// from SH-2.
		assertEquals("001 2 37.0 002 1 15.0", rows(subjects, "SubjectID", "SumCount", "SumPaid"));
		JSONObject cy = call("BillManager", "queryCYShift", "UserID", "U002").getJSONObject("data");
		assertEquals(2, cy.getJSONArray("bill").length());
		assertEquals("001 37.0 2 002 15.0 1", rows(cy.getJSONArray("shiftPayment"), "subjectID", "SumPaid", "billCount"));
		// Three rows are expected here, the same number the handover stores as PaymentCount.
		assertEquals(3, call("ShiftManager", "queryShift", "UserID", "U002").getJSONObject("data").getJSONArray("payment").length());

		JSONObject done = call("ShiftManager", "shift", "UserID", "U002", "payWay", "1", "billList", "1");
		assertEquals(shiftId, done.getJSONObject("data").getString("shiftId"));
		// The row is joined with SQL `||` into one string: consume 30 + 20 = 50, service 3, paid
		// 33 + 19 = 52, 2 bills and 3 payments.
		assertEquals("1|50.0|3.0|52.0|2|3", DBUtils.getString("select IsArchived||'|'||SumOfConsume||'|'||SumOfService||'|'||SumPaid||'|'"
				+ "||BillCount||'|'||PaymentCount from bi_Shift where ShiftID='" + shiftId + "'"));
		assertEquals(2, DBUtils.getInt("select count(*) from bi_Bill where IsArchived=1 and ShiftID='" + shiftId + "'"));
		String slip = slip("【收银交班】", "收银员:U002", "班茶");
		lines(slip, "现金\\(2\\) +52\\.00", "总金额 +52\\.00", "班茶 +2", "班点 +1");
		// After handover the old shift's payments no longer show, and the next login opens a shift
		// with a new id.
		assertEquals(0, call("ShiftManager", "queryShift1", "UserID", "U002").getJSONObject("data").getJSONArray("payment").length());
		assertNotEquals(shiftId, freshShift());

		// the cloud's shift query, from the uploaded bills, and its slip printed again
		upload("SH-1");
		upload("SH-2");
		String day = LocalDateTime.now().minusHours(4).toLocalDate().toString();
		JSONObject shift = null;
		for (Object o : call("BackStageManager", "queryShift", "startTime", day, "endTime", day).getJSONArray("data")) {
			// Keeps the last row whose ShiftID matches. If none matches, shift stays null and the
			// next line throws.
			shift = shiftId.equals(((JSONObject) o).getString("ShiftID")) ? (JSONObject) o : shift;
		}
		assertEquals("52.00 2 3", shift.getString("SumPaid") + " " + shift.getInt("BillCount") + " " + shift.getInt("PaymentCount"));
		assertEquals(1, call("BackStageManager", "printOneShift", "shift", shift.toString()).getInt("code"));
		// printOneShift prints from the cloud's row, so this slip shows the same 52.00 and 2
		// bills.
		lines(slip("【班次】", "班次:" + shiftId), "实收金额: +52\\.00", "账单数: +2");
	}

	@Test
	public void cyHandOverAndStockThroughInternetUsersTest() throws Exception {
		String shiftId = freshShift();
		order("111", "SH-3", item("sh3a", "SH-3", "M002", 48, 1, ",\"MenuName\":\"普洱茶\",\"MenuUnitName\":\"壶\""));
		pay("SH-3", "48", "48", cash("48"));

		// The CY handover returns per-subject lines as name/value pairs and the goods sold as
		// rc_List.
		JSONObject cy = call("InternetUsersTest", "obtainNextCYShift", "UserID", "U002", "payWay", "1", "billList", "1");
		assertEquals("现金(1) 48.0", rows(cy.getJSONArray("list1"), "name", "value"));
		assertEquals("M002 1", rows(cy.getJSONArray("rc_List"), "menuId", "amountOrder"));
		assertEquals(shiftId, DBUtils.getString("select ShiftID from bi_Bill where BillID='SH-3' and IsArchived=1"));
		// The bill is already archived under the shift, but the shift itself stays open until
		// obtainNextShift.
		assertEquals(0, DBUtils.getInt("select IsArchived from bi_Shift where ShiftID='" + shiftId + "'"));
		slip("【收银交班】", "收银员:U002", "现金(1)", "48.00");

		assertTrue(call("InternetUsersTest", "searchInventory").getJSONArray("data").toString().contains("\"menuId\":\"M002\""));
		assertTrue(new JSONArray(Till.call("action=InternetUsersTest&cmd=savePrint")).toString().contains("普洱茶"));
		// itemPrint with item type IT01 returns the raw materials, including I002, and prints the
		// 原料库存 slip.
		assertTrue(new JSONArray(Till.call("action=InternetUsersTest&cmd=itemPrint&itemTypeID=IT01")).toString().contains("\"itemID\":\"I002\""));
		slip("剩余数量", "普洱茶");
		slip("原料库存", "普洱茶叶");

		assertEquals("1", call("InternetUsersTest", "obtainNextShift", "UserID", "U002").getString("code"));
		assertEquals(1, DBUtils.getInt("select IsArchived from bi_Shift where ShiftID='" + shiftId + "'"));
	}

	@Test
	public void cyHandOverWithoutBillsEndsItsTransaction() throws Exception {
		freshShift();
		// the request's connection stays open, so its server thread lives on
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", Till.PORT)) {
			s.getOutputStream().write("GET /?action=InternetUsersTest&cmd=obtainNextCYShift&UserID=U002 HTTP/1.1\r\nHost: till\r\n\r\n"
					.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			// Reading some reply first makes sure the handover has been answered before the timing
			// starts.
			assertTrue(s.getInputStream().read(new byte[4096]) > 0);
			long start = System.currentTimeMillis();
			assertEquals(1, Till.json("action=App&cmd=isInit").getInt("code"));
			// If the held connection blocked other requests, isInit would take longer than the
			// 2000 ms allowed here.
			assertTrue(System.currentTimeMillis() - start < 2000);
		}
	}

	/**
	 * Logs in (a shift takes the bills checked out without one), hands over, logs in again: a new shift with no bills (a
	 * shift's number is its second).
	 */
	private static String freshShift() throws Exception {
		// A one-second pause comes before each login but not before the shift call, so two shifts
		// never get the same second as their number.
		for (String cmd : new String[] { "userLogin", "shift", "userLogin" }) {
			Thread.sleep(cmd.equals("shift") ? 0 : 1000);
			// One parameter list serves both commands, giving the user under both userId and
			// UserID.
			assertEquals(1, call(cmd.equals("shift") ? "ShiftManager" : "UserManager", cmd, "userId", "U002", "UserID", "U002", "Password",
					"1111").getInt("code"));
		}
		// The open, unarchived shift of U002 is the one the second login created.
		return DBUtils.getString("select ShiftID from bi_Shift where ShiftPersonID='U002' and IsArchived=0");
	}

	static String cash(String sum) {
		return "{\"SubjectID\":\"001\",\"SubjectName\":\"现金\",\"PaySum\":\"" + sum + "\"}";
	}

	static void order(String table, String billId, String... items) throws Exception {
		// Each table is opened as U002, so the bill belongs to that cashier's shift.
		assertEquals(1, call("TableManager", "openTable", "userID", "U002", "userName", "收银员", "billId", billId, "tableId", table, "tableName",
				table, "peopleCount", "2", "tableTypeId", "T01", "changeState", "1", "isBook", "0").getInt("code"));
		// All print flags are 0, so ordering leaves no slips among the printer's job files.
		assertEquals(1, call("BillManager", "sendOrder", "billId", billId, "billItem_Entities", "[" + String.join(",", items) + "]", "hasItem",
				"0", "isPrintTrans", "0", "isPrintPart", "0", "isPrintTotal", "0", "needInvoice", "0", "isWX", "0").getInt("code"));
	}

	static void pay(String billId, String should, String real, String payments) throws Exception {
		// receivePrice is 0, and openCasher and isPrint are 0, so checkout neither opens the
		// drawer nor prints a receipt.
		assertEquals(1, call("BillManager", "retCheckOutOrder", "billId", billId, "shouldPrice", should, "receivePrice", "0", "realPrice", real,
				"paymentList", "[" + payments + "]", "openCasher", "0", "isPrint", "0").getInt("code"));
	}

	/** The rows' fields, space separated. */
	private static String rows(JSONArray rows, String... fields) {
		StringBuilder s = new StringBuilder();
		for (Object o : rows) {
			for (String f : fields) {
				// Each field is appended with a leading space and trimmed at the end. For example,
				// two payment rows give "001 2 37.0 002 1 15.0". JSONObject.get throws if a field
				// is missing.
				s.append(' ').append(((JSONObject) o).get(f));
			}
		}
		return s.toString().trim();
	}

	/** Each pattern matches a whole line of the slip. */
	static void lines(String slip, String... patterns) {
		for (String p : patterns) {
			// Patterns are regular expressions, so callers escape dots and parentheses. `(?m)`
			// makes ^ and $ match at each line of the slip.
			assertTrue(p + " in\n" + slip, java.util.regex.Pattern.compile("(?m)^" + p + "$").matcher(slip).find());
		}
	}

	/** Waits up to 30 s for the bill's upload to the cloud. */
	static void upload(String billId) throws Exception {
		// Gives up after 300 tries of 100 ms without failing. A missing upload shows up later in
		// the assertions on the cloud's data.
		for (int i = 0; i < 300 && !Till.cloud.getUploads().toString().contains("\"BillID\":\"" + billId + "\""); i++) {
			Thread.sleep(100);
		}
	}

	/** The first network slip (GBK, font switches left out) holding all parts; waits up to 20 s. */
	static String slip(String... parts) throws Exception {
		for (int i = 0; i < 200; i++) {
			// listFiles returns null while the job folder does not exist yet, which counts as no
			// slips.
			File[] jobs = new File(AppUtils.AppPath, Till.PRINTER_DIR).listFiles();
			for (File f : jobs == null ? new File[0] : jobs) {
				// Removing each GS ! command with its one size byte lets a text part match even
				// when it spans a font change.
				String text = new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK")).replaceAll("\u001d!.", "");
				if (java.util.Arrays.stream(parts).allMatch(text::contains)) {
					return text;
				}
			}
			Thread.sleep(100);
		}
		// Reached after 200 rounds of 100 ms, about 20 s, without any single file holding every
		// part.
		throw new AssertionError("no slip with " + String.join(", ", parts));
	}
}
