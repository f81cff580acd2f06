/*
 * Bundles a BillEntity, its BillItemEntity list, a list of PaymentEntity records, several money
 * figures and three int flags into one object. It has only the all-argument constructor, so every
 * instance starts with all twelve values given in a fixed order. Both lists are stored by
 * reference, not copied.
 */
package com.renravia.entity;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;
import com.norrilio.core.api.entity.PaymentEntity;

import java.util.List;

public class PayEntity {

	private BillEntity bill;
	private float amount;
	private List<PaymentEntity> payment_Entities;
	/**
	 * balance is a String while amount and memberMoney are floats, so combining them in arithmetic
	 * requires parsing balance first.
	 */
	private String balance;
	private String isOpenCasher;
	private String cardId;
	/**
	 * As a float, a value like 0.1 is stored only approximately, so adding many amounts can drift
	 * by a fraction of a cent.
	 */
	private float memberMoney;
	private String code;
	private List<BillItemEntity> bi_list;
	/**
	 * weixinFlag, logo and isZhiFuBao are plain ints with no range check; any int value is
	 * accepted and kept.
	 */
	private int weixinFlag;
	private int logo;
	private int isZhiFuBao;
	
	/**
	 * The argument order must match this list exactly: the three adjacent String parameters
	 * balance, isOpenCasher and cardId, or the two floats, can be swapped without a compile error.
	 */
	public PayEntity(BillEntity bill, float amount,
			List<PaymentEntity> payment_Entities, String balance,
			String isOpenCasher, String cardId, float memberMoney, String code,
			List<BillItemEntity> bi_list, int weixinFlag, int logo, int isZhiFuBao) {
		super();
		this.bill = bill;
		this.amount = amount;
		this.payment_Entities = payment_Entities;
		this.balance = balance;
		this.isOpenCasher = isOpenCasher;
		this.cardId = cardId;
		this.memberMoney = memberMoney;
		this.code = code;
		this.bi_list = bi_list;
		this.weixinFlag = weixinFlag;
		this.logo = logo;
		this.isZhiFuBao = isZhiFuBao;
	}

	public BillEntity getBill() {
		return bill;
	}

	public void setBill(BillEntity bill) {
		this.bill = bill;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public List<PaymentEntity> getPayment_Entities() {
		return payment_Entities;
	}

	public void setPayment_Entities(List<PaymentEntity> payment_Entities) {
		this.payment_Entities = payment_Entities;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIsOpenCasher() {
		return isOpenCasher;
	}

	public void setIsOpenCasher(String isOpenCasher) {
		this.isOpenCasher = isOpenCasher;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public float getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(float memberMoney) {
		this.memberMoney = memberMoney;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<BillItemEntity> getBi_list() {
		return bi_list;
	}

	public void setBi_list(List<BillItemEntity> bi_list) {
		this.bi_list = bi_list;
	}

	public int getWeixinFlag() {
		return weixinFlag;
	}

	public void setWeixinFlag(int weixinFlag) {
		this.weixinFlag = weixinFlag;
	}

	
	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public int getIsZhiFuBao() {
		return isZhiFuBao;
	}

	public void setIsZhiFuBao(int isZhiFuBao) {
		this.isZhiFuBao = isZhiFuBao;
	}

	@Override
	public String toString() {
		// Only the first nine fields are printed, so weixinFlag, logo and isZhiFuBao do not appear
		// in this output.
		return "PayEntity [bill=" + bill + ", amount=" + amount
				+ ", payment_Entities=" + payment_Entities + ", balance="
				+ balance + ", isOpenCasher=" + isOpenCasher + ", cardId="
				+ cardId + ", memberMoney=" + memberMoney + ", code=" + code
				+ ", bi_list=" + bi_list + "]";
	}

}
