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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSumPaid() {
		return sumPaid;
	}

	public void setSumPaid(String sumPaid) {
		this.sumPaid = sumPaid;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
