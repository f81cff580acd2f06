/*
 * Holds one table area as an id and a name, both text and null until set, read and written through
 * plain accessors.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 桌台区域 (tb_TableArea).
 */
public class TableAreaEntity implements Serializable {

	/**
	 * Spelled TableAreaId here but TableAreaID in TableEntity and TableView, so name-based mapping
	 * must match each spelling.
	 */
	public String TableAreaId;
	public String TableAreaName;

	public String getTableAreaId() {
		return TableAreaId;
	}

	public void setTableAreaId(String tableAreaId) {
		TableAreaId = tableAreaId;
	}

	public String getTableAreaName() {
		return TableAreaName;
	}

	public void setTableAreaName(String tableAreaName) {
		TableAreaName = tableAreaName;
	}
}
