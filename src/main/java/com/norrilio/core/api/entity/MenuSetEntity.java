package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 套餐明细 (mn_MenuSet): one sub-menu of a fixed set menu; Amount is the sub-menu's count per set, as
 * text.
 */
public class MenuSetEntity implements Serializable {

	/**
	 * Fields are null until set. Amount is text, so a set ordered twice takes twice the parsed
	 * Amount of each sub-menu.
	 */
	public String MenuID;
	public String SubMenuID;
	public String Amount;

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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
}
