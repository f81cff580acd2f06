package com.norrilio.core.api.entity;

import com.norrilio.core.db.DbFieldTransient;

import java.io.Serializable;

/**
 * One payment of a bill: a row of bi_BillPayment, and an element of billPayMentArray in the bill
 * JSON. The money values are text as the clients send them.
 */
public class PaymentEntity implements Serializable {

	public String PayMentID;
	public String BillID;
	public String SubjectID;
	public String SubjectName;
	/**
	 * ExchangeRate, PaySum and SumPaid are all text and need parsing before any arithmetic. For
	 * example, PaySum "100" at ExchangeRate "6.5" books SumPaid 650.
	 */
	public String ExchangeRate;
	/**
	 * Amount handed over in the subject's own money.
	 */
	public String PaySum;
	/**
	 * Amount booked, PaySum times ExchangeRate; a refund line is negative.
	 */
	public String SumPaid;
	/**
	 * The account (credit) payment behind this line, when there is one; not a column.
	 */
	@DbFieldTransient
	public AccountPaymentEntity accountPayment;
	/**
	 * The member card behind this line, when there is one; not a column.
	 */
	@DbFieldTransient
	public MenberInfo menberInfo;

	public String getPayMentID() {
		return PayMentID;
	}

	public void setPayMentID(String PayMentID) {
		this.PayMentID = PayMentID;
	}

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String BillID) {
		this.BillID = BillID;
	}

	public String getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(String SubjectID) {
		this.SubjectID = SubjectID;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String SubjectName) {
		this.SubjectName = SubjectName;
	}

	public String getExchangeRate() {
		return ExchangeRate;
	}

	public void setExchangeRate(String ExchangeRate) {
		this.ExchangeRate = ExchangeRate;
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

	/**
	 * Null when this line has no account payment behind it.
	 */
	public AccountPaymentEntity getAccountPayment() {
		return accountPayment;
	}

	public void setAccountPayment(AccountPaymentEntity accountPayment) {
		this.accountPayment = accountPayment;
	}

	/**
	 * Null when this line has no member card behind it.
	 */
	public MenberInfo getMenberInfo() {
		return menberInfo;
	}

	public void setMenberInfo(MenberInfo menberInfo) {
		this.menberInfo = menberInfo;
	}

	@Override
	public String toString() {
		// The nested account payment and member print through their own toString. MenberInfo
		// defines none, so it shows as the default Object text (class name and hash), not its
		// fields.
		return "PaymentEntity [PayMentID=" + PayMentID + ", BillID=" + BillID + ", SubjectID=" + SubjectID + ", SubjectName=" + SubjectName + ", ExchangeRate=" + ExchangeRate + ", PaySum=" + PaySum + ", SumPaid=" + SumPaid + ", accountPayment=" + accountPayment + ", menberInfo=" + menberInfo + "]";
	}

}
