package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 预订状态变更 (bk_BookStatus): one change of a booking's status, kept to be reported to the cloud.
 */
public class BookStatusEntity implements Serializable {

	/**
	 * Each object is one change, so a booking whose status changes twice gives two of these with
	 * the same BookID.
	 */
	public String BookID;
	public String Status;
	public String CreateTime;

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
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
}
