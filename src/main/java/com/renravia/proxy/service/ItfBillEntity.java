package com.renravia.proxy.service;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.PaymentEntity;
import com.norrilio.core.api.entity.ShiftPaymentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Bills of a cashier with their payments, as the shift and account queries answer them.
 */
public class ItfBillEntity implements Serializable {

	/**
	 * Each list is set on its own and stored by reference as passed, so the caller's list is
	 * shared and a null list stays null.
	 */
	private List<BillEntity> bill;
	private List<PaymentEntity> payment;
	private List<ShiftPaymentEntity> shiftPayment;

	public void setBill(List<BillEntity> bill) {
		this.bill = bill;
	}

	public void setPayment(List<PaymentEntity> payment) {
		this.payment = payment;
	}

	public void setShiftPayment(List<ShiftPaymentEntity> shiftPayment) {
		this.shiftPayment = shiftPayment;
	}

}
