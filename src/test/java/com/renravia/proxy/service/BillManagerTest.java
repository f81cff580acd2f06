/*
 * Exercises BillManager, InternetUsersTest and DataService calls that take orders on bills and
 * change their prices, discounts and rates. The calls go through the open, send and call helpers
 * of TableManagerTest, and the sums are read back with bill() and get(). Each test uses its own
 * bill and item ids (BM-1 to BM-3, GD-1), so tests sharing the one database don't collide.
 */
package com.renravia.proxy.service;

import static com.renravia.proxy.service.TableManagerTest.bill;
import static com.renravia.proxy.service.TableManagerTest.call;
import static com.renravia.proxy.service.TableManagerTest.get;
import static com.renravia.proxy.service.TableManagerTest.item;
import static com.renravia.proxy.service.TableManagerTest.open;
import static com.renravia.proxy.service.TableManagerTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import jvc.util.DBUtils;

import org.junit.BeforeClass;
import org.junit.Test;

/** Orders on bills opened for table 104 without taking it (changeState=0), and held bills. */
public class BillManagerTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void sendOrderSavesRecountsAndRefusesASentItem() throws Exception {
		open("104", "BM-1", "T01", "0", "0");
		assertEquals(1, send("BM-1", item("bm1a", "BM-1", "M001", 38, 2, ""), item("bm1b", "BM-1", "M004", 10, 1, "")).getInt("code"));
		// 2 x 38 + 1 x 10 = 86.
		assertEquals(86, bill("SumToPay", "BM-1"), 0.001);
		// an id already sent refuses the whole order
		assertEquals("bm1bbillItemId已存在", send("BM-1", item("bm1c", "BM-1", "M003", 28, 1, ""), item("bm1b", "BM-1", "M004", 10, 1, ""))
				.getString("message"));
		// bm1c was new, but its order also carried bm1b, which had already been sent, so nothing
		// from that order was saved.
		assertFalse(DBUtils.exists("select * from bi_BillItem where BillItemID='bm1c'", null));

		assertEquals(2, call("InternetUsersTest", "queryBillitem", "billId", "BM-1").getJSONArray("data").length());
		assertEquals(2, call("InternetUsersTest", "obtainSendOrder", "BillID", "BM-1").getJSONObject("data").getJSONArray("itemlist").length());
		assertEquals(86, call("BillManager", "queryBill", "billId", "BM-1").getJSONObject("data").getDouble("SumOfConsume"), 0.001);
		assertTrue(call("BillManager", "obtainAllBill").toString().contains("\"BM-1\""));
		// getOrderFoodData answers a known bill with code 1 and an unknown id with code 2.
		assertEquals(1, call("DataService", "getOrderFoodData", "billId", "BM-1").getInt("code"));
		assertEquals(2, call("DataService", "getOrderFoodData", "billId", "NOPE").getInt("code"));
	}

	@Test
	public void discountsPricesRatesAndNumbersAreRecounted() throws Exception {
		open("104", "BM-2", "T01", "0", "0");
		send("BM-2", item("bm2a", "BM-2", "M001", 38, 2, ""), item("bm2b", "BM-2", "M004", 10, 1, ""), item("bm2c", "BM-2", "M003", 28, 1, ""));
		call("BillManager", "singleDiscountMenu", "billItemId", "bm2a", "billId", "BM-2", "rate", "0.8");
		call("BillManager", "billDiscount", "billId", "BM-2", "rate", "0.9", "userId", "U001", "userName", "店长");
		// bm2a: 2 x 38 = 76 at its own 0.8, so 15.2 off. The bill's 0.9 applies only to the
		// others: 10 gives 1 off and 28 gives 2.8 off. That is 19 off in all.
		assertEquals(15.2 + 1 + 2.8, bill("SumForDiscount", "BM-2"), 0.001); // the item's own rate wins
		call("BillManager", "changeServerRate", "billId", "BM-2", "rate", "0.1");
		// 114 consumed less 19 discount is 95; a 10 % service rate on 95 is 9.5, so 104.5 is due.
		assertEquals(114 - 19 + 9.5, bill("SumToPay", "BM-2"), 0.001); // service on the discounted sum
		call("BillManager", "changeServiceRate", "billId", "BM-2", "rate", "0.05");
		// A price of 0.00 sets IsSentMenu to 1 on that item.
		call("BillManager", "changePrice", "billItemId", "bm2b", "billId", "BM-2", "price", "0.00");
		assertEquals("1", get("select IsSentMenu from bi_BillItem where BillItemID='bm2b'"));
		call("BillManager", "changePrice", "billItemId", "bm2c", "billId", "BM-2", "price", "30");
		call("BillManager", "updateNum", "billItemID", "bm2c", "amountOrder", "3");
		// 76 for bm2a, 0 for bm2b and 3 x 30 = 90 for bm2c give 166. The discount is 15.2 + 9 =
		// 24.2, and service is 5 % of 166 - 24.2 = 141.8, which is 7.09.
		assertEquals(166, bill("SumOfConsume", "BM-2"), 0.001);
		assertEquals(7.09, bill("SumOfService", "BM-2"), 0.001);
		assertEquals(166 - 24.2 + 7.09, bill("SumToPay", "BM-2"), 0.001);
	}

	@Test
	public void backMenuCancelsAndRefusesASetChild() throws Exception {
		open("104", "BM-3", "T01", "0", "0");
		String child = item("bm3s1", "BM-3", "M001", 38, 1, ",\"MenuSetID\":\"M005\",\"Remark\":\"子菜品 bm3s\"");
		send("BM-3", item("bm3a", "BM-3", "M001", 38, 2, ",\"DepartID\":\"D01\""),
				item("bm3s", "BM-3", "M005", 68, 1, ",\"MenuSetID\":\"M005\",\"Remark\":\"套餐\""), child);
		// 2 x 38 + 68 for the set gives 144; the set's child row bm3s1 adds nothing to the sum.
		assertEquals(144, bill("SumOfConsume", "BM-3"), 0.001);
		// Sending back 1 of bm3a's 2 takes 38 off (144 to 106) and stores the reason on the row
		// with AmountCancel 1.
		call("BillManager", "backMenu", "billItem", item("bm3a", "BM-3", "M001", 38, 2, ""), "backNum", "1", "reason", "太慢");
		assertEquals("太慢", get("select Remark from bi_BillItem where BillItemID='bm3a' and AmountCancel=1"));
		assertEquals(106, bill("SumOfConsume", "BM-3"), 0.001);
		// The set's child row is refused with the child-item message.
		assertEquals("退菜失败，套餐子菜品不允许退菜", call("BillManager", "backMenu", "billItem", child, "backNum", "1").getString("message"));

		// hurryMenu succeeds for a known BillItemID and gives code 0 for an entity that only names
		// an unknown BillID.
		assertEquals(1, call("BillManager", "hurryMenu", "hurryMenuJson", "[{\"itemEntity\":{\"BillItemID\":\"bm3a\"}}]").getInt("code"));
		assertEquals(0, call("BillManager", "hurryMenu", "hurryMenuJson", "[{\"itemEntity\":{\"BillID\":\"NOPE\"}}]").getInt("code"));
	}

	@Test
	public void heldBillsAreListedReplacedAndCancelled() throws Exception {
		// The bill is saved in state 4, and its items are stored with IsPrinted 3.
		String bill = "{\"BillID\":\"GD-1\",\"IsCheckOuting\":4}";
		call("InternetUsersTest", "setAreCancelled", "bill", bill, "billItems", "[" + item("gd1a", "GD-1", "M001", 38, 2, "") + "]");
		assertEquals("3", get("select IsPrinted from bi_BillItem where BillItemID='gd1a'"));
		assertTrue(call("InternetUsersTest", "queryAreCancelled").toString().contains("\"GD-1\""));
		// Saving GD-1 again replaces its items: only gd1b is left.
		call("InternetUsersTest", "setAreCancelled", "bill", bill, "billItems", "[" + item("gd1b", "GD-1", "M003", 28, 1, "") + "]");
		assertEquals("gd1b", get("select group_concat(BillItemID) from bi_BillItem where BillID='GD-1'"));

		// Cancelling deletes the held bill's items; a second cancel of the same bill gives code 0.
		assertEquals(1, call("InternetUsersTest", "cancelAreCancelled", "billId", "GD-1").getInt("code"));
		assertFalse(DBUtils.exists("select * from bi_BillItem where BillID='GD-1'", null));
		assertEquals(0, call("InternetUsersTest", "cancelAreCancelled", "billId", "GD-1").getInt("code"));
	}
}
