/*
 * Serializable record of one bill line. All 33 fields are public and also have a getter and
 * setter, so both routes touch the same value; nothing is validated or computed, so sums, flags
 * and quantities hold only what writers set. Set lines and their sub-items are tied by MenuSetID
 * and by the set line's BillItemID in the sub-items' Remark. toString prints every field in
 * declaration order.
 */
package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * One line of a bill: a row of bi_BillItem, and an element of billItemArray in the bill JSON.
 * Columns are the field names.
 */
public class BillItemEntity implements Serializable {

	/**
	 * A set's sub-item lines point back to their set line through this ID, written into their
	 * Remark.
	 */
	public String BillItemID;
	public String BillID;
	/**
	 * A set line with MenuID M1 also has MenuSetID M1; its sub-item M2 carries MenuSetID M1, so
	 * MenuSetID equal to MenuID singles out the set line.
	 */
	public String MenuID;
	public String MenuName;
	public String MenuTypeID;
	public String MenuUnitName;
	/**
	 * For a set and its sub-items this is the set's MenuID; a set's own line has MenuSetID equal to MenuID.
	 */
	public String MenuSetID;
	public String MenuSetName;
	public String MenuSetItemID;
	public String DepartID;
	public String DepartTypeID;
	/**
	 * DepartTypeName sits beside DepartTypeID; nothing keeps the two in step.
	 */
	public String DepartTypeName;
	/**
	 * MenuPrice, CostPrice and CookWayPrice are separate floats; nothing here adds them or applies
	 * DiscountRate.
	 */
	public float MenuPrice;
	public float CostPrice;
	public String CookWay;
	public float CookWayPrice;
	public String TasteType;
	/**
	 * Request holds free text with no format enforced here.
	 */
	public String Request;
	/**
	 * Quantities are float; the quantity still on the bill is AmountOrder - AmountCancel.
	 */
	public float AmountOrder;
	/**
	 * In the same units as AmountOrder: ordering 3 and cancelling 1 leaves 3 - 1 = 2 on the bill,
	 * and fractions such as 0.5 are allowed.
	 */
	public float AmountCancel;
	/**
	 * 1 means no discount, 0.8 means 20% off.
	 */
	public float DiscountRate = 1;
	/**
	 * Separate int flag; setting it leaves DiscountRate unchanged, and the reverse holds too.
	 */
	public int IsDiscount;
	/**
	 * 1 marks a free (gift) item.
	 */
	public int IsSentMenu;
	/**
	 * 0 waits for the kitchen ticket, 1 printed, 2 reprint, 3 held bill.
	 */
	public int IsPrinted;
	/**
	 * Kept apart from IsPrinted; nothing here updates one from the other.
	 */
	public int HasPrintedTotal;
	/**
	 * The three sums are stored as set, not computed from price, quantity or rate here; changing
	 * AmountOrder leaves SumOfConsume as it was.
	 */
	public float SumOfConsume;
	public float SumOfService;
	public float SumForDiscount;
	/**
	 * CreateTime and PrintTime are text, not parsed or checked here.
	 */
	public String CreateTime;
	public String CreatePersonID;
	public String CreatePerson;
	public String PrintTime;
	/**
	 * Sub-items of a set carry "子菜品" and the set line's BillItemID here; set lines carry "套餐".
	 */
	public String Remark;

	public String getBillItemID() {
		return BillItemID;
	}

	public void setBillItemID(String BillItemID) {
		this.BillItemID = BillItemID;
	}

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String BillID) {
		this.BillID = BillID;
	}

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}

	public String getMenuName() {
		return MenuName;
	}

	public void setMenuName(String MenuName) {
		this.MenuName = MenuName;
	}

	public String getMenuTypeID() {
		return MenuTypeID;
	}

	public void setMenuTypeID(String MenuTypeID) {
		this.MenuTypeID = MenuTypeID;
	}

	public String getMenuUnitName() {
		return MenuUnitName;
	}

	public void setMenuUnitName(String MenuUnitName) {
		this.MenuUnitName = MenuUnitName;
	}

	public String getMenuSetID() {
		return MenuSetID;
	}

	public void setMenuSetID(String MenuSetID) {
		this.MenuSetID = MenuSetID;
	}

	public String getMenuSetName() {
		return MenuSetName;
	}

	public void setMenuSetName(String MenuSetName) {
		this.MenuSetName = MenuSetName;
	}

	public String getMenuSetItemID() {
		return MenuSetItemID;
	}

	public void setMenuSetItemID(String MenuSetItemID) {
		this.MenuSetItemID = MenuSetItemID;
	}

	public String getDepartID() {
		return DepartID;
	}

	public void setDepartID(String DepartID) {
		this.DepartID = DepartID;
	}

	public String getDepartTypeID() {
		return DepartTypeID;
	}

	public void setDepartTypeID(String DepartTypeID) {
		this.DepartTypeID = DepartTypeID;
	}

	public String getDepartTypeName() {
		return DepartTypeName;
	}

	public void setDepartTypeName(String DepartTypeName) {
		this.DepartTypeName = DepartTypeName;
	}

	public float getMenuPrice() {
		return MenuPrice;
	}

	public void setMenuPrice(float MenuPrice) {
		this.MenuPrice = MenuPrice;
	}

	public float getCostPrice() {
		return CostPrice;
	}

	public void setCostPrice(float CostPrice) {
		this.CostPrice = CostPrice;
	}

	public String getCookWay() {
		return CookWay;
	}

	public void setCookWay(String CookWay) {
		this.CookWay = CookWay;
	}

	public float getCookWayPrice() {
		return CookWayPrice;
	}

	public void setCookWayPrice(float CookWayPrice) {
		this.CookWayPrice = CookWayPrice;
	}

	public String getTasteType() {
		return TasteType;
	}

	public void setTasteType(String TasteType) {
		this.TasteType = TasteType;
	}

	public String getRequest() {
		return Request;
	}

	public void setRequest(String Request) {
		this.Request = Request;
	}

	public float getAmountOrder() {
		return AmountOrder;
	}

	public void setAmountOrder(float AmountOrder) {
		this.AmountOrder = AmountOrder;
	}

	public float getAmountCancel() {
		return AmountCancel;
	}

	public void setAmountCancel(float AmountCancel) {
		this.AmountCancel = AmountCancel;
	}

	/**
	 * Starts at 1 through the field initializer while the other numeric fields start at 0, so a
	 * fresh item is undiscounted until this is set.
	 */
	public float getDiscountRate() {
		return DiscountRate;
	}

	/**
	 * No range check; values above 1 or below 0 are stored as given.
	 */
	public void setDiscountRate(float DiscountRate) {
		this.DiscountRate = DiscountRate;
	}

	public int getIsDiscount() {
		return IsDiscount;
	}

	public void setIsDiscount(int IsDiscount) {
		this.IsDiscount = IsDiscount;
	}

	public int getIsSentMenu() {
		return IsSentMenu;
	}

	/**
	 * Any int is stored; only 1 has a stated meaning, a gift.
	 */
	public void setIsSentMenu(int IsSentMenu) {
		this.IsSentMenu = IsSentMenu;
	}

	public int getIsPrinted() {
		return IsPrinted;
	}

	/**
	 * Any int is stored; the setter does not limit it to the four codes 0 to 3.
	 */
	public void setIsPrinted(int IsPrinted) {
		this.IsPrinted = IsPrinted;
	}

	public int getHasPrintedTotal() {
		return HasPrintedTotal;
	}

	public void setHasPrintedTotal(int HasPrintedTotal) {
		this.HasPrintedTotal = HasPrintedTotal;
	}

	public float getSumOfConsume() {
		return SumOfConsume;
	}

	public void setSumOfConsume(float SumOfConsume) {
		this.SumOfConsume = SumOfConsume;
	}

	public float getSumOfService() {
		return SumOfService;
	}

	public void setSumOfService(float SumOfService) {
		this.SumOfService = SumOfService;
	}

	public float getSumForDiscount() {
		return SumForDiscount;
	}

	public void setSumForDiscount(float SumForDiscount) {
		this.SumForDiscount = SumForDiscount;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getCreatePersonID() {
		return CreatePersonID;
	}

	public void setCreatePersonID(String CreatePersonID) {
		this.CreatePersonID = CreatePersonID;
	}

	public String getCreatePerson() {
		return CreatePerson;
	}

	public void setCreatePerson(String CreatePerson) {
		this.CreatePerson = CreatePerson;
	}

	public String getPrintTime() {
		return PrintTime;
	}

	public void setPrintTime(String PrintTime) {
		this.PrintTime = PrintTime;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	@Override
	public String toString() {
		// Prints all 33 fields; floats use Java's default text, e.g. DiscountRate 1 as "1.0", and
		// unset strings as "null".
		return "BillItemEntity [BillItemID=" + BillItemID + ", BillID=" + BillID + ", MenuID=" + MenuID + ", MenuName=" + MenuName + ", MenuTypeID=" + MenuTypeID + ", MenuUnitName=" + MenuUnitName + ", MenuSetID=" + MenuSetID + ", MenuSetName=" + MenuSetName + ", MenuSetItemID=" + MenuSetItemID + ", DepartID=" + DepartID + ", DepartTypeID=" + DepartTypeID + ", DepartTypeName=" + DepartTypeName + ", MenuPrice=" + MenuPrice + ", CostPrice=" + CostPrice + ", CookWay=" + CookWay + ", CookWayPrice=" + CookWayPrice + ", TasteType=" + TasteType + ", Request=" + Request + ", AmountOrder=" + AmountOrder + ", AmountCancel=" + AmountCancel + ", DiscountRate=" + DiscountRate + ", IsDiscount=" + IsDiscount + ", IsSentMenu=" + IsSentMenu + ", IsPrinted=" + IsPrinted + ", HasPrintedTotal=" + HasPrintedTotal + ", SumOfConsume=" + SumOfConsume + ", SumOfService=" + SumOfService + ", SumForDiscount=" + SumForDiscount + ", CreateTime=" + CreateTime + ", CreatePersonID=" + CreatePersonID + ", CreatePerson=" + CreatePerson + ", PrintTime=" + PrintTime + ", Remark=" + Remark + "]";
	}

}
