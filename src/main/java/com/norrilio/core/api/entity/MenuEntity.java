/*
 * Holds one menu row as public fields, with getters and setters that read and write those same
 * fields unchanged and unchecked, so field access and accessor calls are interchangeable. Prices
 * and cost are float, the stock count and the custom-set flag are text, and the other flags are
 * int. Each field without an initializer starts as null, 0 or 0.0.
 */
package com.norrilio.core.api.entity;

import com.norrilio.core.db.DbFieldTransient;
import com.renravia.entity.ComboMenuEntity;
import com.renravia.entity.CustomMenuJsonEntity;
import com.renravia.entity.MenuUnitJsonEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 菜品 (mn_Menu). IsMenuSets 1 marks a fixed set menu (mn_MenuSet) and IsCustomSets "1" a custom one
 * (mn_CustomMenuSet); AutoSaleOut 1 takes sales off the stock count (RemainCount); recommendTime
 * and isDeleted were added to the table later (DbHelper.onUpdateTable/onUpdateIsDeleted). The
 * three lists are filled for the tills only and are no columns.
 */
public class MenuEntity implements Serializable {

	public String MenuID;
	public String MenuName;
	public String MenuTypeID;
	public String DepartID;
	public String MenuUnit;
	/**
	 * MenuPrice1 to MenuPrice3 are three separate price levels, each 0.0 on a new object until
	 * set; MenuUnitEntity carries the same three for other units of the menu.
	 */
	public float MenuPrice1;
	public float MenuPrice2;
	public float MenuPrice3;
	public float CostPrice;
	public String ToSpell;
	public String BarCode;
	public int NeedToPrint;
	/**
	 * An int flag, 0 on a new object, so stock is not counted down unless a caller sets it to 1.
	 */
	public int AutoSaleOut;
	/**
	 * Portions left in stock, as text; "0" until the cloud or the stock count gives one.
	 */
	public String RemainCount = "0";
	/**
	 * IsMenuSets is an int but IsCustomSets is text, so a test is IsMenuSets == 1 for the first
	 * and "1".equals(IsCustomSets) for the second; an unset IsCustomSets is null, not "0".
	 */
	public int IsMenuSets;
	public String IsCustomSets;
	public int isHotSale;
	public int isRecommend;
	/**
	 * Text, and null on objects whose source gives no value for it.
	 */
	public String recommendTime;
	public int isCardPay;
	public int isCyberBarShow;
	/**
	 * An int, 0 on a new object, so an entity reads as not deleted until a caller sets the flag.
	 */
	public int isDeleted;
	public String Remark;
	/**
	 * These three lists start as null; a reader must check for null before looping over them.
	 */
	@DbFieldTransient
	public List<CustomMenuJsonEntity> CustomMenuList;
	@DbFieldTransient
	public List<ComboMenuEntity> comboMenuList;
	@DbFieldTransient
	public List<MenuUnitJsonEntity> MenuUnitPlus;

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

	public String getMenuTypeID() {
		return MenuTypeID;
	}

	public void setMenuTypeID(String menuTypeID) {
		MenuTypeID = menuTypeID;
	}

	public String getDepartID() {
		return DepartID;
	}

	public void setDepartID(String departID) {
		DepartID = departID;
	}

	public String getMenuUnit() {
		return MenuUnit;
	}

	public void setMenuUnit(String menuUnit) {
		MenuUnit = menuUnit;
	}

	public float getMenuPrice1() {
		return MenuPrice1;
	}

	public void setMenuPrice1(float menuPrice1) {
		MenuPrice1 = menuPrice1;
	}

	public float getMenuPrice2() {
		return MenuPrice2;
	}

	public void setMenuPrice2(float menuPrice2) {
		MenuPrice2 = menuPrice2;
	}

	public float getMenuPrice3() {
		return MenuPrice3;
	}

	public void setMenuPrice3(float menuPrice3) {
		MenuPrice3 = menuPrice3;
	}

	public float getCostPrice() {
		return CostPrice;
	}

	public void setCostPrice(float costPrice) {
		CostPrice = costPrice;
	}

	public String getToSpell() {
		return ToSpell;
	}

	public void setToSpell(String toSpell) {
		ToSpell = toSpell;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	public int getNeedToPrint() {
		return NeedToPrint;
	}

	public void setNeedToPrint(int needToPrint) {
		NeedToPrint = needToPrint;
	}

	public int getAutoSaleOut() {
		return AutoSaleOut;
	}

	public void setAutoSaleOut(int autoSaleOut) {
		AutoSaleOut = autoSaleOut;
	}

	/**
	 * Returns the count as text, "0" on a new object, so a caller that needs a number parses it,
	 * e.g. Integer.parseInt("12") gives 12.
	 */
	public String getRemainCount() {
		return RemainCount;
	}

	public void setRemainCount(String remainCount) {
		RemainCount = remainCount;
	}

	public int getIsMenuSets() {
		return IsMenuSets;
	}

	public void setIsMenuSets(int isMenuSets) {
		IsMenuSets = isMenuSets;
	}

	public String getIsCustomSets() {
		return IsCustomSets;
	}

	public void setIsCustomSets(String isCustomSets) {
		IsCustomSets = isCustomSets;
	}

	public int getIsHotSale() {
		return isHotSale;
	}

	public void setIsHotSale(int isHotSale) {
		this.isHotSale = isHotSale;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getRecommendTime() {
		return recommendTime;
	}

	public void setRecommendTime(String recommendTime) {
		this.recommendTime = recommendTime;
	}

	public int getIsCardPay() {
		return isCardPay;
	}

	public void setIsCardPay(int isCardPay) {
		this.isCardPay = isCardPay;
	}

	public int getIsCyberBarShow() {
		return isCyberBarShow;
	}

	public void setIsCyberBarShow(int isCyberBarShow) {
		this.isCyberBarShow = isCyberBarShow;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Returns the stored list itself, so changes to the returned list also change this entity.
	 */
	public List<CustomMenuJsonEntity> getCustomMenuList() {
		return CustomMenuList;
	}

	public void setCustomMenuList(List<CustomMenuJsonEntity> customMenuList) {
		CustomMenuList = customMenuList;
	}

	public List<ComboMenuEntity> getComboMenuList() {
		return comboMenuList;
	}

	public void setComboMenuList(List<ComboMenuEntity> comboMenuList) {
		this.comboMenuList = comboMenuList;
	}

	public List<MenuUnitJsonEntity> getMenuUnitPlus() {
		return MenuUnitPlus;
	}

	public void setMenuUnitPlus(List<MenuUnitJsonEntity> menuUnitPlus) {
		MenuUnitPlus = menuUnitPlus;
	}
}
