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

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}

	public float getTransportPrice() {
		return transportPrice;
	}

	public void setTransportPrice(float transportPrice) {
		this.transportPrice = transportPrice;
	}

	public float getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}

	public List<TakeAwayMenu> getMenuGroup() {
		return menuGroup;
	}

	public void setMenuGroup(List<TakeAwayMenu> menuGroup) {
		this.menuGroup = menuGroup;
	}

}
