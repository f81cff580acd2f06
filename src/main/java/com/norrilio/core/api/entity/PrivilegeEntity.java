/*
 * Holds one privilege row as five text fields with pass-through accessors. UserID and UserGroupID
 * are separate fields, so a row can carry either, both or neither, and nothing here checks which.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 权限 (us_Privilege): one privilege key (e.g. "menu.basicSetting") granted to a user, or to every
 * user of a user group.
 */
public class PrivilegeEntity implements Serializable {

	public String PrivilegeID;
	/**
	 * The key is text and is compared as such, so its case and dots must match exactly.
	 */
	public String PrivilegeKey;
	public String PrivilegeName;
	/**
	 * Either of these two may be null on a row.
	 */
	public String UserID;
	public String UserGroupID;

	public String getPrivilegeID() {
		return PrivilegeID;
	}

	public void setPrivilegeID(String privilegeID) {
		PrivilegeID = privilegeID;
	}

	public String getPrivilegeKey() {
		return PrivilegeKey;
	}

	public void setPrivilegeKey(String privilegeKey) {
		PrivilegeKey = privilegeKey;
	}

	public String getPrivilegeName() {
		return PrivilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		PrivilegeName = privilegeName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserGroupID() {
		return UserGroupID;
	}

	public void setUserGroupID(String userGroupID) {
		UserGroupID = userGroupID;
	}
}
