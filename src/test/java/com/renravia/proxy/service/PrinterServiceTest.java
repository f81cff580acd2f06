/*
 * Checks the till's daily reports from start to finish. One bill is ordered, partly returned,
 * paid, and awaited in the cloud's uploads. Each report command is then called, and its slip is
 * found among the network printer's job files and matched line by line. The reports run for the
 * current trading day, again with storeControl.txt moved aside, and for a day with no bills. A
 * second test checks back-office lookups against fixed data.
 */
package com.renravia.proxy.service;

import static com.renravia.proxy.service.ShiftManagerTest.cash;
import static com.renravia.proxy.service.ShiftManagerTest.lines;
import static com.renravia.proxy.service.ShiftManagerTest.order;
import static com.renravia.proxy.service.ShiftManagerTest.pay;
import static com.renravia.proxy.service.ShiftManagerTest.slip;
import static com.renravia.proxy.service.ShiftManagerTest.upload;
import static com.renravia.proxy.service.TableManagerTest.call;
import static com.renravia.proxy.service.TableManagerTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renravia.Till;

import java.time.LocalDateTime;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The reports, printed from the cloud's counts of the uploaded bills; bill RP-1 of U002 (goods RPM*) on table 112. */
public class PrinterServiceTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void reportsOfATradingDayWithBillsAndOfOneWithout() throws Exception {
		// The tea is kept as a JSON string because backMenu takes the same item JSON to return one
		// of its three (36.00 becomes 24.00).
		String tea = item("rp1a", "RP-1", "RPM1", 12, 3, ",\"MenuName\":\"报表茶\"");
		// The set costs 30 and its two children cost 0, so the bill is 2×12 + 30 = 54 once one tea
		// is returned.
		order("112", "RP-1", tea, item("rp1b", "RP-1", "RPM2", 30, 1, ",\"MenuName\":\"报表套\",\"Remark\":\"套餐\""),
				item("rp1c", "RP-1", "RPM3", 0, 1, ",\"MenuName\":\"报表点心\",\"MenuSetID\":\"RPM2\",\"Remark\":\"子菜品 rp1b\""),
				item("rp1d", "RP-1", "RPM4", 0, 1, ",\"MenuName\":\"报表饮\",\"MenuSetID\":\"RPM2\",\"Remark\":\"子菜品 rp1b\""));
		call("BillManager", "backMenu", "billItem", tea, "backNum", "1", "reason", "慢");
		pay("RP-1", "54", "54", cash("54"));
		// Upload waits for the bill, because the reports are counted from the cloud's copy rather
		// than the local tables.
		upload("RP-1");

		// a trading day runs from 04:00 to 04:00 the next day (storeControl beginTime, endTime, isTime 2)
		String day = LocalDateTime.now().minusHours(4).toLocalDate().toString();
		// Subtracting four hours first makes a run at 02:00 fall in the previous date's trading
		// day, so `next` is the day the range ends at 04:00.
		String next = LocalDateTime.now().minusHours(4).toLocalDate().plusDays(1).toString();
		// Start and end are the same date, yet the slip spans from day 04:00 to next 04:00.
		String[] range = { "startTime", day, "endTime", day, "devId", "D001" };
		assertEquals(1, call("PrinterService", "printItemSoldDaily", range).getInt("code"));
		String sold = slip("单品销售日报", "开始:" + day + " 04:00:00", "结束:" + next + " 04:00:00", "报表茶");
		lines(sold, "报表茶 +2 +24\\.00", "报表套 +1 +30\\.00");
		// Children of a set are left out of item sales, since the set row already carries their
		// 30.00.
		assertTrue(sold, !sold.contains("报表点心"));
		assertEquals(1, call("PrinterService", "printBackMenuInfoDaily", range).getInt("code"));
		lines(slip("退菜日报", "报表茶"), "报表茶 +1 +12\\.00");
		assertEquals(1, call("PrinterService", "printGoodsSplit", range).getInt("code"));
		String split = slip("商品拆分日报", "报表茶");
		// In the split report the set's 30.00 shows as 15.00 for each of its two children, and the
		// set itself is dropped.
		lines(split, "报表茶 +2 +24\\.00", "报表点心 +1 +15\\.00", "报表饮 +1 +15\\.00");
		assertTrue(split, !split.contains("报表套"));
		assertEquals(1, call("PrinterService", "timeIntervalReport", range).getInt("code"));
		slip("时段报表", "开始:" + day + " 04:00:00");
		assertEquals(1, call("PrinterService", "printComprehensiveDaily", range).getInt("code"));
		slip("综合日报", "开始:" + day + " 04:00:00", "现金");
		assertEquals(1, call("BackStageManager", "printBusinessDaily", range).getInt("code"));
		slip("营业日报", "开始:" + day + " 04:00:00", "现金", "报表茶");

		// without storeControl.txt the day keeps its 04:00 bounds
		java.io.File control = new java.io.File(jvc.util.AppUtils.AppPath, "storeControl.txt");
		java.io.File away = new java.io.File(control.getPath() + ".away");
		assertTrue(control.renameTo(away));
		try {
			// Twenty-eight hours back is one date before `day`, so this range covers two trading
			// days and still ends at next 04:00.
			String before = LocalDateTime.now().minusHours(28).toLocalDate().toString();
			assertEquals(1, call("PrinterService", "printItemSoldDaily", "startTime", before, "endTime", day).getInt("code"));
			slip("单品销售日报", "开始:" + before + " 04:00:00", "结束:" + next + " 04:00:00");
		} finally {
			// Restored in finally so later tests still read storeControl.txt; the boolean result
			// is not checked here.
			away.renameTo(control);
		}

		String[] none = { "startTime", "2001-01-01", "endTime", "2001-01-01" };
		// These three commands are called through BackStageManager and report 暂无数据 in their
		// message. printGoodsSplit instead signals the empty day with code 0.
		for (String cmd : new String[] { "printItemSoldDaily", "printBackMenuInfoDaily", "printComprehensiveDaily" }) {
			assertEquals(cmd, "暂无数据", call("BackStageManager", cmd, none).getString("message"));
		}
		assertEquals("暂无数据", call("PrinterService", "timeIntervalReport", none).getString("message"));
		assertEquals(0, call("PrinterService", "printGoodsSplit", none).getInt("code"));
	}

	@Test
	public void backStageLookups() throws Exception {
		JSONObject tea = call("BackStageManager", "queryMenu", "ToSpell", "LJ").getJSONArray("data").getJSONObject(0);
		assertEquals("M001", tea.getString("MenuID"));
		assertTrue(tea.has("RemainCount"));
		assertEquals("M006", call("BackStageManager", "customMenuList").getJSONArray("data").getJSONObject(0).getString("MenuID"));
		assertEquals(2, call("BackStageManager", "selectMemberLevel").getJSONArray("data").length());
		// A known user's web menu contains the zhangDanChaXun entry, while an unknown user id gets
		// a reply without it.
		assertTrue(call("BackStageManager", "backWebList", "userId", "U001").getJSONArray("data").toString().contains("zhangDanChaXun"));
		assertFalse(call("BackStageManager", "backWebList", "userId", "NOBODY").toString().contains("zhangDanChaXun"));
		assertEquals("1", call("DeviceManager", "isShowChildMenu").getString("data"));
	}
}
