/*
 * Keeps the current user's ID and name in shared static fields, both empty until login copies them
 * from a UserEntity.
 */
package com.norrilio.core;

import com.norrilio.core.api.entity.UserEntity;

/**
 * 当前登录的用户
 */
public class UserCore {

	public static String mUserId = "";

	public static String mUserName = "";

	/**
	 * 记下已通过密码校验的用户
	 */
	public static void login(UserEntity entity) {
		// Each call overwrites both fields, so the last login wins.
		mUserId = entity.getUserID();
		mUserName = entity.getUserName();
	}
}
