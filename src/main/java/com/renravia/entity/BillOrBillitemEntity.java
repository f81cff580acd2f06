/*
 * Carries one BillEntity and a list of BillItemEntity objects, so both can travel as a single
 * value. The list is stored by reference, so later changes through the caller's list show up here.
 */
package com.renravia.entity;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;

import java.util.List;

public class BillOrBillitemEntity {

	/**
	 * Stays null until the two-argument constructor or setItemlist runs; nothing here creates an
	 * empty list.
	 */
	private List<BillItemEntity> itemlist;
	private BillEntity bill;

	public BillOrBillitemEntity() {
	}

	public BillOrBillitemEntity(List<BillItemEntity> itemlist, BillEntity bill) {
		this.itemlist = itemlist;
		this.bill = bill;
	}

	public List<BillItemEntity> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<BillItemEntity> itemlist) {
		this.itemlist = itemlist;
	}

	public BillEntity getBill() {
		return bill;
	}

	public void setBill(BillEntity bill) {
		this.bill = bill;
	}

	@Override
	public String toString() {
		return "BillOrBillitemEntity [itemlist=" + itemlist + ", bill=" + bill
				+ "]";
	}

}
