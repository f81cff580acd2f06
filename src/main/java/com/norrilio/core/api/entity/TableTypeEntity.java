package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 桌台类别 (tb_TableType): ServiceRate and PriceRate (the discount rate, empty for none) are copied
 * onto each bill opened on a table of this type.
 */
public class TableTypeEntity implements Serializable {

	public String TableTypeID;
	public String TableTypeName;
	/**
	 * Both rates are text. PriceRate may be empty for no discount, so parse it only when it is not
	 * empty.
	 */
	public String ServiceRate;
	public String PriceRate;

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

	public String getServiceRate() {
		return ServiceRate;
	}

	public void setServiceRate(String serviceRate) {
		ServiceRate = serviceRate;
	}

	public String getPriceRate() {
		return PriceRate;
	}

	public void setPriceRate(String priceRate) {
		PriceRate = priceRate;
	}
}
