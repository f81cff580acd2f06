/*
 * Holds one printer found by a native scan and exposes native Open, SendCommand and Close calls
 * from the Printer library, loaded when the class initialises. The two-argument constructor
 * derives the parent id prefix, vendor id and product id from the instance path. The empty
 * constructor leaves them null, and the path can then be set with setInstancePath.
 */
package com.renravia.util.jni;

public class Printer {
	private String m_InstancePath;
	private String m_ParentIDPrefix;
	private String m_VendorID;
	private String m_ProductID;
	private String m_LocationInformation;
	private int HandlePrt;

	public Printer(String InstancePath, String LocationInformation) {
		System.out.println("Enter Printer Constructor");
		
		m_InstancePath = InstancePath;
		System.out.println(m_InstancePath);
		
		// Needs at least three #-parts, the second holding two &-parts that each start with four
		// characters to strip. For example, a#VID_1234&PID_5678#p1 gives prefix p1, vendor 1234
		// and product 5678. Shorter input throws ArrayIndexOutOfBoundsException.
		String[] SubStr = m_InstancePath.split("#");
		m_ParentIDPrefix = SubStr[2];
		System.out.println(m_ParentIDPrefix);
		String[] SubsubStr = SubStr[1].split("&");
		m_VendorID = SubsubStr[0].substring(4, SubsubStr[0].length());
		m_ProductID = SubsubStr[1].substring(4, SubsubStr[1].length());
		System.out.println(m_VendorID);
		System.out.println(m_ProductID);
		
		m_LocationInformation = LocationInformation;
		System.out.println(m_LocationInformation);
		
		HandlePrt = 0;
	}
	public Printer()
	{
		
	}

	public String getInstancePath() {
		return m_InstancePath;
	}

	public String getParentIDPrefix() {
		return m_ParentIDPrefix;
	}

	public String getVendorID() {
		return m_VendorID;
	}

	public String getProductID() {
		return m_ProductID;
	}

	public String getLocationInformation() {
		return m_LocationInformation;
	}

	public native boolean Open();

	public native boolean SendCommand(String command);

	public native boolean Close();

	static {
		System.loadLibrary("Printer");
	}

	public void setInstancePath(String m_InstancePath) {
		this.m_InstancePath = m_InstancePath;
	}
}
