/*
 * Replaces only the us_Privilege rows with an empty or null UserID. This leaves the per-user rows
 * that PrivilegeListSync writes in place.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.PrivilegeEntity;

/**
 * 用户组的权限（组内用户都有）：云端 Sync/userGroupPrivilegeList -> us_Privilege 中 UserID 为空的行
 */
public class UserGroupDataSync extends ListDataSync {

	public UserGroupDataSync() {
		super("Sync", "userGroupPrivilegeList", "us_Privilege", PrivilegeEntity.class, "ifnull(UserID,'')=''");
	}
}
