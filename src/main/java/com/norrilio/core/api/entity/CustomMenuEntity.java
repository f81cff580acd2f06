/*
 * Serializable row for one choice in a custom set menu: eight public fields, each also with a
 * getter and setter, with no checks. Amount is text while Price and price1 are floats, so quantity
 * math needs parsing.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 自选套餐明细 (mn_CustomMenuSet): one sub-menu a guest may pick for a custom set menu. price1 and sorts
 * were added to the table later (DbHelper.onUpdatePrice1/onUpdateSorts).
 */
public class CustomMenuEntity implements Serializable {

	/**
	 * MenuID names the set and SubMenuID the item offered within it.
	 */
	public String MenuID;
	public String SubMenuID;
	public String SubMenuName;
	public String MenuUnit;
	public String Amount;
	public float Price;
	/**
	 * Both default to 0 when not set, so a price1 of 0 can't be told from an unset value.
	 */
	public float price1;
	public int sorts;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String menuID) {
		MenuID = menuID;
	}

	public String getSubMenuID() {
		return SubMenuID;
	}

	public void setSubMenuID(String subMenuID) {
		SubMenuID = subMenuID;
	}

	public String getSubMenuName() {
		return SubMenuName;
	}

	public void setSubMenuName(String subMenuName) {
		SubMenuName = subMenuName;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		MenuUnit = menuUnit;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public float getPrice1() {
		return price1;
	}

	public void setPrice1(float price1) {
		this.price1 = price1;
	}

	public int getSorts() {
		return sorts;
	}

	public void setSorts(int sorts) {
		this.sorts = sorts;
	}
}
