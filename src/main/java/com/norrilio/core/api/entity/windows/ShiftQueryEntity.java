/*
 * Serializable holder for one shift returned by the shift query, so that the shift can be printed
 * again. It keeps who closed the shift and when, a remark, four money sums and two counts. Each
 * field has a plain getter and setter, and none of them holds any logic.
 */
package com.norrilio.core.api.entity.windows;

import java.io.Serializable;

/**
 * One shift from the cloud's shift query (SummaryManager/shiftQuery), to print again.
 */
public class ShiftQueryEntity implements Serializable {

	/**
	 * ShiftID is a string key, so it is compared as text and not as a number.
	 */
	private String ShiftID;
	private String ShiftPerson;
	private String ShiftTime;
	private String Remark;
	/**
	 * The four sums are float, so they carry binary rounding. Format them to two decimals before
	 * printing or comparing.
	 */
	private float SumOfConsume;
	private float SumOfService;
	private float SumForDiscount;
	private float SumPaid;
	/**
	 * The bill count and the payment count are kept apart. A shift can report a different number
	 * of payments than bills.
	 */
	private int BillCount;
	private int PaymentCount;

	public String getShiftID() {
		return ShiftID;
	}

	public void setShiftID(String ShiftID) {
		this.ShiftID = ShiftID;
	}

	public String getShiftPerson() {
		return ShiftPerson;
	}

	public void setShiftPerson(String ShiftPerson) {
		this.ShiftPerson = ShiftPerson;
	}

	public String getShiftTime() {
		return ShiftTime;
	}

	public void setShiftTime(String ShiftTime) {
		this.ShiftTime = ShiftTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public float getSumOfConsume() {
		return SumOfConsume;
	}

	public void setSumOfConsume(float SumOfConsume) {
		this.SumOfConsume = SumOfConsume;
	}

	public float getSumOfService() {
		return SumOfService;
	}

	public void setSumOfService(float SumOfService) {
		this.SumOfService = SumOfService;
	}

	public float getSumForDiscount() {
		return SumForDiscount;
	}

	public void setSumForDiscount(float SumForDiscount) {
		this.SumForDiscount = SumForDiscount;
	}

	public float getSumPaid() {
		return SumPaid;
	}

	public void setSumPaid(float SumPaid) {
		this.SumPaid = SumPaid;
	}

	public int getBillCount() {
		return BillCount;
	}

	public void setBillCount(int BillCount) {
		this.BillCount = BillCount;
	}

	public int getPaymentCount() {
		return PaymentCount;
	}

	public void setPaymentCount(int PaymentCount) {
		this.PaymentCount = PaymentCount;
	}

}
