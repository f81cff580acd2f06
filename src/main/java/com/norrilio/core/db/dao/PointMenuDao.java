/*
 * Reads every points-mall item row from mn_PointMenu through DBUtils, ordered by MenuID.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.PointMenuEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 积分商城商品 mn_PointMenu
 */
public class PointMenuDao {

	public static final String TABLE = "mn_PointMenu";

	public List<PointMenuEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by MenuID", PointMenuEntity.class);
	}
}
