/*
 * Holds one top-up record entirely as text, amounts and times included, with accessors that pass
 * values through unchanged. Because Amount, SumPaid and CreateTime are strings, any total over
 * these records must parse them first, e.g. Float.parseFloat("50.00") gives 50.0f.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A member top-up taken at this till, kept for the cashier's shift totals: a row of
 * member_nextshift.
 */
public class PaymentStatus implements Serializable {

	/**
	 * Serial number of the member top-up.
	 */
	public String BillID;
	/**
	 * SubjectID is text, so "001" and "1" are different subjects when compared with equals.
	 */
	public String SubjectID;
	public String SubjectName;
	/**
	 * Amount and SumPaid are two separate text sums; nothing in this class keeps one derived from
	 * the other.
	 */
	public String Amount;
	public String SumPaid;
	public String ChargePersonID;
	public String ChargePerson;
	public String CreateTime;
	/**
	 * "0" until the cashier's shift is closed, then "1".
	 */
	public String IsArchived;
	/**
	 * Text like IsArchived; a new object holds null here, not "0", so a test written as
	 * "0".equals(IsUpload) treats an unset flag as neither 0 nor 1.
	 */
	public String IsUpload;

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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public String getSumPaid() {
		return SumPaid;
	}

	public void setSumPaid(String SumPaid) {
		this.SumPaid = SumPaid;
	}

	public String getChargePersonID() {
		return ChargePersonID;
	}

	public void setChargePersonID(String ChargePersonID) {
		this.ChargePersonID = ChargePersonID;
	}

	public String getChargePerson() {
		return ChargePerson;
	}

	public void setChargePerson(String ChargePerson) {
		this.ChargePerson = ChargePerson;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getIsArchived() {
		return IsArchived;
	}

	public void setIsArchived(String IsArchived) {
		this.IsArchived = IsArchived;
	}

	public String getIsUpload() {
		return IsUpload;
	}

	public void setIsUpload(String IsUpload) {
		this.IsUpload = IsUpload;
	}

}
