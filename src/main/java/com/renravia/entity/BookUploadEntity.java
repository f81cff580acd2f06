package com.renravia.entity;

import java.io.Serializable;

/**
 * A booking status change sent to the cloud (TableManager/bookUpload).
 */
public class BookUploadEntity implements Serializable {

	private String BookID;
	/**
	 * "2" cancels the booking.
	 */
	private String Status;

	/**
	 * No no-arg constructor; both values are set here, though the setters can still change them.
	 */
	public BookUploadEntity(String BookID, String Status) {
		this.BookID = BookID;
		this.Status = Status;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String BookID) {
		this.BookID = BookID;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

}
