/*
 * Serializable record of one charge to a credit account. Its fields are public and also have a
 * getter and setter each, so either route reads and writes the same value; nothing is checked or
 * computed, and toString lists all eleven fields.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A charge to a credit account (挂账): a row of bi_AccountPayment, and an element of payMentArray in
 * the bill JSON.
 */
public class AccountPaymentEntity implements Serializable {

	/**
	 * Identifies this charge row; AccountID names the account charged and BillID ties the charge
	 * to a bill.
	 */
	public String PaymentID;
	public String AccountID;
	public String BillID;
	public String BillDate;
	/**
	 * Amount charged to the account; a reversal is stored as a second row with the amount negated.
	 */
	public float Amount;
	/**
	 * Stored as given, with no link to Amount here; setting Amount leaves Balance unchanged.
	 */
	public float Balance;
	public String CustomerId;
	public String CreatePersonID;
	public String CreatePerson;
	public String CreateTime;
	public String Remark;

	public String getPaymentID() {
		return PaymentID;
	}

	public void setPaymentID(String PaymentID) {
		this.PaymentID = PaymentID;
	}

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String AccountID) {
		this.AccountID = AccountID;
	}

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String BillID) {
		this.BillID = BillID;
	}

	public String getBillDate() {
		return BillDate;
	}

	public void setBillDate(String BillDate) {
		this.BillDate = BillDate;
	}

	/**
	 * Summing Amount over a charge and its reversal nets to zero: 30 plus the reversal row of -30
	 * gives 0.
	 */
	public float getAmount() {
		return Amount;
	}

	public void setAmount(float Amount) {
		this.Amount = Amount;
	}

	public float getBalance() {
		return Balance;
	}

	public void setBalance(float Balance) {
		this.Balance = Balance;
	}

	public String getCustomerId() {
		return CustomerId;
	}

	public void setCustomerId(String CustomerId) {
		this.CustomerId = CustomerId;
	}

	public String getCreatePersonID() {
		return CreatePersonID;
	}

	public void setCreatePersonID(String CreatePersonID) {
		this.CreatePersonID = CreatePersonID;
	}

	public String getCreatePerson() {
		return CreatePerson;
	}

	public void setCreatePerson(String CreatePerson) {
		this.CreatePerson = CreatePerson;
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

	@Override
	public String toString() {
		// Floats print in Java's default form, e.g. Amount 30 as "30.0", and unset strings appear
		// as "null".
		return "AccountPaymentEntity [PaymentID=" + PaymentID + ", AccountID=" + AccountID + ", BillID=" + BillID + ", BillDate=" + BillDate + ", Amount=" + Amount + ", Balance=" + Balance + ", CustomerId=" + CustomerId + ", CreatePersonID=" + CreatePersonID + ", CreatePerson=" + CreatePerson + ", CreateTime=" + CreateTime + ", Remark=" + Remark + "]";
	}

}
