/*
 * Wraps a BillEntity with four String flags, hasItem, isWX, needInvoice and isPrintTotal. The
 * flags are text rather than booleans, so no set of allowed values is enforced here and any string
 * or null is kept as given.
 */
package com.renravia.entity;

import com.norrilio.core.api.entity.BillEntity;

public class SendOrderEntity {
	private BillEntity billEntity;
	private String hasItem;
	private String isWX;
	private String needInvoice;
	private String isPrintTotal;

	/**
	 * Leaves billEntity and every flag null until the setters are called.
	 */
	public SendOrderEntity() {
	}

	/**
	 * The four String parameters share one type, so passing them in the wrong order compiles
	 * silently; keep the order hasItem, isWX, needInvoice, isPrintTotal.
	 */
	public SendOrderEntity(BillEntity billEntity, String hasItem, String isWX,
			String needInvoice, String isPrintTotal) {
		super();
		this.billEntity = billEntity;
		this.hasItem = hasItem;
		this.isWX = isWX;
		this.needInvoice = needInvoice;
		this.isPrintTotal = isPrintTotal;
	}

	public BillEntity getBillEntity() {
		return billEntity;
	}

	public void setBillEntity(BillEntity billEntity) {
		this.billEntity = billEntity;
	}

	public String getHasItem() {
		return hasItem;
	}

	public void setHasItem(String hasItem) {
		this.hasItem = hasItem;
	}

	public String getIsWX() {
		return isWX;
	}

	public void setIsWX(String isWX) {
		this.isWX = isWX;
	}

	public String getNeedInvoice() {
		return needInvoice;
	}

	public void setNeedInvoice(String needInvoice) {
		this.needInvoice = needInvoice;
	}

	public String getIsPrintTotal() {
		return isPrintTotal;
	}

	public void setIsPrintTotal(String isPrintTotal) {
		this.isPrintTotal = isPrintTotal;
	}

	@Override
	public String toString() {
		return "SendOrderEntity [billEntity=" + billEntity + ", hasItem="
				+ hasItem + ", isWX=" + isWX + ", needInvoice=" + needInvoice
				+ ", isPrintTotal=" + isPrintTotal + "]";
	}

}
