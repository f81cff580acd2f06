package com.norrilio.core.entity;

import com.norrilio.core.api.entity.BillItemEntity;

import java.io.Serializable;

/**
 * A bill item and a quantity, as the pads send them for quantity changes, moves and hurry slips.
 */
public class MenuCoreEntity implements Serializable {

	/**
	 * The bill item that num applies to.
	 */
	public BillItemEntity itemEntity;
	/**
	 * Quantity to apply to the item (new quantity, or how many to move).
	 */
	public float num;

}
