package com.renravia.entity;

import java.io.Serializable;

/**
 * A QR-code member top-up waiting to be paid.
 */
public class TopUpEntity implements Serializable {

	private String payUrl;
	private String billId;
	private String amount;

	/**
	 * Each argument is stored exactly as passed, and null stays null.
	 */
	public TopUpEntity(String payUrl, String billId, String amount) {
		this.payUrl = payUrl;
		this.billId = billId;
		this.amount = amount;
	}

}
