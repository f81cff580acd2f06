/*
 * Holds one unit of a menu with three price tiers as a plain serializable value. The prices are
 * floats and read as 0 until they are set.
 */
package com.renravia.entity;

import java.io.Serializable;

/**
 * One size (unit) of a menu with its price, as read from mn_MenuUnit.
 */
public class MenuUnitJsonEntity implements Serializable {

	private String MenuID;
	private String MenuUnit;
	/**
	 * The three prices are independent fields, and nothing here ties one to the others.
	 */
	private float MenuPrice1;
	private float MenuPrice2;
	private float MenuPrice3;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String MenuUnit) {
		this.MenuUnit = MenuUnit;
	}

	public float getMenuPrice1() {
		return MenuPrice1;
	}

	public void setMenuPrice1(float MenuPrice1) {
		this.MenuPrice1 = MenuPrice1;
	}

	public float getMenuPrice2() {
		return MenuPrice2;
	}

	public void setMenuPrice2(float MenuPrice2) {
		this.MenuPrice2 = MenuPrice2;
	}

	public float getMenuPrice3() {
		return MenuPrice3;
	}

	public void setMenuPrice3(float MenuPrice3) {
		this.MenuPrice3 = MenuPrice3;
	}

}
