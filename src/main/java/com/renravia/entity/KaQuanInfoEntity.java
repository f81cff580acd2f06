/*
 * Groups four strings, cardId, billId, memberId and consumeAmount, into one mutable object with a
 * no-argument and an all-argument constructor.
 */
package com.renravia.entity;

public class KaQuanInfoEntity {
	private String cardId;
	private String billId;
	private String memberId;
	/**
	 * The amount is held as a String, so any numeric parsing or range check must happen where it
	 * is read; this class accepts any text, including null.
	 */
	private String consumeAmount;

	public KaQuanInfoEntity() {
		super();
	}

	public KaQuanInfoEntity(String cardId, String billId, String memberId,
			String consumeAmount) {
		super();
		this.cardId = cardId;
		this.billId = billId;
		this.memberId = memberId;
		this.consumeAmount = consumeAmount;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getConsumeAmount() {
		return consumeAmount;
	}

	public void setConsumeAmount(String consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	@Override
	public String toString() {
		return "KaQuanInfoEntity [cardId=" + cardId + ", billId=" + billId
				+ ", memberId=" + memberId + ", consumeAmount=" + consumeAmount
				+ "]";
	}
}
