/*
 * Replaces only the us_Privilege rows that have a UserID. This leaves the group rows, which
 * UserGroupDataSync owns, untouched.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.PrivilegeEntity;

/**
 * 授予单个用户的权限：云端 Sync/privilegeList -> us_Privilege 中 UserID 不为空的行
 */
public class PrivilegeListSync extends ListDataSync {

	public PrivilegeListSync() {
		super("Sync", "privilegeList", "us_Privilege", PrivilegeEntity.class, "ifnull(UserID,'')<>''");
	}
}
