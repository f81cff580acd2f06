/*
 * Wraps a list of SelectShiftEntity rows named payment; the no-argument constructor leaves it
 * null, and setPayment keeps the caller's list itself.
 */
package com.renravia.entity;

import java.util.List;

public class ShiftPayEntity {

	private List<SelectShiftEntity> payment;

	public ShiftPayEntity() {
		super();
	}

	public List<SelectShiftEntity> getPayment() {
		return payment;
	}

	public void setPayment(List<SelectShiftEntity> list) {
		this.payment = list;
	}

	public ShiftPayEntity(List<SelectShiftEntity> payment) {
		this.payment = payment;
	}

}
