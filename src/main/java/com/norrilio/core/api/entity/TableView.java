/*
 * Combines a table's own fields with its area and type names and, for an open table, its guest
 * count and its bill's SumOfConsume, all as public fields with pass-through accessors. It has no
 * OpenPersonID or SubTableID, unlike TableEntity, only the OpenPerson name.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * A table as the tills show it (TableDao.query): the tb_Table row with its area and type names
 * and, while open, the guests and sum of its bill. Not a table of its own.
 */
public class TableView implements Serializable {

	public String TableId;
	public String TableName;
	public String TableAreaID;
	public String TableAreaName;
	public String TableTypeID;
	public String TableTypeName;
	/**
	 * Text, as in TableEntity, so compare it with equals against "0" or "1".
	 */
	public String TableState;
	public String BillID;
	public String OpenTime;
	public String OpenPerson;
	public int PeopleCount;
	/**
	 * A float, 0.0 unless a value is set, as for a free table with no bill.
	 */
	public float SumOfConsume;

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

	public String getTableAreaName() {
		return TableAreaName;
	}

	public void setTableAreaName(String tableAreaName) {
		TableAreaName = tableAreaName;
	}

	public String getTableTypeID() {
		return TableTypeID;
	}

	public void setTableTypeID(String tableTypeID) {
		TableTypeID = tableTypeID;
	}

	public String getTableTypeName() {
		return TableTypeName;
	}

	public void setTableTypeName(String tableTypeName) {
		TableTypeName = tableTypeName;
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

	public void setBillID(String billID) {
		BillID = billID;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public void setOpenTime(String openTime) {
		OpenTime = openTime;
	}

	public String getOpenPerson() {
		return OpenPerson;
	}

	public void setOpenPerson(String openPerson) {
		OpenPerson = openPerson;
	}

	public int getPeopleCount() {
		return PeopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		PeopleCount = peopleCount;
	}

	public float getSumOfConsume() {
		return SumOfConsume;
	}

	public void setSumOfConsume(float sumOfConsume) {
		SumOfConsume = sumOfConsume;
	}
}
