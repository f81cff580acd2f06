/*
 * Replaces the whole mn_PointMenu table with the cloud's list of dishes redeemable with points.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.PointMenuEntity;

/**
 * 积分兑换菜式：云端 Sync/pointMenuList -> mn_PointMenu
 */
public class PointMenuSync extends ListDataSync {

	public PointMenuSync() {
		super("Sync", "pointMenuList", "mn_PointMenu", PointMenuEntity.class);
	}
}
