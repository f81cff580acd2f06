/*
 * Replaces the whole us_User table with the cloud's list of users.
 */
package com.norrilio.core.data.sync;

import com.norrilio.core.api.entity.UserEntity;

/**
 * 用户：云端 Sync/userList -> us_User
 */
public class UserListDataSync extends ListDataSync {

	public UserListDataSync() {
		super("Sync", "userList", "us_User", UserEntity.class);
	}
}
