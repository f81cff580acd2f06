/*
 * Pays bills through the running till and checks the stored payments, table states, member cards
 * and coupons in the cloud, and the bills the upload loop sends. Helpers build the requests:
 * openBill opens and orders a bill, checkOut and consume are the two ways to pay, and pay makes
 * one payment row; paid, card and uploaded read the results back. The class setup logs U001 in, so
 * a shift is open for bills charged to U001. Card balances and points are read before and compared
 * after, because tests share cards.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jvc.util.AppUtils;
import jvc.util.DBUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Paying bills W6-* on tables 105-108 (each opened with 2 x 38 and 1 x 10, 86 due): BillManager,
 * CousumptionInterface, InternetUsersTest's reversal and returns, BackStageManager; and the upload.
 */
public class PayingTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
		// Logging in opens U001's shift, which consume relies on when it charges bills to U001.
		Till.call("action=UserManager&cmd=userLogin&userId=U001&Password=123456"); // U001's shift
	}

	private static void openBill(String tableId, String id) throws Exception {
		open(tableId, id, "T01", "1", "0");
		// 2 x 38 + 1 x 10 = 86 due.
		send(id, item(id + "a", id, "M001", 38, 2, ",\"MenuName\":\"龙井茶\""), item(id + "b", id, "M004", 10, 1, ",\"MenuName\":\"瓜子\""));
	}

	private static JSONObject checkOut(String id, double should, double received, double real, String... pays) throws Exception {
		// The amounts go as doubles turned into text (86 becomes "86.0"). The payments are joined
		// into one JSON array. openCasher and isPrint are 0, so the call neither opens the drawer
		// nor prints.
		return call("BillManager", "retCheckOutOrder", "billId", id, "shouldPrice", should + "", "receivePrice", received + "", "realPrice",
				real + "", "paymentList", "[" + String.join(",", pays) + "]", "openCasher", "0", "isPrint", "0");
	}

	private static String pay(String subject, double sum) {
		// nanoTime makes each PayMentID different, so several payments of one subject in one test
		// don't clash.
		return "{\"PayMentID\":\"" + subject + System.nanoTime() + "\",\"SubjectID\":\"" + subject + "\",\"PaySum\":\"" + sum
				+ "\",\"SumPaid\":\"" + sum + "\"}";
	}

	/** The till's bill checked out by U001 for due, with payments (null: none) and name/value extras ("bill.X" sets the bill's X). */
	private static JSONObject consume(String id, double due, String pays, String... extra) throws Exception {
		// Starts from the bill exactly as queryBill answers it, then marks it checked out for due,
		// paid in full and charged to U001.
		JSONObject bill = call("BillManager", "queryBill", "billId", id).getJSONObject("data");
		bill.put("IsCheckOuting", 2).put("SumToPay", due).put("SumPaid", due).put("ChargePerson", "U001").put("ChargePersonID", "U001");
		List<String> kv = new ArrayList<String>(Arrays.asList("userId", "U001", "IsFu", "0", "billItems",
				call("InternetUsersTest", "queryBillitem", "billId", id).getJSONArray("data").toString()));
		if (pays != null) {
			// Every "{" becomes "{"BillID":..., which works only because each row from pay() is
			// one flat object with a single opening brace.
			kv.addAll(Arrays.asList("payments", "[" + pays.replace("{", "{\"BillID\":\"" + id + "\",") + "]"));
		}
		// Extras come in name/value pairs. "bill.X" sets field X on the bill JSON. A null value,
		// as in the account array, makes org.json's put remove that key, so the bill goes without
		// it.
		for (int i = 0; i < extra.length; i += 2) {
			if (extra[i].startsWith("bill.")) {
				bill.put(extra[i].substring(5), extra[i + 1]);
			} else {
				kv.addAll(Arrays.asList(extra[i], extra[i + 1]));
			}
		}
		// The bill is added last, after the extras have changed it.
		kv.addAll(Arrays.asList("bill", bill.toString()));
		return call("CousumptionInterface", "consumptions", kv.toArray(new String[0]));
	}

	/** IsCheckOuting of the bill's last upload to the cloud, waiting up to 30 s for the given state. */
	private static int uploaded(String id, int state) throws Exception {
		int last = -1;
		// Up to 300 passes with 100 ms between them, about 30 s. Each pass keeps the state of the
		// last billUpload in the list that names the bill. -1 means no upload of the bill was
		// seen.
		for (int i = 0; i < 300 && last != state; i++, Thread.sleep(100)) {
			for (Map<String, String> up : Till.cloud.getUploads()) {
				if ("billUpload".equals(up.get("cmd")) && up.get("billArray").contains("\"BillID\":\"" + id + "\"")) {
					// Only the first bill of the uploaded array is read.
					last = new JSONArray(up.get("billArray")).getJSONObject(0).getInt("IsCheckOuting");
				}
			}
		}
		return last;
	}

	private static double paid(String id, String subject) {
		// total() gives 0.0 when there are no rows, so parseDouble gets a number; a null subject
		// sums every subject.
		return Double.parseDouble(get("select total(SumPaid) from bi_BillPayment where BillID='" + id + "'"
				+ (subject == null ? "" : " and SubjectID='" + subject + "'")));
	}

	private static double card(String field, String cardId) throws Exception {
		// Reads one field of the card as the cloud reports it.
		return call("BackStageManager", "queryCardStatus", "cardId", cardId).getJSONObject("data").getDouble(field);
	}

	@Test
	public void payCancelAndCheckOutInCashGivesChangeFreesTheTableAndUploads() throws Exception {
		openBill("105", "W6-1");
		String bill = "{\"bill\":{\"BillID\":\"W6-1\",\"itemList\":[]}}";
		// payOrder puts the bill into paying, and cancelPayOrder returns it to 0.
		assertEquals(1, call("BillManager", "payOrder", "bill", bill).getInt("code"));
		assertEquals(1, call("BillManager", "cancelPayOrder", "bill", "{\"BillID\":\"W6-1\"}").getInt("code"));
		assertEquals(0, bill("IsCheckOuting", "W6-1"), 0);

		// 100 received for 86 gives 14 change, and the cash payment is stored as 86, not 100.
		assertEquals(14, checkOut("W6-1", 86, 100, 86, pay("001", 100)).getDouble("cashBack"), 0.001);
		assertEquals(2, bill("IsCheckOuting", "W6-1"), 0);
		assertEquals(14, bill("SumOfCashBack", "W6-1"), 0.001);
		assertEquals(86, paid("W6-1", "001"), 0.001);
		// Checking out frees table 105 (TableState 0).
		assertEquals("0", get("select TableState from tb_Table where TableId='105'"));
		// Paying the same bill again is refused with the already-checked-out message.
		assertEquals("账单已结账", checkOut("W6-1", 86, 86, 86, pay("001", 86)).getString("message"));
		// The upload loop is expected to send the bill in state 2.
		assertEquals(2, uploaded("W6-1", 2)); // the upload loop sends checked-out bills
	}

	@Test
	public void twoPaymentsKeepTheCardTakeChangeFromCashAndTooLittleIsRefused() throws Exception {
		openBill("106", "W6-2");
		// 50 received for 86 due is refused, and the bill stays in state 0.
		assertEquals("支付金额不足", checkOut("W6-2", 86, 50, 86, pay("001", 50)).getString("message"));
		assertEquals(0, bill("IsCheckOuting", "W6-2"), 0);
		// 85 is paid for 86 due, so 1 is taken off as ReduceMantissa. 20 by card and 70 in cash
		// make 90, so the 5 change comes out of the cash: cash keeps 65 and the card keeps its 20.
		assertEquals(5, checkOut("W6-2", 86, 90, 85, pay("002", 20), pay("001", 70)).getDouble("cashBack"), 0.001);
		assertEquals(20, paid("W6-2", "002"), 0.001);
		assertEquals(65, paid("W6-2", "001"), 0.001);
		assertEquals(1, bill("ReduceMantissa", "W6-2"), 0.001);
		// A reprint lists both payments.
		assertEquals(2, call("BillManager", "repeatPrintBill", "billId", "W6-2").getJSONArray("payment_Entities").length());
	}

	@Test
	public void reverseOrderReopensACashBillButNotAWeChatOne() throws Exception {
		openBill("107", "W6-3");
		checkOut("W6-3", 86, 86, 86, pay("001", 86));
		// Reversing the cash bill takes it back to state 0, removes its payments and puts it back
		// on table 107.
		assertEquals(1, call("BillManager", "reverseOrder", "bill", "{\"BillID\":\"W6-3\"}").getInt("code"));
		assertEquals(0, bill("IsCheckOuting", "W6-3"), 0);
		assertEquals(0, paid("W6-3", null), 0.001);
		assertEquals("W6-3", get("select BillID from tb_Table where TableId='107'"));
		// The reversed state 0 is uploaded to the cloud as well.
		assertEquals(0, uploaded("W6-3", 0)); // the cloud gets the reversed state too
		checkOut("W6-3", 86, 86, 86, pay("008", 86));
		// After a checkout with subject 008 the reversal is refused, and the bill stays in state
		// 2.
		assertEquals("微信支付无法反结账", call("BillManager", "reverseOrder", "bill", "{\"BillID\":\"W6-3\"}").getString("message"));
		assertEquals(2, bill("IsCheckOuting", "W6-3"), 0);
	}

	@Test
	public void consumptionsInCashOrOnAccountCheckOutTheOpenBillAndTooLittleCreditIsRefused() throws Exception {
		openBill("108", "W6-4");
		// consume answers code as the text "1". The bill gets a ShiftID because U001's shift is
		// open.
		assertEquals("1", consume("W6-4", 86, pay("001", 86)).getString("code"));
		assertEquals(2, bill("IsCheckOuting", "W6-4"), 0);
		assertNotNull(get("select ShiftID from bi_Bill where BillID='W6-4'"));
		assertEquals(86, paid("W6-4", "001"), 0.001);

		openBill("108", "W6-5");
		// A balance of 0 with a credit limit of 50 can't cover 86, and the null bill.ChargePerson
		// removes the cashier from the bill.
		String[] account = { "accountId", "A001", "accountBalance", "0", "creditLimit", "50", "bill.ChargePerson", null };
		assertEquals("信用额度不足", consume("W6-5", 86, pay("004", 86), account).getString("message"));
		assertEquals(0, bill("IsCheckOuting", "W6-5"), 0);
		// Raising the credit limit to 5000 lets the same request through.
		account[5] = "5000";
		consume("W6-5", 86, pay("004", 86), account); // no cashier on the bill: no shift, no failure
		assertEquals(2, bill("IsCheckOuting", "W6-5"), 0);
		// The account row holds the amount as "86.0".
		assertEquals("86.0", get("select Amount from bi_AccountPayment where BillID='W6-5' and AccountID='A001'"));
		assertEquals(86, paid("W6-5", "004"), 0.001);
	}

	@Test
	public void reverseOfAnAccountBillThatTheCloudRefusesWritesNoReversingRow() throws Exception {
		// A009 is no account of the cloud's, so it refuses the refund
		openBill("113", "W6-18");
		consume("W6-18", 86, pay("004", 86), "accountId", "A009", "accountBalance", "0", "creditLimit", "5000");
		// The reversal fails and adds no negative row: only the original 86 remains.
		assertEquals("反结账失败", call("BillManager", "reverseOrder", "bill", "{\"BillID\":\"W6-18\"}").getString("message"));
		assertEquals("86.0", get("select group_concat(Amount) from bi_AccountPayment where BillID='W6-18'"));
		assertEquals(2, bill("IsCheckOuting", "W6-18"), 0);
	}

	@Test
	public void consumptionsChargeAMemberCardOnceAndRefuseAStoppedCard() throws Exception {
		// The balance is read first because other tests charge the same card.
		double balance = card("balance", "8800001");
		openBill("105", "W6-6");
		consume("W6-6", 86, pay("011", 86), "account", "8800001");
		// Paying with subject 011 on card 8800001 takes 86 off its balance, and the bill has
		// exactly one payment row.
		assertEquals(balance - 86, card("balance", "8800001"), 0.001);
		assertEquals(2, bill("IsCheckOuting", "W6-6"), 0);
		assertEquals("1", get("select count(*) from bi_BillPayment where BillID='W6-6'"));

		openBill("105", "W6-7");
		// The stopped card 8800003 is refused, the bill stays open and no payment is stored.
		assertEquals("会员卡已停用", consume("W6-7", 86, pay("011", 86), "account", "8800003").getString("message"));
		assertEquals(0, bill("IsCheckOuting", "W6-7"), 0);
		assertNull(get("select PayMentID from bi_BillPayment where BillID='W6-7'"));
	}

	@Test
	public void consumptionsRefuseTheInternetCardForAnItemNotPaidByCardAndCheckOutWithoutPayments() throws Exception {
		double balance = card("balance", "8800002");
		openBill("107", "W6-16");
		// M004 is made unpayable by card for this step; finally restores it so other bills can pay
		// by card.
		DBUtils.execute("update mn_Menu set isCardPay=0 where MenuID='M004'", null);
		try {
			assertEquals("瓜子商品不能进行上网卡支付", consume("W6-16", 86, pay("010", 86), "bill.SubjectID", "010", "account", "8800002",
					"password", "123456").getString("message"));
		} finally {
			DBUtils.execute("update mn_Menu set isCardPay=1 where MenuID='M004'", null);
		}
		// The refused payment leaves the card's balance as it was.
		assertEquals(balance, card("balance", "8800002"), 0.001);
		assertEquals(0, bill("IsCheckOuting", "W6-16"), 0);

		// given away: no payments, checked out and the table freed; a held bill the same under a new number
		assertEquals("1", consume("W6-16", 0, null).getString("code"));
		assertEquals(2, bill("IsCheckOuting", "W6-16"), 0);
		assertEquals("0", get("select TableState from tb_Table where TableId='107'"));
		// W6-17 is saved as a held bill (state 4) on table 107.
		call("InternetUsersTest", "setAreCancelled", "bill", "{\"BillID\":\"W6-17\",\"IsCheckOuting\":4,\"TableID\":\"107\",\"CreateTime\":\"2024-01-01 12:00:00\"}", "billItems",
				"[" + item("W6-17a", "W6-17", "M004", 10, 1, "") + "]");
		// Consuming the held bill answers with a bill under a new id, so later reads use that id
		// and not W6-17.
		String id = consume("W6-17", 0, null, "bill.IsCheckOuting", "4").getJSONObject("bill").getString("BillID");
		assertEquals(2, bill("IsCheckOuting", id), 0);
	}

	@Test
	public void consumptionsSpendACouponAndPointsInTheCloudOnce() throws Exception {
		double points = card("point", "8800002");
		// The coupon and exchange texts are unfinished JSON; each call appends its own bill id and
		// closes them.
		String coupon = "{\"cardId\":\"8800001\",\"memberId\":\"MB001\",\"consumeAmount\":\"86\",\"billId\":\"";
		String exchange = "{\"openStoreId\":\"S001\",\"menuId\":\"M001\",\"point\":100,\"number\":1,\"memberId\":\"";
		openBill("106", "W6-8");
		// 10 by coupon (subject 009) and 76 in cash; MB002's exchange takes 100 points from card
		// 8800002.
		consume("W6-8", 86, pay("009", 10) + "," + pay("001", 76), "kaQuanInfo", coupon + "W6-8\"}", "exchangeInfo",
				exchange + "MB002\",\"billId\":\"W6-8\"}");
		assertEquals(2, bill("IsCheckOuting", "W6-8"), 0);
		assertEquals(points - 100, card("point", "8800002"), 0.001);
		assertTrue(call("CardCouponsManager", "memberCardCoupons", "cardId", "8800001").toString().contains("\"billId\":\"W6-8\""));

		openBill("106", "W6-9");
		// The coupon for 8800001 was spent on W6-8, so none is left; MB003 lacks the points.
		// Neither call writes a payment or closes W6-9.
		assertEquals("没有可用的卡券", consume("W6-9", 86, pay("001", 86), "kaQuanInfo", coupon + "W6-9\"}").getString("message"));
		assertEquals("积分不足", consume("W6-9", 86, pay("001", 86), "exchangeInfo", exchange + "MB003\",\"billId\":\"W6-9\"}")
				.getString("message"));
		assertEquals(0, bill("IsCheckOuting", "W6-9"), 0);
		assertNull(get("select PayMentID from bi_BillPayment where BillID='W6-9'"));
	}

	@Test
	public void consumptionsByWeChatGiveAPayUrlTheBillStaysUnpaidAndWXPrintClosesIt() throws Exception {
		openBill("107", "W6-10");
		// With weixinFlag 1 the answer is a payUrl naming the bill. The bill stays in state 1 with
		// no payment rows until the payment is confirmed.
		assertTrue(consume("W6-10", 86, pay("008", 86), "weixinFlag", "1").getJSONObject("data").getString("payUrl").contains("billId=W6-10"));
		assertEquals(1, bill("IsCheckOuting", "W6-10"), 0);
		assertNull(get("select PayMentID from bi_BillPayment where BillID='W6-10'"));
		// checkBill with a sum reports HasCheckout "0"; with an orderId it answers the
		// not-yet-paid message.
		assertEquals("0", call("BackStageManager", "checkBill", "billId", "W6-10", "sumPaid", "86").getJSONObject("data").getString("HasCheckout"));
		assertEquals("暂未支付", call("BackStageManager", "checkBill", "billId", "W6-10", "orderId", "W6-10").getString("message"));
		assertEquals(1, bill("IsCheckOuting", "W6-10"), 0);

		// WXPrint closes the bill with a 008 payment of 86. A second WXPrint is refused and the
		// total paid stays 86, so the payment is not stored twice.
		assertEquals(1, call("BackStageManager", "WXPrint", "billId", "W6-10", "sumPaid", "86", "userId", "U001").getInt("code"));
		assertEquals(2, bill("IsCheckOuting", "W6-10"), 0);
		assertEquals(86, paid("W6-10", "008"), 0.001);
		assertEquals("已打印", call("BackStageManager", "WXPrint", "billId", "W6-10", "sumPaid", "86", "userId", "U001").getString("message"));
		assertEquals(86, paid("W6-10", null), 0.001);

		// These read store settings: subjects, card swiping and the checkout print count.
		assertEquals("1", call("CousumptionInterface", "querySubject").getString("data"));
		assertEquals("0", call("CousumptionInterface", "queryIsBrushID").getString("data"));
		assertEquals("1", call("CousumptionInterface", "storeControlParam").getJSONArray("data").getJSONObject(0).getString("CheckoutPrintCount"));
	}

	@Test
	public void accountsReversesCardAndCouponSendsItemsBackAndReopensTheBill() throws Exception {
		double balance = card("balance", "8800002");
		openBill("105", "W6-11");
		// 10 by coupon and 76 by card 8800002, so the card loses 76.
		consume("W6-11", 86, pay("009", 10) + "," + pay("011", 76), "account", "8800002", "kaQuanInfo",
				"{\"cardId\":\"8800002\",\"billId\":\"W6-11\",\"memberId\":\"MB002\",\"consumeAmount\":\"86\"}");
		assertEquals(balance - 76, card("balance", "8800002"), 0.001);
		assertTrue(call("InternetUsersTest", "queryAccounts", "userId", "U001").toString().contains("\"BillID\":\"W6-11\""));

		// Accounts reverses the whole checkout: the bill is back in state 0, its payments are
		// gone, every item is cancelled, the card gets its 76 back and a coupon of the card shows
		// status 0 again.
		assertEquals(1, call("InternetUsersTest", "Accounts", "billId", "W6-11").getInt("code"));
		assertEquals(0, bill("IsCheckOuting", "W6-11"), 0);
		assertEquals(0, paid("W6-11", null), 0.001);
		assertEquals("0", get("select count(*) from bi_BillItem where BillID='W6-11' and AmountCancel<>AmountOrder"));
		assertEquals(balance, card("balance", "8800002"), 0.001);
		assertTrue(call("CardCouponsManager", "memberCardCoupons", "cardId", "8800002").toString().contains("\"status\":\"0\""));
	}

	@Test
	public void selectReturnGoodsRefundsTheDiscountedPriceAndRefusesTooManyOrNone() throws Exception {
		openBill("106", "W6-12");
		call("BillManager", "updateNum", "billItemID", "W6-12a", "amountOrder", "3");
		call("BillManager", "singleDiscountMenu", "billItemId", "W6-12a", "billId", "W6-12", "rate", "0.5");
		// 3 x 38 = 114 at half price is 57, plus 10, so 67 is due.
		consume("W6-12", 67, pay("001", 67));
		// 4 is more than the 3 ordered and 0 is not above 0; both are refused before 1 is
		// accepted.
		String[] back = { "billItemId", "W6-12a", "amountCancel", "4" };
		assertEquals("退菜数量不可大于菜品数量", call("InternetUsersTest", "selectReturnGoods", back).getString("message"));
		back[3] = "0";
		assertEquals("退菜数量必须大于0", call("InternetUsersTest", "selectReturnGoods", back).getString("message"));
		back[3] = "1";
		assertEquals("退货成功", call("InternetUsersTest", "selectReturnGoods", back).getString("message"));
		// one of three at 38 with half off: 19 back
		assertEquals("-19.0", get("select SumPaid from bi_BillPayment where BillID='W6-12' and SumPaid<0"));
		// 38 at half price is 19, stored as a -19 payment, so the bill's SumPaid goes from 67 to
		// 48 and one back-count row is written.
		assertEquals(48, bill("SumPaid", "W6-12"), 0.001);
		assertEquals("1.0", get("select AmountNum from bi_BackCount where BillID='W6-12'"));
	}

	@Test
	public void cancelBillTurnsOnlyAPayingBillBack() throws Exception {
		openBill("107", "W6-13");
		// payOrder puts the bill into paying, which cancelBill needs.
		call("BillManager", "payOrder", "bill", "{\"bill\":{\"BillID\":\"W6-13\",\"itemList\":[]}}");
		assertEquals(1, call("InternetUsersTest", "cancelBill", "billId", "W6-13").getInt("code"));
		assertEquals(0, bill("IsCheckOuting", "W6-13"), 0);
		// The bill is no longer paying, so a second cancel gives code 0.
		assertEquals(0, call("InternetUsersTest", "cancelBill", "billId", "W6-13").getInt("code"));
	}

	@Test
	public void creditInCashIsSavedAndPrintedAndByWeChatGivesAnUnpaidPayUrl() throws Exception {
		double balance = card("balance", "8800001");
		// payType 0 is a cash top-up of 50 to card 8800001 at level L02.
		String[] credit = { "payType", "0", "amount", "50", "levelID", "L02", "cardId", "8800001", "ChargePersonID", "U001" };
		JSONObject data = call("BackStageManager", "credit", credit).getJSONObject("data");
		assertEquals(balance + 50, card("balance", "8800001"), 0.001);
		// The top-up is stored under its serial number as subject 012, both in member_nextshift
		// and as a payment.
		assertEquals("50", get("select Amount from member_nextshift where BillID='" + data.getString("serialNO") + "' and SubjectID='012'"));
		assertEquals(50, paid(data.getString("serialNO"), "012"), 0.001);
		boolean printed = false;
		// Polls the printer folder for about 10 s, reading each file as GBK, for a slip with the
		// card number and the new balance.
		for (int i = 0; i < 100 && !printed; i++, Thread.sleep(100)) {
			for (File f : new File(AppUtils.AppPath, Till.PRINTER_DIR).listFiles()) {
				String text = new String(Files.readAllBytes(f.toPath()), "GBK");
				printed |= text.contains("8800001") && text.contains(data.getString("balance"));
			}
		}
		assertTrue(printed);

		// payType 2 with 50 is refused as under the top-up limit; 600 is then accepted.
		credit[1] = "2";
		assertEquals("充值金额小于充值限额", call("BackStageManager", "credit", credit).getString("message"));
		credit[3] = "600";
		JSONObject qr = call("BackStageManager", "credit", credit).getJSONObject("data");
		// The QR top-up answers a payUrl for 600.0; checkBill reports it unpaid and the card
		// balance is unchanged.
		assertTrue(qr.getString("payUrl").contains("amount=600.0"));
		assertEquals("0", call("BackStageManager", "checkBill", "billId", qr.getString("billId"), "sumPaid", "600").getJSONObject("data")
				.getString("HasCheckout"));
		assertEquals(balance + 50, card("balance", "8800001"), 0.001);
	}

	@Test
	public void cardDeductionBarCodeSubjectsCardsAndAccountsAreLookedUp() throws Exception {
		openBill("108", "W6-15");
		String[] ask = { "account", "8800002", "billId", "W6-15", "password", "123456", "amount", "86" };
		// Before any payment the deduction lookup fails; after consume pays by card 010 it
		// succeeds.
		assertEquals("返回失败", call("BackStageManager", "queryDeductionStatus", ask).getString("message"));
		consume("W6-15", 86, pay("010", 86), "bill.SubjectID", "010", "account", "8800002", "password", "123456");
		assertEquals(1, call("BackStageManager", "queryDeductionStatus", ask).getInt("code"));

		// A known bar code gives M001 and an unknown one gives code 0.
		assertEquals("M001", call("BackStageManager", "barCodeBackMenu", "barCode", "6900000000011").getJSONObject("data").getString("MenuID"));
		assertEquals(0, call("BackStageManager", "barCodeBackMenu", "barCode", "NOPE").getInt("code"));
		String subjects = call("BackStageManager", "querySubject").toString();
		assertTrue(subjects.contains("\"001\"") && subjects.contains("\"008\""));
		assertFalse(subjects, subjects.contains("\"012\"") || subjects.contains("\"013\"")); // top-ups are no way to pay
		assertEquals("张三", call("BackStageManager", "queryCardStatus", "cardId", "8800001").getJSONObject("data").getString("cardName"));
		// The account list starts with A001.
		assertEquals("A001", call("BackStageManager", "accountList").getJSONArray("data").getJSONObject(0).getString("accountId"));
	}
}
