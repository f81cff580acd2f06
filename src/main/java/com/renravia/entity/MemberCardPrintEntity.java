/*
 * Carries one member top-up to the till that prints its slip. Values can only be set through the
 * full constructor, since the class has no setters, and afterwards they are only read.
 */
package com.renravia.entity;

import java.io.Serializable;

/**
 * A member top-up, handed to the till that prints its slip.
 */
public class MemberCardPrintEntity implements Serializable {

	private String state;
	private String cardId;
	private String cardName;
	private String userId;
	private String subjectName;
	private String sumPaid;
	private String balance;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public MemberCardPrintEntity() {
	}

	public MemberCardPrintEntity(String state, String cardId, String cardName, String userId, String subjectName,
			String sumPaid, String balance) {
		this.state = state;
		this.cardId = cardId;
		this.cardName = cardName;
		this.userId = userId;
		this.subjectName = subjectName;
		this.sumPaid = sumPaid;
		this.balance = balance;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardName() {
		return cardName;
	}

	public String getUserId() {
		return userId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSumPaid() {
		return sumPaid;
	}

	public String getBalance() {
		return balance;
	}

}
