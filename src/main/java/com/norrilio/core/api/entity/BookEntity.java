/*
 * Serializable booking record: ten public fields, each with a getter and setter, none validated.
 * Status is text, so states compare as strings such as "1", and changing it here only assigns the
 * field.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 包厢预订 (bk_Book). Status "0" booked, "1" the guests came and the table was opened, "2" cancelled.
 */
public class BookEntity implements Serializable {

	public String BookID;
	public String TableID;
	public String TableName;
	public String CustomerName;
	public String Mobile;
	/**
	 * An int, so an unset count is 0 rather than missing.
	 */
	public int PeopleCount;
	/**
	 * BookTime and CreateTime are text with no format checked here.
	 */
	public String BookTime;
	public String Status;
	public String CreateTime;
	public String Remark;

	public String getBookID() {
		return BookID;
	}

	/**
	 * Parameters differ only in case from the fields, so the bare assignment hits the field;
	 * renaming a parameter to the field's name would make it assign to itself.
	 */
	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getTableID() {
		return TableID;
	}

	public void setTableID(String tableID) {
		TableID = tableID;
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public int getPeopleCount() {
		return PeopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		PeopleCount = peopleCount;
	}

	public String getBookTime() {
		return BookTime;
	}

	public void setBookTime(String bookTime) {
		BookTime = bookTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
