/*
 * Serializable record of goods returned from a bill: ten public fields, each also with a getter
 * and setter, with no checks or derived values.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A record of goods returned from a bill: a row of bi_BackCount.
 */
public class BackCountEntity implements Serializable {

	public String BackID;
	/**
	 * Links the return to its bill; nothing here checks that the bill exists.
	 */
	public String BillID;
	public String MenuID;
	public String MenuName;
	public String MenuUnitName;
	public float MenuPrice;
	/**
	 * Quantities are float, so part amounts such as 0.5 fit; no total is derived from MenuPrice
	 * and AmountNum here.
	 */
	public float AmountNum;
	public String StoreId;
	/**
	 * CreateTime is text, so its format is whatever the writer supplied.
	 */
	public String CreateTime;
	public String Remark;

	public String getBackID() {
		return BackID;
	}

	public void setBackID(String BackID) {
		this.BackID = BackID;
	}

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String BillID) {
		this.BillID = BillID;
	}

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String MenuName) {
		this.MenuName = MenuName;
	}

	public String getMenuUnitName() {
		return MenuUnitName;
	}

	public void setMenuUnitName(String MenuUnitName) {
		this.MenuUnitName = MenuUnitName;
	}

	public float getMenuPrice() {
		return MenuPrice;
	}

	public void setMenuPrice(float MenuPrice) {
		this.MenuPrice = MenuPrice;
	}

	public float getAmountNum() {
		return AmountNum;
	}

	public void setAmountNum(float AmountNum) {
		this.AmountNum = AmountNum;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String StoreId) {
		this.StoreId = StoreId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

}
