/*
 * Holds one choice of a custom set menu as a plain serializable value with getters and setters.
 * Amount stays a String while both prices are floats.
 */
package com.renravia.entity;

import java.io.Serializable;

/**
 * One choice of a custom set menu, as read from mn_CustomMenuSet.
 */
public class CustomMenuJsonEntity implements Serializable {

	/**
	 * MenuID and SubMenuID are both plain Strings with no link checked between them here.
	 */
	private String MenuID;
	private String SubMenuID;
	private String SubMenuName;
	private String MenuUnit;
	private String Amount;
	/**
	 * Price and price1 are separate floats, and each reads as 0 until it is set.
	 */
	private float Price;
	private float price1;
	/**
	 * Position in the list.
	 */
	private int sorts;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}

	public String getSubMenuID() {
		return SubMenuID;
	}

	public void setSubMenuID(String SubMenuID) {
		this.SubMenuID = SubMenuID;
	}

	public String getSubMenuName() {
		return SubMenuName;
	}

	public void setSubMenuName(String SubMenuName) {
		this.SubMenuName = SubMenuName;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String MenuUnit) {
		this.MenuUnit = MenuUnit;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float Price) {
		this.Price = Price;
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
