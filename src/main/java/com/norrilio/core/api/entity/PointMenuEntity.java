/*
 * Holds one points-shop menu: its id, name and unit as text and its points price as an int, 0
 * until set; accessors pass values unchanged.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 积分商城商品 (mn_PointMenu): a menu a member can take for points.
 */
public class PointMenuEntity implements Serializable {

	public String MenuID;
	public String MenuName;
	public String MenuUnit;
	/**
	 * Whole points only; an int cannot hold a fractional point cost.
	 */
	public int Point;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String menuID) {
		MenuID = menuID;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		MenuUnit = menuUnit;
	}

	public int getPoint() {
		return Point;
	}

	public void setPoint(int point) {
		Point = point;
	}
}
