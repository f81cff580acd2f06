/*
 * Serializable holder of a checkout result. The code and message are set at construction, and the
 * bill, its payment list and the change to hand back are filled in through setters.
 */
package com.norrilio.core.entity;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.PaymentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a checkout, sent to the client as JSON.
 */
public class CheckOutData implements Serializable {

	/**
	 * 1 when the bill was checked out, 0 when not.
	 */
	private int code;
	private String message;
	private BillEntity bill;
	private List<PaymentEntity> paymentList;
	/**
	 * Change to give back.
	 */
	private float cashBack;

	/**
	 * Sets only code and message. bill and paymentList stay null, and cashBack stays 0, until
	 * their setters run.
	 */
	public CheckOutData(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public BillEntity getBill() {
		return bill;
	}

	public void setBill(BillEntity bill) {
		this.bill = bill;
	}

	public List<PaymentEntity> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<PaymentEntity> paymentList) {
		this.paymentList = paymentList;
	}

	public float getCashBack() {
		return cashBack;
	}

	public void setCashBack(float cashBack) {
		this.cashBack = cashBack;
	}

}
