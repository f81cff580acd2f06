/*
 * Serializable holder for one stock item's figures: id, name, remaining stock, the count used by
 * open bills, and two unit names with a conversion rate between them. It offers a no-argument
 * constructor, one that takes every field in declaration order, and plain getters and setters.
 */
package com.norrilio.core.entity;

import java.io.Serializable;

/**
 * Stock of one stock item, for the item list and its slip.
 */
public class ItemInfoEntity implements Serializable {

	private String itemID;
	private String itemName;
	/**
	 * Stock left minus sales since the last stock sync.
	 */
	private float remainCount;
	/**
	 * Stock used by the sales of the open bills.
	 */
	private int amountCount;
	private String unit2;
	private String unit3;
	/**
	 * The rate is held as text, so it must be parsed before any conversion between unit2 and
	 * unit3.
	 */
	private String rateUnit2ToUnit3;

	/**
	 * Leaves every field at its default: null strings and zero counts.
	 */
	public ItemInfoEntity() {
	}

	/**
	 * Arguments follow the field order. remainCount is a float and amountCount an int, so only the
	 * remainder can hold fractional stock.
	 */
	public ItemInfoEntity(String itemID, String itemName, float remainCount, int amountCount, String unit2, String unit3,
			String rateUnit2ToUnit3) {
		this.itemID = itemID;
		this.itemName = itemName;
		this.remainCount = remainCount;
		this.amountCount = amountCount;
		this.unit2 = unit2;
		this.unit3 = unit3;
		this.rateUnit2ToUnit3 = rateUnit2ToUnit3;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public float getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(float remainCount) {
		this.remainCount = remainCount;
	}

	public int getAmountCount() {
		return amountCount;
	}

	public void setAmountCount(int amountCount) {
		this.amountCount = amountCount;
	}

	public String getUnit2() {
		return unit2;
	}

	public void setUnit2(String unit2) {
		this.unit2 = unit2;
	}

	public String getUnit3() {
		return unit3;
	}

	public void setUnit3(String unit3) {
		this.unit3 = unit3;
	}

	public String getRateUnit2ToUnit3() {
		return rateUnit2ToUnit3;
	}

	public void setRateUnit2ToUnit3(String rateUnit2ToUnit3) {
		this.rateUnit2ToUnit3 = rateUnit2ToUnit3;
	}

}
