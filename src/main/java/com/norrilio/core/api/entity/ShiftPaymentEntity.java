/*
 * Holds one per-subject line of a shift's payment totals in private fields with pass-through
 * accessors; the two sums are text and the bill count is an int, 0 until set.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * Payments of a cashier's open shift summed by payment subject.
 */
public class ShiftPaymentEntity implements Serializable {

	private String subjectID;
	private String subjectName;
	/**
	 * PaySum and SumPaid use the same names as in PaymentEntity, for the amount handed over and
	 * the amount booked, and here too they are strings.
	 */
	private String PaySum;
	private String SumPaid;
	private int billCount;

	public String getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPaySum() {
		return PaySum;
	}

	public void setPaySum(String PaySum) {
		this.PaySum = PaySum;
	}

	public String getSumPaid() {
		return SumPaid;
	}

	public void setSumPaid(String SumPaid) {
		this.SumPaid = SumPaid;
	}

	public int getBillCount() {
		return billCount;
	}

	public void setBillCount(int billCount) {
		this.billCount = billCount;
	}

}
