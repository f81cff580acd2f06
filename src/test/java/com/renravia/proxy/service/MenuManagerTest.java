/*
 * Compares the menu lists the till answers with counts read straight from the synced tables. It
 * then checks the prices carried by combo dishes, and that a sale using up an ingredient's stock
 * makes getMenu report the dish as empty.
 */
package com.renravia.proxy.service;

import static com.renravia.proxy.service.TableManagerTest.call;
import static com.renravia.proxy.service.TableManagerTest.get;
import static com.renravia.proxy.service.TableManagerTest.item;
import static com.renravia.proxy.service.TableManagerTest.open;
import static com.renravia.proxy.service.TableManagerTest.send;
import static org.junit.Assert.assertEquals;

import com.norrilio.core.data.sync.STItemListSync;
import com.renravia.Till;

import jvc.util.DBUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu reads of the till and the pads, against the synced store data. */
public class MenuManagerTest {

	@BeforeClass
	public static void bind() throws Exception {
		Till.bound();
	}

	@Test
	public void menuReads() throws Exception {
		// Expected counts come from the same tables the till reads, so the test follows whatever
		// the sync loaded instead of fixed numbers.
		String[][] lists = { // action, cmd, parameter, value, rows expected
				{ "MenuManager", "menuSetList", "", "", "select count(*) from mn_MenuSet" },
				{ "MenuManager", "menuTypeList", "", "", "select count(*) from mn_MenuType" },
				{ "MenuManager", "menuUnitList", "", "", "select count(*) from mn_MenuUnit" },
				{ "InternetUsersTest", "obtainDepartType", "", "", "select count(*) from mn_DepartType" },
				{ "InternetUsersTest", "obtainFoodtype", "departTypeID", "DT02", "select count(*) from mn_MenuType where DepartTypeID='DT02'" },
				{ "InternetUsersTest", "obtainFoodList", "MenuTypeID", "MT01", "select count(*) from mn_Menu where MenuTypeID='MT01'" },
				{ "InternetUsersTest", "obtainFoodsList", "MenuTypeID", "MT04", "select count(*) from mn_Menu where MenuTypeID='MT04'" },
				{ "InternetUsersTest", "obtainMenuWithMenuId", "MenuID", "LJ", "select count(*) from mn_Menu where ToSpell like '%LJ%'" },
				{ "InternetUsersTest", "obtainCombo", "MenuID", "M005", "select count(*) from mn_MenuSet where MenuID='M005'" },
				{ "InternetUsersTest", "obtainTaste", "", "", "select count(*) from mn_Taste" },
				{ "InternetUsersTest", "obtainItemType", "", "", "select count(*) from st_ItemType" },
				{ "InternetUsersTest", "obtainItemList", "itemTypeID", "IT01", "select count(*) from st_Item where ItemTypeID='IT01'" } };
		for (String[] l : lists) {
			// The cmd is the assertion message, so a failure names the list that differs.
			assertEquals(l[1], DBUtils.getInt(l[4]), call(l[0], l[1], l[2], l[3]).getJSONArray("data").length());
		}
		// M001 has stock, so isNull is "0".
		assertEquals("0", call("MenuManager", "getMenu", "menuId", "M001").getJSONObject("data").getString("isNull"));
		assertEquals("拿铁", call("MenuManager", "obtainMenu", "menuID", "M003").getJSONObject("data").getString("MenuName"));
		// An unknown menu id gives code 0.
		assertEquals(0, call("MenuManager", "obtainMenu", "menuID", "NOPE").getInt("code"));
	}

	@Test
	public void comboDishesCarryTheirPricesAndStockLeftCountsEveryRecipeRow() throws Exception {
		String prices = "";
		// optJSONArray with an empty default skips dishes that have no comboMenuList, so only
		// MT04's combo children are collected.
		for (Object m : call("InternetUsersTest", "obtainFoodList", "MenuTypeID", "MT04").getJSONArray("data")) {
			for (Object c : ((JSONObject) m).optJSONArray("comboMenuList", new JSONArray())) {
				prices += ((JSONObject) c).getString("SubMenuID") + " " + ((JSONObject) c).getDouble("Price") + " ";
			}
		}
		assertEquals("M001 38.0 M004 10.0 ", prices);

		// 普洱茶 takes 15 g of I002 a pot or 5 g a cup: 15 g left and one pot sold since the stock sync leave none
		long synced = STItemListSync.lastTime;
		try {
			// The stock sync time is set to just over two hours ago; the finally block puts back
			// the saved value so other tests see the real one.
			STItemListSync.lastTime = System.currentTimeMillis() - 2 * 3600 * 1000 - 1000;
			// 15 g left of I002 is exactly what one pot takes.
			DBUtils.execute("update st_Item set RemainAmount='15' where ItemID='I002'", null);
			open("104", "MM-1", "T01", "0", "0");
			send("MM-1", item("mm1a", "MM-1", "M002", 48, 1, ""));
			// A single cash payment of 48 pays the whole bill, so it is checked out (state 2).
			call("BillManager", "retCheckOutOrder", "billId", "MM-1", "shouldPrice", "48", "receivePrice", "48", "realPrice", "48",
					"paymentList", "[{\"PayMentID\":\"mm1p\",\"SubjectID\":\"001\",\"PaySum\":\"48\",\"SumPaid\":\"48\"}]",
					"openCasher", "0", "isPrint", "0");
			assertEquals("2", get("select IsCheckOuting from bi_Bill where BillID='MM-1'"));
			// 15 - 15 leaves 0 g, less than the 5 g a cup needs, so M002 now reports isNull "1".
			assertEquals("1", call("MenuManager", "getMenu", "menuId", "M002").getJSONObject("data").getString("isNull"));
		} finally {
			STItemListSync.lastTime = synced;
			// 2000 gives I002 back enough stock for the other tests.
			DBUtils.execute("update st_Item set RemainAmount='2000' where ItemID='I002'", null);
		}
	}
}
