package com.renravia.entity;

import com.norrilio.core.api.entity.BillEntity;

import java.util.Comparator;

public class SortClass implements Comparator<BillEntity> {
	@Override
	public int compare(BillEntity o1, BillEntity o2) {
		BillEntity bill1 = o1;
		BillEntity bill2 = o2;
		// Compares the second bill against the first, so bills sort newest createTime first. A
		// null createTime throws.
		int flag = bill2.getCreateTime().compareTo(bill1.getCreateTime());
		return flag;
	}

}
