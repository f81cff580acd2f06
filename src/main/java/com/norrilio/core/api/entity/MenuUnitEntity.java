/*
 * Holds one extra unit of a menu: MenuID and MenuUnit name the pair, and three float prices
 * follow, each 0.0 until set; the accessors pass values through unchanged.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 菜品多规格 (mn_MenuUnit): the prices of one menu in one more unit.
 */
public class MenuUnitEntity implements Serializable {

	public String MenuID;
	public String MenuUnit;
	/**
	 * The same three price levels as MenuEntity.MenuPrice1 to MenuPrice3, here for the unit named
	 * in MenuUnit.
	 */
	public float MenuPrice1;
	public float MenuPrice2;
	public float MenuPrice3;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String menuID) {
		MenuID = menuID;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		MenuUnit = menuUnit;
	}

	public float getMenuPrice1() {
		return MenuPrice1;
	}

	public void setMenuPrice1(float menuPrice1) {
		MenuPrice1 = menuPrice1;
	}

	public float getMenuPrice2() {
		return MenuPrice2;
	}

	public void setMenuPrice2(float menuPrice2) {
		MenuPrice2 = menuPrice2;
	}

	public float getMenuPrice3() {
		return MenuPrice3;
	}

	public void setMenuPrice3(float menuPrice3) {
		MenuPrice3 = menuPrice3;
	}
}
