/*
 * Sorts BillEntity objects by create time in reverse natural order, because bill2 is compared
 * against bill1.
 */
package com.renravia.entity;

import com.norrilio.core.api.entity.BillEntity;

import java.util.Comparator;

public class SortClass implements Comparator<BillEntity> {
	@Override
	public int compare(BillEntity bill1, BillEntity bill2) {
		// A null create time on bill2 throws NullPointerException here.
		return bill2.getCreateTime().compareTo(bill1.getCreateTime());
	}

}
