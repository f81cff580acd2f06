/*
 * Holds one points-mall exchange that travels with a checkout. There is no constructor with
 * arguments, so every field is filled through its setter and stays null or 0 until then.
 */
package com.renravia.entity;

import java.io.Serializable;

/**
 * A points-mall exchange sent along with a checkout.
 */
public class ExchangeInfoEntity implements Serializable {

	private String openStoreId;
	private String memberId;
	private String menuId;
	/**
	 * point and number are ints and default to 0 when not set.
	 */
	private int point;
	private int number;
	private String billId;

	public String getOpenStoreId() {
		return openStoreId;
	}

	public void setOpenStoreId(String openStoreId) {
		this.openStoreId = openStoreId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

}
