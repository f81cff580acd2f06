/*
 * Holds one takeaway order in private fields with getters only, so values get in only through code
 * that writes the fields directly, such as reflection-based JSON mapping; through its public
 * methods the object is read-only. The order, transport and sale prices are float and 0.0 when
 * absent, and menuGroup lists the dishes as TakeAwayMenu objects.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A takeaway order as the order platform sends it, for the kitchen and total slips.
 */
public class TakeAwayBillEntity implements Serializable {

	private String billId;
	private String orderId;
	/**
	 * "0" and "1" as the order source sends them.
	 */
	private String billType;
	private String payType;
	private String userName;
	private String userPhone;
	private String address;
	private String orderTime;
	private String remark;
	private float orderPrice;
	private float transportPrice;
	private float salePrice;
	private List<TakeAwayMenu> menuGroup;

	public String getBillId() {
		return billId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getBillType() {
		return billType;
	}

	public String getPayType() {
		return payType;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getRemark() {
		return remark;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public float getTransportPrice() {
		return transportPrice;
	}

	public float getSalePrice() {
		return salePrice;
	}

	/**
	 * Returns the stored list itself, null if the source sent none, so callers check for null
	 * before looping.
	 */
	public List<TakeAwayMenu> getMenuGroup() {
		return menuGroup;
	}

}
