/*
 * Serializable holder for one credit account: five private fields, each with a plain getter and
 * setter and no checks or derived values.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A credit account (挂账) as the cloud lists it; printed on the checkout slip.
 */
public class AccountEntity implements Serializable {

	private String AccountID;
	private String AccountName;
	private String CustomerName;
	/**
	 * Balance and CreditLimit are float and stay 0 until set; nothing here relates the balance to
	 * the limit.
	 */
	private float Balance;
	private float CreditLimit;

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String AccountID) {
		this.AccountID = AccountID;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String AccountName) {
		this.AccountName = AccountName;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}

	public float getBalance() {
		return Balance;
	}

	public void setBalance(float Balance) {
		this.Balance = Balance;
	}

	public float getCreditLimit() {
		return CreditLimit;
	}

	public void setCreditLimit(float CreditLimit) {
		this.CreditLimit = CreditLimit;
	}

}
