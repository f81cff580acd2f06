package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 员工 (us_User). Password is the MD5 of the password, as the cloud keeps it; StopFlag 1 is a
 * stopped account.
 */
public class UserEntity implements Serializable {

	public String UserID;
	public String UserName;
	/**
	 * Holds an MD5 hash, so a typed password must be hashed the same way before comparing.
	 */
	public String Password;
	public String UserGroupID;
	/**
	 * An int, so a row without StopFlag parses as 0.
	 */
	public int StopFlag;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getUserGroupID() {
		return UserGroupID;
	}

	public void setUserGroupID(String userGroupID) {
		UserGroupID = userGroupID;
	}

	public int getStopFlag() {
		return StopFlag;
	}

	public void setStopFlag(int stopFlag) {
		StopFlag = stopFlag;
	}
}
