package com.norrilio.core.db.dao;

import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 系统设置 sys_Setting
 */
public class SettingDao {

	public static final String TABLE = "sys_Setting";

	/**
	 * @return the setting named attribute, or null when there is none
	 */
	public SettingEntity findByAttribute(String attribute) {
		List<SettingEntity> list = DBUtils.queryList("select * from " + TABLE + " where Attribute=?",
				new String[] { attribute }, SettingEntity.class);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public boolean insert(SettingEntity entity) {
		return DBUtils.insert(TABLE, entity);
	}

	public boolean deleteAttribute(String attribute) {
		return DBUtils.delete(TABLE, "Attribute=?", new String[] { attribute });
	}
}
