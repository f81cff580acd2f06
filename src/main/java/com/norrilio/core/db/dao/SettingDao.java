/*
 * Reads, adds and removes named system settings in sys_Setting, keyed by the Attribute column.
 */
package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.DBUtils;

/**
 * 系统设置 sys_Setting
 */
public class SettingDao {

	public static final String TABLE = "sys_Setting";

	/**
	 * @return the setting named attribute, or null when there is none
	 */
	public SettingEntity findByAttribute(String attribute) {
		return DBUtils.queryObject("select * from " + TABLE + " where Attribute=?", new String[] { attribute },
				SettingEntity.class);
	}

	public boolean insert(SettingEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	/**
	 * Removes every row with this Attribute, so a delete followed by one insert leaves a single
	 * row for it.
	 */
	public boolean deleteAttribute(String attribute) {
		return DBUtils.delete(TABLE, "Attribute=?", new String[] { attribute });
	}
}
