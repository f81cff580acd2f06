/*
 * Holds one table row: its area and type ids, its state and, while open, the bill, opening time,
 * opener and guest count. Each field is text except PeopleCount, which is 0 until set, and every
 * accessor passes values through unchanged.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 桌台 (tb_Table). TableState "0" is free and "1" open; while open, BillID is the table's bill.
 */
public class TableEntity implements Serializable {

	public String TableId;
	public String TableName;
	public String TableAreaID;
	public String TableTypeID;
	/**
	 * TableState is text, so test it with "1".equals(TableState); a new object's null state
	 * matches neither "0" nor "1".
	 */
	public String TableState;
	public String BillID;
	public String OpenTime;
	public String OpenPersonID;
	public String OpenPerson;
	public String SubTableID;
	/**
	 * An int, 0 on a new object or on a table with no guest count set.
	 */
	public int PeopleCount;

	public String getTableId() {
		return TableId;
	}

	public void setTableId(String tableId) {
		TableId = tableId;
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getTableAreaID() {
		return TableAreaID;
	}

	public void setTableAreaID(String tableAreaID) {
		TableAreaID = tableAreaID;
	}

	public String getTableTypeID() {
		return TableTypeID;
	}

	public void setTableTypeID(String tableTypeID) {
		TableTypeID = tableTypeID;
	}

	public String getTableState() {
		return TableState;
	}

	public void setTableState(String tableState) {
		TableState = tableState;
	}

	public String getBillID() {
		return BillID;
	}

	/**
	 * Setting BillID leaves TableState as it is; the caller keeps the two in step.
	 */
	public void setBillID(String billID) {
		BillID = billID;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public void setOpenTime(String openTime) {
		OpenTime = openTime;
	}

	public String getOpenPersonID() {
		return OpenPersonID;
	}

	public void setOpenPersonID(String openPersonID) {
		OpenPersonID = openPersonID;
	}

	public String getOpenPerson() {
		return OpenPerson;
	}

	public void setOpenPerson(String openPerson) {
		OpenPerson = openPerson;
	}

	public String getSubTableID() {
		return SubTableID;
	}

	public void setSubTableID(String subTableID) {
		SubTableID = subTableID;
	}

	public int getPeopleCount() {
		return PeopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		PeopleCount = peopleCount;
	}
}
