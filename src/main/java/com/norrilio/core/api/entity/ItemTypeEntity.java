/*
 * Serializable pair of a stock item-type ID and its name, with getters and setters.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 库存商品类别 (st_ItemType).
 */
public class ItemTypeEntity implements Serializable {

	/**
	 * Neither field is checked; either may be null until set.
	 */
	public String ItemTypeID;
	public String ItemTypeName;

	public String getItemTypeID() {
		return ItemTypeID;
	}

	public void setItemTypeID(String itemTypeID) {
		ItemTypeID = itemTypeID;
	}

	public String getItemTypeName() {
		return ItemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		ItemTypeName = itemTypeName;
	}
}
