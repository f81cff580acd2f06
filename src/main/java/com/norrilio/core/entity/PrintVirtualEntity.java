package com.norrilio.core.entity;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.BillItemEntity;

import java.io.Serializable;

/**
 * What is sent to the virtual kitchen printer (the kitchen display app) for one ticket.
 */
public class PrintVirtualEntity implements Serializable {

	/**
	 * Which ticket this is: 2 new item, 0 return, 1 hurry or hold, 3 table change, 4 total.
	 */
	public int sendType;
	/**
	 * The table name and guest count, as printed on the ticket.
	 */
	public String tableName;
	public String peopleCount;
	/**
	 * The order round of the item within its bill (1 for the first order).
	 */
	public int bySeanson;
	/**
	 * Hurry 1 / hold 0, or for a total whether it lists items.
	 */
	public int flag;
	/**
	 * The item the ticket is about; unused for a total.
	 */
	public BillItemEntity billItem;
	public BillEntity billEntity;

}
