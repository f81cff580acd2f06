package com.norrilio.core.db.dao;

import com.common.util.EmptyUtils;
import com.norrilio.core.api.entity.PrivilegeEntity;
import com.norrilio.core.db.DBUtils;

import java.util.List;

/**
 * 权限 us_Privilege: a privilege belongs to a user when its UserID is the user's, or its
 * UserGroupID is the user's group.
 */
public class PrivilegeDao {

	public static final String TABLE = "us_Privilege";

	/**
	 * Binds userId twice, once for UserID and once for the group lookup. A user without a group
	 * matches only by UserID.
	 */
	private static final String OF_USER = "(UserID=? or UserGroupID in (select UserGroupID from us_User where UserID=? and UserGroupID is not null))";

	public List<PrivilegeEntity> findBy(String userId) {
		return DBUtils.queryList("select * from " + TABLE + " where " + OF_USER, new String[] { userId, userId },
				PrivilegeEntity.class);
	}

	/**
	 * @return whether the user has the privilege key (e.g. "menu.basicSetting")
	 */
	public boolean getPrivilege(String userId, String key) {
		// An empty user or key never has a privilege.
		if (EmptyUtils.isEmpty(userId) || EmptyUtils.isEmpty(key)) {
			return false;
		}
		// The args follow the placeholders: key first, then userId for each half of OF_USER.
		return DBUtils.isExist("select PrivilegeKey from " + TABLE + " where PrivilegeKey=? and " + OF_USER,
				new String[] { key, userId, userId });
	}
}
