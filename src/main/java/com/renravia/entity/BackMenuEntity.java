/*
 * Pairs one BillItemEntity with a float num in a mutable holder, filled by the two-argument
 * constructor or the setters and printed in full by toString.
 */
package com.renravia.entity;

import com.norrilio.core.api.entity.BillItemEntity;

public class BackMenuEntity {

	private BillItemEntity mainItem;
	/**
	 * Held as a float, so fractional values are kept, though only to about seven significant
	 * digits.
	 */
	private float num;

	public BackMenuEntity() {
	}

	public BackMenuEntity(BillItemEntity mainItem, float num) {
		this.mainItem = mainItem;
		this.num = num;
	}

	public BillItemEntity getMainItem() {
		return mainItem;
	}

	public void setMainItem(BillItemEntity mainItem) {
		this.mainItem = mainItem;
	}

	public float getNum() {
		return num;
	}

	public void setNum(float num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "BackMenuEntity [mainItem=" + mainItem + ", num=" + num + "]";
	}
	
}
