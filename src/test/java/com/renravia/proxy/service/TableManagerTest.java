/*
 * Drives table and booking commands through Till's query-string entry point, then reads the
 * results back from the database with plain SQL. The helpers call, tm, open and send build the
 * query string, and item builds one bill line as JSON. The helpers get, bill and table read single
 * values back for the asserts. Each test opens fixed bill ids on tables of its own, but the counts
 * and the seeded bookings come from the shared fixture.
 */
package com.renravia.proxy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.net.URLEncoder;
import java.util.Map;

import jvc.util.DBUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tables and bookings through the running till, on tables 101-104, V01 and V02. */
public class TableManagerTest {

	/**
	 * Runs once before any test, so Till is bound before the first helper sends anything through
	 * it.
	 */
	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	/** action, cmd, then name/value pairs. */
	static JSONObject call(String action, String cmd, String... kv) throws Exception {
		// Only the values are URL-encoded; action, cmd and the names go in raw, so they must
		// already be query-safe.
		StringBuilder q = new StringBuilder("action=" + action + "&cmd=" + cmd);
		// kv is read in pairs, e.g. {"num","5"} appends "&num=5"; an odd count throws at kv[i +
		// 1].
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return Till.json(q.toString());
	}

	private static JSONObject tm(String cmd, String... kv) throws Exception {
		return call("TableManager", cmd, kv);
	}

	static JSONObject open(String tableId, String billId, String type, String changeState, String isBook) throws Exception {
		// The user is always U001, tableName repeats tableId and peopleCount is 2; only
		// changeState and isBook vary per test.
		return call("TableManager", "openTable", "userID", "U001", "userName", "店长", "billId", billId, "tableId", tableId,
				"tableName", tableId, "peopleCount", "2", "tableTypeId", type, "changeState", changeState, "isBook", isBook);
	}

	static JSONObject send(String billId, String... items) throws Exception {
		// items are raw JSON object strings, joined into one array; every print and invoice flag
		// is off.
		return call("BillManager", "sendOrder", "billId", billId, "billItem_Entities", "[" + String.join(",", items) + "]",
				"hasItem", "1", "isPrintTrans", "0", "isPrintPart", "0", "isPrintTotal", "0", "needInvoice", "0", "isWX", "0");
	}

	static String item(String id, String billId, String menuId, double price, double amount, String extra) {
		// extra is appended verbatim after AmountCancel, so a non-empty value must begin with a
		// comma; doubles print as e.g. 28.0.
		return "{\"BillItemID\":\"" + id + "\",\"BillID\":\"" + billId + "\",\"MenuID\":\"" + menuId + "\",\"MenuPrice\":" + price
				+ ",\"AmountOrder\":" + amount + ",\"AmountCancel\":0" + extra + "}";
	}

	static String get(String sql) {
		return DBUtils.getString(sql);
	}

	static double bill(String column, String billId) {
		// Reads a numeric bill column as text and parses it, so the asserts compare with a delta.
		return Double.parseDouble(get("select " + column + " from bi_Bill where BillID='" + billId + "'"));
	}

	static String table(String column, String tableId) {
		return get("select " + column + " from tb_Table where TableId='" + tableId + "'");
	}

	@Test
	public void openTableMakesABusyTableTheListsShow() throws Exception {
		// A code of 1 means the call succeeded; the three opens that follow each fail for a
		// different reason.
		assertEquals(1, open("104", "TM-1", "T01", "1", "0").getInt("code"));
		assertEquals("TM-1", table("BillID", "104"));
		assertTrue(open("999", "TM-X", "T01", "1", "0").getString("message").startsWith("开台失败"));
		assertEquals("开台失败，台桌属性为空", open("104", "TM-X", "NOPE", "1", "0").getString("message"));
		assertEquals("开台失败，更新预定台桌失败", open("104", "TM-X", "T01", "1", "1").getString("message")); // no booking
		// None of the failed opens created the bill, and the next line checks that table 104 still
		// points at TM-1.
		assertFalse(DBUtils.exists("select * from bi_Bill where BillID='TM-X'", null));
		assertEquals("TM-1", table("BillID", "104"));

		assertEquals(2, tm("obtainTableArea").getJSONArray("data").length());
		assertTrue(tm("obtainBill", "TableState", "1", "TableAreaId", "A01").toString().contains("\"TM-1\""));
		assertTrue(tm("obtainFoundStateTable").toString().contains("\"TM-1\""));
		tm("changePeopleCount", "billId", "TM-1", "num", "5");
		assertEquals(5, bill("PeopleCount", "TM-1"), 0);
		JSONObject load = tm("getTableLoad").getJSONObject("data");
		// Compared with a live count rather than a constant, because other tests' busy tables also
		// count toward useCount.
		assertEquals(DBUtils.getInt("select count(*) from tb_Table where TableState='1'"), load.getInt("useCount"));

		// an empty bill goes with its table
		assertEquals(1, tm("cleanTable", "tableId", "104").getInt("code"));
		// State 0 is a free table. The bill has no items, so cleaning removes it as well.
		assertEquals("0", table("TableState", "104"));
		assertFalse(DBUtils.exists("select * from bi_Bill where BillID='TM-1'", null));
	}

	@Test
	public void changeNumberTableAndItemsKeepTheMoney() throws Exception {
		open("102", "TM-A", "T01", "1", "0");
		// 3 × 28 + 1 × 10 = 94 before the change.
		send("TM-A", item("tma1", "TM-A", "M003", 28, 3, ""), item("tma2", "TM-A", "M004", 10, 1, ""));
		tm("changeNumber", "list", "[{\"itemEntity\":" + item("tma1", "TM-A", "M003", 28, 3, "") + ",\"num\":2}]");
		// After tma1 drops to 2: 2 × 28 + 10 = 66.
		assertEquals(66, bill("SumOfConsume", "TM-A"), 0.001);

		assertEquals(1, tm("changeTable", "bill", "{\"BillID\":\"TM-A\"}", "newTable", "{\"TableId\":\"103\"}").getInt("code"));
		assertEquals("TM-A", table("BillID", "103"));

		// one of the two lattes and the seeds move to a new bill on 102
		open("102", "TM-B", "T01", "1", "0");
		// Moves 1 of tma1's 2 and all of tma2 to TM-B: TM-A keeps 1 × 28 = 28, and TM-B gets 28 +
		// 10 = 38.
		tm("changeMenusTable", "bill", "{\"BillID\":\"TM-B\",\"TableID\":\"102\"}", "list", "[{\"itemEntity\":"
				+ item("tma1", "TM-A", "M003", 28, 2, "") + ",\"num\":1},{\"itemEntity\":" + item("tma2", "TM-A", "M004", 10, 1, "") + ",\"num\":1}]");
		// The remaining line keeps its id with the amount reduced; the moved latte is a new line
		// on TM-B.
		assertEquals("1.0", get("select AmountOrder from bi_BillItem where BillItemID='tma1'"));
		assertEquals("1.0", get("select AmountOrder from bi_BillItem where BillID='TM-B' and MenuID='M003'"));
		assertEquals(28, bill("SumOfConsume", "TM-A"), 0.001);
		assertEquals(38, bill("SumOfConsume", "TM-B"), 0.001);
		// Code 0, because table 102 now holds TM-B, so TM-A cannot move onto it.
		assertEquals(0, tm("changeTable", "bill", "{\"BillID\":\"TM-A\"}", "newTable", "{\"TableId\":\"102\"}").getInt("code"));
	}

	@Test
	public void copyMergeAndClean() throws Exception {
		open("101", "TM-M", "T01", "1", "0");
		send("TM-M", item("tmm1", "TM-M", "M001", 38, 1, ""));
		// The copy gets a bill id the server makes up, so it is read back through table V01.
		tm("copyTable", "userId", "U001", "userName", "店长", "billId", "TM-M", "tableList", "[{\"TableId\":\"V01\"}]");
		String copy = table("BillID", "V01");
		assertEquals(41.8, bill("SumToPay", copy), 0.001); // 38 and the room's 10% service

		// Merging folds the copy into TM-M: 38 + 38 = 76, 2 + 2 = 4 people, and the copied bill
		// row is deleted.
		assertEquals(1, tm("mergeTable", "bill", "{\"BillID\":\"TM-M\"}", "tableList", "[{\"TableId\":\"V01\"}]").getInt("code"));
		assertEquals("TM-M", table("BillID", "V01"));
		assertFalse(DBUtils.exists("select * from bi_Bill where BillID='" + copy + "'", null));
		assertEquals(76, bill("SumOfConsume", "TM-M"), 0.001);
		assertEquals(4, bill("PeopleCount", "TM-M"), 0);

		assertEquals(0, tm("cleanTable", "tableId", "101").getInt("code")); // items not paid
		assertEquals(1, tm("cleanTable", "tableId", "V01").getInt("code"));
		assertEquals("0", table("TableState", "V01"));
	}

	@Test
	public void bookedRoomOpensAndTheBookingIsCancelled() throws Exception {
		// Booking B001 comes from the fixture and must be listed before the room opens against it.
		assertTrue(call("BookManager", "selectBook").toString().contains("\"B001\""));
		assertEquals(1, open("V02", "TM-V", "T02", "1", "1").getInt("code"));
		assertEquals("1", get("select Status from bk_Book where BookID='B001'"));
		boolean opened = false; // the upload loop tells the cloud, so the next sync keeps it
		// Polls up to 100 times, 100 ms apart (about 10 s), because the upload happens in the
		// background.
		for (int i = 0; i < 100 && !opened; i++, Thread.sleep(100)) {
			opened = Till.cloud.getUploads().toString().contains("{\"BookID\":\"B001\",\"Status\":\"1\"");
		}
		assertTrue(opened);

		call("BookManager", "cancelBook", "bookId", "B001");
		assertEquals("2", get("select Status from bk_Book where BookID='B001'"));
		boolean told = false;
		// No polling here, so the cancel's upload must already be recorded when cancelBook
		// returns.
		for (Map<String, String> up : Till.cloud.getUploads()) {
			told |= "bookUpload".equals(up.get("cmd")) && up.get("statusArray").contains("\"BookID\":\"B001\",\"Status\":\"2\"");
		}
		assertTrue(told);
		// Its result is not checked; this only frees V02 for the new reservation.
		tm("cleanTable", "tableId", "V02");

		JSONObject reserve = call("BookManager", "AddReserve", "tableId", "V02", "customerName", "钱女士").getJSONObject("data");
		assertEquals("钱女士", reserve.getString("CustomerName"));
		boolean listed = false;
		for (Object book : call("BookManager", "selectBook").getJSONArray("data")) {
			// similar compares JSON content, so some listed entry must match the returned
			// reservation field for field.
			listed |= reserve.similar(book);
		}
		assertTrue(listed);
	}
}
