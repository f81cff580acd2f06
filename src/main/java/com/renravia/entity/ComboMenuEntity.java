/*
 * Holds one dish of a set menu as a plain serializable value with getters and setters. Fields keep
 * the capitalised column names, and every value, Amount and Price included, is kept as a String.
 */
package com.renravia.entity;

import java.io.Serializable;

/**
 * One dish of a fixed set menu, as read from mn_MenuSet joined with mn_Menu.
 */
public class ComboMenuEntity implements Serializable {

	private String MenuID;
	private String SubMenuID;
	private String MenuName;
	private String MenuUnit;
	private String DepartID;
	/**
	 * Amount and Price are text, so callers must parse them before doing any arithmetic.
	 */
	private String Amount;
	private String Price;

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

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String MenuName) {
		this.MenuName = MenuName;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String MenuUnit) {
		this.MenuUnit = MenuUnit;
	}

	public String getDepartID() {
		return DepartID;
	}

	public void setDepartID(String DepartID) {
		this.DepartID = DepartID;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

}
