package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * The member on a payment (PaymentEntity.menberInfo), as the member calls of the cloud return it;
 * Balance is text.
 */
public class MenberInfo implements Serializable {

	/**
	 * All four stay null until set. Balance is text, so a caller that sums or compares it has to
	 * parse it first and allow for null.
	 */
	public String MemberId;
	public String MemberName;
	public String CardId;
	public String Balance;

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public String getMemberName() {
		return MemberName;
	}

	public void setMemberName(String memberName) {
		MemberName = memberName;
	}

	public String getCardId() {
		return CardId;
	}

	public void setCardId(String cardId) {
		CardId = cardId;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}
}
