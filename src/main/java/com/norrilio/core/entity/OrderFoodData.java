package com.norrilio.core.entity;

import com.norrilio.core.api.entity.BillEntity;
import com.norrilio.core.api.entity.MenuEntity;

import java.io.Serializable;
import java.util.List;

/**
 * What a pad needs to take an order for a bill: the bill and the sold-out menus.
 */
public class OrderFoodData implements Serializable {

	/**
	 * Menus that are sold out.
	 */
	public List<MenuEntity> isNullList;
	/**
	 * The bill the order is taken for.
	 */
	public BillEntity billEntity;

}
