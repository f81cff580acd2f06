/*
 * Serializable member level: five public string fields with getters and setters, none parsed or
 * checked.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 会员等级 (us_MemberLevel). Recharge is the smallest top-up the level accepts, as text.
 */
public class MemberLevel implements Serializable {

	public String LevelID;
	public String LevelName;
	/**
	 * Discount and Recharge are text, so compare them as numbers after parsing: as strings "100"
	 * sorts before "50" because '1' precedes '5'.
	 */
	public String Discount;
	public String Recharge;
	public String Remark;

	public String getLevelID() {
		return LevelID;
	}

	public void setLevelID(String levelID) {
		LevelID = levelID;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getRecharge() {
		return Recharge;
	}

	public void setRecharge(String recharge) {
		Recharge = recharge;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
