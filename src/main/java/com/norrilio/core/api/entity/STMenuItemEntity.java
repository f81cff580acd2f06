package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 菜品配方 (st_menuItem): Amount of stock item ItemID (from stock StockID) used by one portion of
 * MenuID in unit MenuUnit (null: any unit).
 */
public class STMenuItemEntity implements Serializable {

	public String MenuID;
	public String MenuUnit;
	public String ItemID;
	public String StockID;
	/**
	 * Amount is text and is per portion. For example, Amount "0.2" with 10 portions sold uses 2 of
	 * the item.
	 */
	public String Amount;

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

	public String getItemID() {
		return ItemID;
	}

	public void setItemID(String itemID) {
		ItemID = itemID;
	}

	public String getStockID() {
		return StockID;
	}

	public void setStockID(String stockID) {
		StockID = stockID;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
}
