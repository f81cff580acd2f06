/*
 * Serializable pair of a department-type ID and its name, with getters and setters.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 出品部类别 (mn_DepartType).
 */
public class DepartTypeEntity implements Serializable {

	/**
	 * The name isn't checked against the ID; the two are set independently.
	 */
	public String DepartTypeID;
	public String DepartTypeName;

	public String getDepartTypeID() {
		return DepartTypeID;
	}

	public void setDepartTypeID(String departTypeID) {
		DepartTypeID = departTypeID;
	}

	public String getDepartTypeName() {
		return DepartTypeName;
	}

	public void setDepartTypeName(String departTypeName) {
		DepartTypeName = departTypeName;
	}
}
