/*
 * Holds one bill's header data (table, member, staff, discount, service and payment totals, dates
 * and status flags) as public fields that Gson maps by their @SerializedName keys, together with
 * three nested lists of items, bill payments and account payments. As an IDbObject it supplies a
 * where clause and matching arguments that pick a row by BillID, with IsArchived and IsUploaded
 * both "1" and IsCheckOuting equal to this object's current value. The getters and setters only
 * read and write the same public fields, so direct field access and accessor calls are
 * interchangeable and neither validates anything. toString renders every field, the nested lists
 * included, for logging or debugging.
 */
package com.norrilio.core.api.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrilio.core.db.DbFieldTransient;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so instances, nested lists included, can travel through Java serialization; every
 * column is public and mutable, and nothing here keeps related fields consistent with one another.
 */
public class BillEntity implements Serializable,IDbObject {
	
	/**
	 * Row key: its value is the first argument of whereArgs, so a null BillID puts null into the
	 * argument array.
	 */
	@SerializedName("BillID")
	public String BillID;
	@SerializedName("TableID")
	public String TableID;
	@SerializedName("SubTableID")
	public String SubTableID;
	@SerializedName("TableName")
	public String TableName;
	@SerializedName("TableFullName")
	public String TableFullName;
	@SerializedName("TableAreaID")
	public String TableAreaID;
	@SerializedName("TableAreaName")
	public String TableAreaName;
	@SerializedName("TableTypeID")
	public String TableTypeID;
	@SerializedName("TableTypeName")
	public String TableTypeName;
	@SerializedName("MemberID")
	public String MemberID;
	@SerializedName("MemberCardID")
	public String MemberCardID;
	@SerializedName("MemberName")
	public String MemberName;
	/**
	 * A primitive int, so a bill built without a value or parsed from JSON lacking the key holds 0
	 * rather than null.
	 */
	@SerializedName("PeopleCount")
	public int PeopleCount;
	@SerializedName("ChargePersonID")
	public String ChargePersonID;
	@SerializedName("ChargePerson")
	public String ChargePerson;
	@SerializedName("CreateTime")
	public String CreateTime;
	@SerializedName("CreatePersonID")
	public String CreatePersonID;
	@SerializedName("CreatePerson")
	public String CreatePerson;
	/**
	 * An int flag that, unlike IsArchived and IsUploaded, is taken from the object itself when
	 * building whereArgs: 1 becomes "1", 0 becomes "0".
	 */
	@SerializedName("IsCheckOuting")
	public int IsCheckOuting;
	@SerializedName("CheckOutTime")
	public String CheckOutTime;
	@SerializedName("CheckOutPersonID")
	public String CheckOutPersonID;
	@SerializedName("CheckOutPerson")
	public String CheckOutPerson;
	/**
	 * Another int status field; no method in this class reads or changes it beyond its accessors
	 * and toString.
	 */
	@SerializedName("CheckOutNull")
	public int CheckOutNull;
	@SerializedName("DeleteTime")
	public String DeleteTime;
	@SerializedName("DeletePersonID")
	public String DeletePersonID;
	@SerializedName("DeletePerson")
	public String DeletePerson;
	@SerializedName("DiscountID")
	public String DiscountID;
	@SerializedName("DiscountName")
	public String DiscountName;
	/**
	 * A float rate stored as given; this class never applies it to any of the sums below.
	 */
	@SerializedName("DiscountRate")
	public float DiscountRate;
	@SerializedName("DiscountPersonID")
	public String DiscountPersonID;
	@SerializedName("DiscountPerson")
	public String DiscountPerson;
	/**
	 * The monetary sums are binary floats, so a decimal such as 0.1 is held approximately, and the
	 * class does not derive any sum from another (SumToPay is not recomputed from SumOfConsume,
	 * SumOfService and the discount).
	 */
	@SerializedName("SumOfConsume")
	public float SumOfConsume;
	@SerializedName("ServiceRate")
	public float ServiceRate;
	@SerializedName("SumOfService")
	public float SumOfService;
	@SerializedName("SumForDiscount")
	public float SumForDiscount;
	@SerializedName("SumOfCarry")
	public float SumOfCarry;
	@SerializedName("SumToPay")
	public float SumToPay;
	@SerializedName("SumPaid")
	public float SumPaid;
	@SerializedName("SumInCash")
	public float SumInCash;
	@SerializedName("SumOfInvoice")
	public float SumOfInvoice;
	@SerializedName("SumOfCashPaid")
	public float SumOfCashPaid;
	@SerializedName("SumOfCashBack")
	public float SumOfCashBack;
	/**
	 * BillDate and BillPeriod are free-form strings; BillYear, BillMonth and BillDay are stored
	 * separately and are not updated when BillDate changes.
	 */
	@SerializedName("BillDate")
	public String BillDate;
	@SerializedName("BillPeriod")
	public String BillPeriod;
	@SerializedName("BillYear")
	public int BillYear;
	@SerializedName("BillMonth")
	public int BillMonth;
	@SerializedName("BillDay")
	public int BillDay;
	/**
	 * The value held here is not what whereArgs sends: the archived and uploaded arguments are
	 * always the literal "1".
	 */
	@SerializedName("IsArchived")
	public int IsArchived;
	@SerializedName("IsUploaded")
	public int IsUploaded;
	@SerializedName("IsDeleted")
	public int IsDeleted;
	@SerializedName("PrintCount")
	public int PrintCount;
	/**
	 * A float like the sums above; it is kept with no link to SumToPay or any other total.
	 */
	@SerializedName("ReduceMantissa")
    public float ReduceMantissa;
	@SerializedName("BranchID")
    public String BranchID;
	@SerializedName("BranchName")
    public String BranchName;
	@SerializedName("WorkStationID")
    public String WorkStationID;
	@SerializedName("WorkStationName")
    public String WorkStationName;
	@SerializedName("Remark")
    public String Remark;
	@SerializedName("OriginalID")
    public String OriginalID;
	@SerializedName("ShiftID")
    public String ShiftID;
	@SerializedName("SubjectID")
    public String SubjectID;
	@SerializedName("SubjectName")
    public String SubjectName;
	/**
	 * Unlike most fields, the JSON keys for devId and billFrom are lower camel case, so incoming
	 * JSON must use exactly "devId" and "billFrom".
	 */
	@SerializedName("devId")
	public String devId;
	@SerializedName("billFrom")
	public int billFrom;
	/**
	 * 最小消费
	 */
	@DbFieldTransient
	@Expose
	public String AtLeaseCost="0";
	
	/**
	 * Filled from the JSON array "billItemArray"; it stays null unless that key is present or a
	 * caller assigns it, and toString then prints "null".
	 */
	@DbFieldTransient
	@SerializedName("billItemArray")
	public List<BillItemEntity> itemList;
	
	/**
	 * Mapped from "billPayMentArray", a different key from the "payMentArray" used by
	 * acPaymentList; the two must not be swapped in JSON.
	 */
	@DbFieldTransient
	@SerializedName("billPayMentArray")
	public List<PaymentEntity> paymentList;
	
	@DbFieldTransient
	@SerializedName("payMentArray")
	public List<AccountPaymentEntity> acPaymentList;
	
	public String getBillID() {
		return BillID;
	}


	/**
	 * Changing BillID changes which row whereClause and whereArgs select, so set it before using
	 * this object for a keyed lookup or update.
	 */
	public void setBillID(String billID) {
		BillID = billID;
	}


	public String getTableID() {
		return TableID;
	}


	public void setTableID(String tableID) {
		TableID = tableID;
	}


	public String getSubTableID() {
		return SubTableID;
	}


	public void setSubTableID(String subTableID) {
		SubTableID = subTableID;
	}


	public String getSubjectID() {
		return SubjectID;
	}


	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}


	public String getSubjectName() {
		return SubjectName;
	}


	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}


	public String getTableName() {
		return TableName;
	}


	public void setTableName(String tableName) {
		TableName = tableName;
	}


	public String getTableFullName() {
		return TableFullName;
	}


	public void setTableFullName(String tableFullName) {
		TableFullName = tableFullName;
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


	public String getMemberID() {
		return MemberID;
	}


	public void setMemberID(String memberID) {
		MemberID = memberID;
	}


	public String getMemberCardID() {
		return MemberCardID;
	}


	public void setMemberCardID(String memberCardID) {
		MemberCardID = memberCardID;
	}


	public String getMemberName() {
		return MemberName;
	}


	public void setMemberName(String memberName) {
		MemberName = memberName;
	}


	public int getPeopleCount() {
		return PeopleCount;
	}


	public void setPeopleCount(int peopleCount) {
		PeopleCount = peopleCount;
	}


	public String getChargePersonID() {
		return ChargePersonID;
	}


	public void setChargePersonID(String chargePersonID) {
		ChargePersonID = chargePersonID;
	}


	public String getChargePerson() {
		return ChargePerson;
	}


	public void setChargePerson(String chargePerson) {
		ChargePerson = chargePerson;
	}


	public String getCreateTime() {
		return CreateTime;
	}


	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}


	public String getCreatePersonID() {
		return CreatePersonID;
	}


	public void setCreatePersonID(String createPersonID) {
		CreatePersonID = createPersonID;
	}


	public String getCreatePerson() {
		return CreatePerson;
	}


	public void setCreatePerson(String createPerson) {
		CreatePerson = createPerson;
	}


	public int getIsCheckOuting() {
		return IsCheckOuting;
	}


	/**
	 * Changes the fourth where argument, so a row matched by one IsCheckOuting value will not
	 * match after this is set to another.
	 */
	public void setIsCheckOuting(int isCheckOuting) {
		IsCheckOuting = isCheckOuting;
	}


	public String getCheckOutTime() {
		return CheckOutTime;
	}


	public void setCheckOutTime(String checkOutTime) {
		CheckOutTime = checkOutTime;
	}


	public String getCheckOutPersonID() {
		return CheckOutPersonID;
	}


	public void setCheckOutPersonID(String checkOutPersonID) {
		CheckOutPersonID = checkOutPersonID;
	}


	public String getCheckOutPerson() {
		return CheckOutPerson;
	}


	public void setCheckOutPerson(String checkOutPerson) {
		CheckOutPerson = checkOutPerson;
	}


	public int getCheckOutNull() {
		return CheckOutNull;
	}


	public void setCheckOutNull(int checkOutNull) {
		// Assigns the raw int; no range is enforced here.
		CheckOutNull = checkOutNull;
	}


	public String getDeleteTime() {
		return DeleteTime;
	}


	public void setDeleteTime(String deleteTime) {
		DeleteTime = deleteTime;
	}


	public String getDeletePersonID() {
		return DeletePersonID;
	}


	public void setDeletePersonID(String deletePersonID) {
		DeletePersonID = deletePersonID;
	}


	public String getDeletePerson() {
		return DeletePerson;
	}


	public void setDeletePerson(String deletePerson) {
		DeletePerson = deletePerson;
	}


	public String getDiscountID() {
		return DiscountID;
	}


	public void setDiscountID(String discountID) {
		DiscountID = discountID;
	}


	public String getDiscountName() {
		return DiscountName;
	}


	public void setDiscountName(String discountName) {
		DiscountName = discountName;
	}


	public float getDiscountRate() {
		return DiscountRate;
	}


	public void setDiscountRate(float discountRate) {
		DiscountRate = discountRate;
	}


	public String getDiscountPersonID() {
		return DiscountPersonID;
	}


	public void setDiscountPersonID(String discountPersonID) {
		DiscountPersonID = discountPersonID;
	}


	public String getDiscountPerson() {
		return DiscountPerson;
	}


	public void setDiscountPerson(String discountPerson) {
		DiscountPerson = discountPerson;
	}


	public float getSumOfConsume() {
		return SumOfConsume;
	}


	/**
	 * No setter recalculates any dependent total; a caller that changes consumption must also
	 * update service, discount and payable amounts itself.
	 */
	public void setSumOfConsume(float sumOfConsume) {
		SumOfConsume = sumOfConsume;
	}


	public float getServiceRate() {
		return ServiceRate;
	}


	public void setServiceRate(float serviceRate) {
		ServiceRate = serviceRate;
	}


	public float getSumOfService() {
		return SumOfService;
	}


	public void setSumOfService(float sumOfService) {
		SumOfService = sumOfService;
	}


	public float getSumForDiscount() {
		return SumForDiscount;
	}


	public void setSumForDiscount(float sumForDiscount) {
		SumForDiscount = sumForDiscount;
	}


	public float getSumOfCarry() {
		return SumOfCarry;
	}


	public void setSumOfCarry(float sumOfCarry) {
		SumOfCarry = sumOfCarry;
	}


	public float getSumToPay() {
		return SumToPay;
	}


	public void setSumToPay(float sumToPay) {
		SumToPay = sumToPay;
	}


	public float getSumPaid() {
		return SumPaid;
	}


	public void setSumPaid(float sumPaid) {
		SumPaid = sumPaid;
	}


	public float getSumInCash() {
		return SumInCash;
	}


	public void setSumInCash(float sumInCash) {
		SumInCash = sumInCash;
	}


	public float getSumOfInvoice() {
		return SumOfInvoice;
	}


	public void setSumOfInvoice(float sumOfInvoice) {
		SumOfInvoice = sumOfInvoice;
	}


	public float getSumOfCashPaid() {
		return SumOfCashPaid;
	}


	public void setSumOfCashPaid(float sumOfCashPaid) {
		SumOfCashPaid = sumOfCashPaid;
	}


	public float getSumOfCashBack() {
		return SumOfCashBack;
	}


	public void setSumOfCashBack(float sumOfCashBack) {
		SumOfCashBack = sumOfCashBack;
	}


	public String getBillDate() {
		return BillDate;
	}


	public void setBillDate(String billDate) {
		BillDate = billDate;
	}


	public String getBillPeriod() {
		return BillPeriod;
	}


	public void setBillPeriod(String billPeriod) {
		BillPeriod = billPeriod;
	}


	public int getBillYear() {
		return BillYear;
	}


	/**
	 * Setting year, month or day separately leaves BillDate and BillPeriod unchanged.
	 */
	public void setBillYear(int billYear) {
		BillYear = billYear;
	}


	public int getBillMonth() {
		return BillMonth;
	}


	public void setBillMonth(int billMonth) {
		BillMonth = billMonth;
	}


	public int getBillDay() {
		return BillDay;
	}


	public void setBillDay(int billDay) {
		BillDay = billDay;
	}


	public int getIsArchived() {
		return IsArchived;
	}


	/**
	 * Has no effect on whereArgs, which sends "1" whatever this field holds.
	 */
	public void setIsArchived(int isArchived) {
		IsArchived = isArchived;
	}


	public int getIsUploaded() {
		return IsUploaded;
	}


	public void setIsUploaded(int isUploaded) {
		IsUploaded = isUploaded;
	}


	public int getIsDeleted() {
		return IsDeleted;
	}


	public void setIsDeleted(int isDeleted) {
		IsDeleted = isDeleted;
	}


	public int getPrintCount() {
		return PrintCount;
	}


	public void setPrintCount(int printCount) {
		PrintCount = printCount;
	}


	public float getReduceMantissa() {
		return ReduceMantissa;
	}
	
	/**
	 * The billFrom accessors sit between the ReduceMantissa getter and setter but touch only
	 * billFrom.
	 */
	public int getBillFrom() {
		return billFrom;
	}

	public void setBillFrom(int billFrom) {
		this.billFrom = billFrom;
	}

	/**
	 * Stores the value as given; no total is adjusted.
	 */
	public void setReduceMantissa(float reduceMantissa) {
		ReduceMantissa = reduceMantissa;
	}


	public String getBranchID() {
		return BranchID;
	}


	public void setBranchID(String branchID) {
		BranchID = branchID;
	}


	public String getBranchName() {
		return BranchName;
	}


	public void setBranchName(String branchName) {
		BranchName = branchName;
	}


	public String getWorkStationID() {
		return WorkStationID;
	}


	public void setWorkStationID(String workStationID) {
		WorkStationID = workStationID;
	}


	public String getWorkStationName() {
		return WorkStationName;
	}


	public void setWorkStationName(String workStationName) {
		WorkStationName = workStationName;
	}


	public String getRemark() {
		return Remark;
	}


	public void setRemark(String remark) {
		Remark = remark;
	}


	public String getOriginalID() {
		return OriginalID;
	}


	public void setOriginalID(String originalID) {
		OriginalID = originalID;
	}


	public String getShiftID() {
		return ShiftID;
	}


	public void setShiftID(String shiftID) {
		ShiftID = shiftID;
	}


	
	/**
	 * devId holds the JSON "devId" value; the accessor simply returns the field.
	 */
	public String getDevId() {
		return devId;
	}


	public void setDevId(String devId) {
		this.devId = devId;
	}


	/**
	 * Four positional placeholders whose order must match whereArgs exactly: BillID, IsArchived,
	 * IsUploaded, IsCheckOuting.
	 */
	@Override
	public String whereClause() {
		return "BillID = ? and IsArchived=? and IsUploaded=? and IsCheckOuting=?";
	}

	@Override
	public String[] whereArgs() {
		// Built fresh on each call from the current fields, for example BillID "B7" with
		// IsCheckOuting 0 gives {"B7", "1", "1", "0"}; IsCheckOuting+"" turns the int into its
		// decimal string.
		return new String[] { BillID, "1", "1" ,IsCheckOuting+""};
	}

	/**
	 * Returns false for any argument, this same instance included, so no two bills are ever
	 * reported as having equal primary keys.
	 */
	@Override
	public boolean isPrimaryKeyEqual(Object obj) {
		return false;
	}

	/**
	 * Concatenates every field, the three lists included, so the list output depends on the
	 * element types' own toString; null fields and lists print as "null", and floats use Java's
	 * default float formatting, for example 12.5 prints as "12.5".
	 */
	@Override
	public String toString() {
		return "BillEntity [BillID=" + BillID + ", TableID=" + TableID
				+ ", SubTableID=" + SubTableID + ", TableName=" + TableName
				+ ", TableFullName=" + TableFullName + ", TableAreaID="
				+ TableAreaID + ", TableAreaName=" + TableAreaName
				+ ", TableTypeID=" + TableTypeID + ", TableTypeName="
				+ TableTypeName + ", MemberID=" + MemberID + ", MemberCardID="
				+ MemberCardID + ", MemberName=" + MemberName + ", PeopleCount="
				+ PeopleCount + ", ChargePersonID=" + ChargePersonID
				+ ", ChargePerson=" + ChargePerson + ", CreateTime="
				+ CreateTime + ", CreatePersonID=" + CreatePersonID
				+ ", CreatePerson=" + CreatePerson + ", IsCheckOuting="
				+ IsCheckOuting + ", CheckOutTime=" + CheckOutTime
				+ ", CheckOutPersonID=" + CheckOutPersonID + ", CheckOutPerson="
				+ CheckOutPerson + ", CheckOutNull=" + CheckOutNull
				+ ", DeleteTime=" + DeleteTime + ", DeletePersonID="
				+ DeletePersonID + ", DeletePerson=" + DeletePerson
				+ ", DiscountID=" + DiscountID + ", DiscountName="
				+ DiscountName + ", DiscountRate=" + DiscountRate
				+ ", DiscountPersonID=" + DiscountPersonID
				+ ", DiscountPerson=" + DiscountPerson + ", SumOfConsume="
				+ SumOfConsume + ", ServiceRate=" + ServiceRate
				+ ", SumOfService=" + SumOfService + ", SumForDiscount="
				+ SumForDiscount + ", SumOfCarry=" + SumOfCarry + ", SumToPay="
				+ SumToPay + ", SumPaid=" + SumPaid + ", SumInCash="
				+ SumInCash + ", SumOfInvoice=" + SumOfInvoice
				+ ", SumOfCashPaid=" + SumOfCashPaid + ", SumOfCashBack="
				+ SumOfCashBack + ", BillDate=" + BillDate + ", BillPeriod="
				+ BillPeriod + ", BillYear=" + BillYear + ", BillMonth="
				+ BillMonth + ", BillDay=" + BillDay + ", IsArchived="
				+ IsArchived + ", IsUploaded=" + IsUploaded + ", IsDeleted="
				+ IsDeleted + ", PrintCount=" + PrintCount
				+ ", ReduceMantissa=" + ReduceMantissa + ", BranchID="
				+ BranchID + ", BranchName=" + BranchName + ", WorkStationID="
				+ WorkStationID + ", WorkStationName=" + WorkStationName
				+ ", Remark=" + Remark + ", OriginalID=" + OriginalID
				+ ", ShiftID=" + ShiftID + ", SubjectID=" + SubjectID
				+ ", SubjectName=" + SubjectName + ", devId=" + devId
				+ ", billFrom=" + billFrom + ", AtLeaseCost=" + AtLeaseCost
				+ ", itemList=" + itemList + ", paymentList=" + paymentList
				+ ", acPaymentList=" + acPaymentList + "]";
	}


}
