/*
 * Reads every stock item category row from st_ItemType through DBUtils, ordered by ItemTypeID and
 * mapped onto ItemTypeEntity objects.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.ItemTypeEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 库存商品类别 st_ItemType
 */
public class ItemTypeDao {

	public static final String TABLE = "st_ItemType";

	public List<ItemTypeEntity> findAll() {
		return DBUtils.queryList("select * from " + TABLE + " order by ItemTypeID", ItemTypeEntity.class);
	}
}
