/*
 * Carries per-menu stock and sales figures in private fields behind plain getters and setters,
 * unlike most entities here, which also expose public fields. Counts are int and money is float,
 * each zero until set.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * Stock left and sales of one menu, for the stock list and the shift slip.
 */
public class RemainCountEntity implements Serializable {

	private String menuId;
	private String menuName;
	private String menuUnitName;
	/**
	 * Portions that can still be made from stock.
	 */
	private int count;
	/**
	 * Portions sold.
	 */
	private int amountOrder;
	/**
	 * Nothing here derives costPrice or sumOfConsume from count or amountOrder, so whoever fills
	 * the object sets each one itself.
	 */
	private float costPrice;
	private float sumOfConsume;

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

	public String getMenuUnitName() {
		return menuUnitName;
	}

	public void setMenuUnitName(String menuUnitName) {
		this.menuUnitName = menuUnitName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getAmountOrder() {
		return amountOrder;
	}

	public void setAmountOrder(int amountOrder) {
		this.amountOrder = amountOrder;
	}

	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public float getSumOfConsume() {
		return sumOfConsume;
	}

	public void setSumOfConsume(float sumOfConsume) {
		this.sumOfConsume = sumOfConsume;
	}

}
