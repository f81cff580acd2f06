/*
 * Holds one menu category as three text fields, each null until set, read and written through
 * plain accessors that do no checks.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 菜品类别 (mn_MenuType).
 */
public class MenuTypeEntity implements Serializable {

	public String MenuTypeID;
	public String MenuTypeName;
	/**
	 * Same name as the department field style of MenuEntity.DepartID, but a separate value;
	 * nothing here ties the two together.
	 */
	public String DepartTypeID;

	public String getMenuTypeID() {
		return MenuTypeID;
	}

	public void setMenuTypeID(String menuTypeID) {
		MenuTypeID = menuTypeID;
	}

	public String getMenuTypeName() {
		return MenuTypeName;
	}

	public void setMenuTypeName(String menuTypeName) {
		MenuTypeName = menuTypeName;
	}

	public String getDepartTypeID() {
		return DepartTypeID;
	}

	public void setDepartTypeID(String departTypeID) {
		DepartTypeID = departTypeID;
	}
}
