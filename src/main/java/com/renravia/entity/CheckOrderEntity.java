/*
 * Holds a single HasCheckout value as a String rather than a boolean, set by constructor or
 * setter.
 */
package com.renravia.entity;

public class CheckOrderEntity {

	private String HasCheckout;

	public CheckOrderEntity() {

	}

	public CheckOrderEntity(String hasCheckout) {
		HasCheckout = hasCheckout;
	}

	public String getHasCheckout() {
		return HasCheckout;
	}

	public void setHasCheckout(String hasCheckout) {
		HasCheckout = hasCheckout;
	}

	@Override
	public String toString() {
		return "CheckOrderEntity [HasCheckout=" + HasCheckout + "]";
	}
}
