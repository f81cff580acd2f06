package com.renravia.proxy.service;

import static com.renravia.proxy.service.TableManagerTest.call;
import static org.junit.Assert.assertEquals;

import com.renravia.Till;

import jvc.util.DBUtils;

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
			assertEquals(l[1], DBUtils.getInt(l[4]), call(l[0], l[1], l[2], l[3]).getJSONArray("data").length());
		}
		assertEquals("0", call("MenuManager", "getMenu", "menuId", "M001").getJSONObject("data").getString("isNull"));
		assertEquals("拿铁", call("MenuManager", "obtainMenu", "menuID", "M003").getJSONObject("data").getString("MenuName"));
		assertEquals(0, call("MenuManager", "obtainMenu", "menuID", "NOPE").getInt("code"));
	}
}
