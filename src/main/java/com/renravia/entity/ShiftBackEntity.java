/*
 * Holds four strings, shiftId, userId, shiftTime and isArchived, with getters, setters and
 * toString. There is no no-argument constructor, so every instance is built with all four values
 * in that order.
 */
package com.renravia.entity;

public class ShiftBackEntity {

	private String shiftId;
	private String userId;
	/**
	 * shiftTime is a String, so sorting or date math needs parsing; string order matches time
	 * order only when every value uses the same fixed-width format.
	 */
	private String shiftTime;
	/**
	 * Kept as text rather than a boolean.
	 */
	private String isArchived;

	public ShiftBackEntity(String shiftId, String userId, String shiftTime,
			String isArchived) {
		this.shiftId = shiftId;
		this.userId = userId;
		this.shiftTime = shiftTime;
		this.isArchived = isArchived;
	}

	public String getShiftId() {
		return shiftId;
	}

	public void setShiftId(String shiftId) {
		this.shiftId = shiftId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getShiftTime() {
		return shiftTime;
	}

	public void setShiftTime(String shiftTime) {
		this.shiftTime = shiftTime;
	}

	public String getIsArchived() {
		return isArchived;
	}

	public void setIsArchived(String isArchived) {
		this.isArchived = isArchived;
	}

	@Override
	public String toString() {
		return "ShiftBackEntity [shiftId=" + shiftId + ", userId=" + userId
				+ ", shiftTime=" + shiftTime + ", isArchived=" + isArchived
				+ "]";
	}

}
