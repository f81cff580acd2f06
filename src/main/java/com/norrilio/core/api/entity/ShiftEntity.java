/*
 * Holds one shift row: who ran it and who checked it, an archive flag, and the money and count
 * totals of the shift. Totals are float and counts int, each 0 until set, and every accessor
 * passes values through unchecked. IsArchived is an int here, while PaymentStatus.IsArchived is
 * text, so the two are tested differently.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A cashier's shift: a row of bi_Shift.
 */
public class ShiftEntity implements Serializable {

	public String ShiftID;
	/**
	 * When the shift was opened; set to the hand-over time when it is closed.
	 */
	public String ShiftTime;
	public String ShiftPersonID;
	public String ShiftPerson;
	public String CheckPersonID;
	public String CheckPerson;
	/**
	 * 0 while the shift is open, 1 once handed over.
	 */
	public int IsArchived;
	/**
	 * Four money totals as float; this class does not tie SumPaid to SumOfConsume, SumOfService or
	 * SumForDiscount, so whoever fills them keeps them consistent.
	 */
	public float SumOfConsume;
	public float SumOfService;
	public float SumPaid;
	public float SumForDiscount;
	/**
	 * BillCount and PaymentCount are counted apart; a bill may have several payment lines, so
	 * PaymentCount can exceed BillCount.
	 */
	public int BillCount;
	public int PaymentCount;
	/**
	 * A float, 0.0 until set.
	 */
	public float ShiftCommission;
	/**
	 * Start time of the shift.
	 */
	public String Remark;

	public String getShiftID() {
		return ShiftID;
	}

	public void setShiftID(String ShiftID) {
		this.ShiftID = ShiftID;
	}

	public String getShiftTime() {
		return ShiftTime;
	}

	/**
	 * Overwrites the time with no check; once a shift is closed, its opening time is kept only in
	 * Remark.
	 */
	public void setShiftTime(String ShiftTime) {
		this.ShiftTime = ShiftTime;
	}

	public String getShiftPersonID() {
		return ShiftPersonID;
	}

	public void setShiftPersonID(String ShiftPersonID) {
		this.ShiftPersonID = ShiftPersonID;
	}

	public String getShiftPerson() {
		return ShiftPerson;
	}

	public void setShiftPerson(String ShiftPerson) {
		this.ShiftPerson = ShiftPerson;
	}

	public String getCheckPersonID() {
		return CheckPersonID;
	}

	public void setCheckPersonID(String CheckPersonID) {
		this.CheckPersonID = CheckPersonID;
	}

	public String getCheckPerson() {
		return CheckPerson;
	}

	public void setCheckPerson(String CheckPerson) {
		this.CheckPerson = CheckPerson;
	}

	public int getIsArchived() {
		return IsArchived;
	}

	public void setIsArchived(int IsArchived) {
		this.IsArchived = IsArchived;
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

	public float getSumPaid() {
		return SumPaid;
	}

	public void setSumPaid(float SumPaid) {
		this.SumPaid = SumPaid;
	}

	public float getSumForDiscount() {
		return SumForDiscount;
	}

	public void setSumForDiscount(float SumForDiscount) {
		this.SumForDiscount = SumForDiscount;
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

	public float getShiftCommission() {
		return ShiftCommission;
	}

	public void setShiftCommission(float ShiftCommission) {
		this.ShiftCommission = ShiftCommission;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

}
