/*
 * Serializable row of an item-sold or returned-item count: six private string fields with plain
 * getters and setters.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * One row of the cloud's item-sold or returned-item daily count (CountManager/signleCount, backCount).
 */
public class BackMenuDailyEntity implements Serializable {

	private String menuId;
	private String menuName;
	private String menuUnit;
	/**
	 * Count and amount are text; compare or add them only after parsing, since as strings "9"
	 * sorts after "10".
	 */
	private String countNum;
	private String sumPaid;
	/**
	 * remark is free text with no format enforced here.
	 */
	private String remark;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuUnit() {
		return menuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		this.menuUnit = menuUnit;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public String getSumPaid() {
		return sumPaid;
	}

	public void setSumPaid(String sumPaid) {
		this.sumPaid = sumPaid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
