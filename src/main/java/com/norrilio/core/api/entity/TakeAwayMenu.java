/*
 * Holds one dish of a takeaway order, with both getters and setters, unlike the order itself.
 * menuNum is a float, so a quantity such as 0.5 fits; nothing here stores a line total, e.g. 2 ×
 * 18.5 gives 37.0.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * One dish of a takeaway order.
 */
public class TakeAwayMenu implements Serializable {

	private String menuId;
	private String menuName;
	private float menuNum;
	private float menuPrice;
	/**
	 * Text, and null when the order source sends no unit.
	 */
	private String menuUnit;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public float getMenuNum() {
		return menuNum;
	}

	public void setMenuNum(float menuNum) {
		this.menuNum = menuNum;
	}

	public float getMenuPrice() {
		return menuPrice;
	}

	public void setMenuPrice(float menuPrice) {
		this.menuPrice = menuPrice;
	}

	public String getMenuUnit() {
		return menuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		this.menuUnit = menuUnit;
	}

}
