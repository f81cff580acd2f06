/*
 * Holds one stock item row entirely as text, the amount and the unit rate included, with
 * pass-through accessors.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 库存商品 (st_Item): stock of one item in one stock (StockID). RemainAmount is in Unit3;
 * RateUnit2ToUnit3 is how many Unit3 make one Unit2.
 */
public class STItemEntity implements Serializable {

	public String ItemID;
	public String ItemName;
	public String ItemTypeID;
	public String StockID;
	public String Unit2;
	public String Unit3;
	/**
	 * A caller converting must parse both strings: with RateUnit2ToUnit3 "12" and RemainAmount
	 * "30", 30 / 12 gives 2.5 Unit2; a rate of "0" would make that division by zero.
	 */
	public String RateUnit2ToUnit3;
	public String RemainAmount;

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemTypeID() {
		return ItemTypeID;
	}

	public void setItemTypeID(String itemTypeID) {
		ItemTypeID = itemTypeID;
	}

	public String getStockID() {
		return StockID;
	}

	public void setStockID(String stockID) {
		StockID = stockID;
	}

	public String getUnit2() {
		return Unit2;
	}

	public void setUnit2(String unit2) {
		Unit2 = unit2;
	}

	public String getUnit3() {
		return Unit3;
	}

	public void setUnit3(String unit3) {
		Unit3 = unit3;
	}

	public String getRateUnit2ToUnit3() {
		return RateUnit2ToUnit3;
	}

	public void setRateUnit2ToUnit3(String rateUnit2ToUnit3) {
		RateUnit2ToUnit3 = rateUnit2ToUnit3;
	}

	public String getRemainAmount() {
		return RemainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		RemainAmount = remainAmount;
	}
}
