package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 出品部门 (mn_Depart): a department and the printer its kitchen orders go to. PrinterType is the
 * printer kind as text (see PrintUtil.PrintMSG); PrinterIP is "USB" or the network printer's
 * address.
 */
public class DepartEntity implements Serializable {

	public String DepartID;
	public String DepartName;
	public String DepartTypeID;
	public String PrinterName;
	/**
	 * The same field holds "USB" or a network address, so check for "USB" before treating it as an
	 * address.
	 */
	public String PrinterIP;
	/**
	 * Text rather than an enum, so any value can be stored here.
	 */
	public String PrinterType;

	public String getDepartID() {
		return DepartID;
	}

	public void setDepartID(String departID) {
		DepartID = departID;
	}

	public String getDepartName() {
		return DepartName;
	}

	public void setDepartName(String departName) {
		DepartName = departName;
	}

	public String getDepartTypeID() {
		return DepartTypeID;
	}

	public void setDepartTypeID(String departTypeID) {
		DepartTypeID = departTypeID;
	}

	public String getPrinterName() {
		return PrinterName;
	}

	public void setPrinterName(String printerName) {
		PrinterName = printerName;
	}

	public String getPrinterIP() {
		return PrinterIP;
	}

	public void setPrinterIP(String printerIP) {
		PrinterIP = printerIP;
	}

	public String getPrinterType() {
		return PrinterType;
	}

	public void setPrinterType(String printerType) {
		PrinterType = printerType;
	}
}
