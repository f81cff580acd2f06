/*
 * Finds a printer among the devices described by the text from the native GetPrtArray call in the
 * PrinterList library. Scan splits that text on ; into entries, splits each entry at its first %
 * into an instance path and a location, and creates a Printer per entry. Each static lookup builds
 * a fresh list and walks the printers in scan order. It returns the first one matching fixed
 * vendor/product ids, a parent id prefix, or an AppUtils setting keyed vendor_product.
 */
package com.renravia.util.jni;

import jvc.util.AppUtils;
import jvc.util.LogUtils;

public class PrinterList {
	private Printer[] m_Printers;
	private int m_PrinterQty;

	/**
	 * Already scans, so lookups that call Scan again query the native layer twice and keep the
	 * second result.
	 */
	public PrinterList() {
		Scan();

	}

	public static Printer getPrinterByParentIDPrefix(String ParentIDPrefix) {
		return getPrinterByParentIDPrefix(new String[] { ParentIDPrefix });
	}

	public static Printer getTagPrinter() {
		PrinterList usbprts = new PrinterList();
		usbprts.Scan();

		if (usbprts.GetPrinterQty() == 0)
			return null;
		else {
			for (Printer p : usbprts.GetPrinters()) {

				if (p != null) {
					if (AppUtils.Debug)
						LogUtils.error("printer info vid:" + p.getVendorID()
								+ " pid:" + p.getProductID() + " fix:"
								+ p.getParentIDPrefix());

					// The rules are tried per printer in scan order, so the first printer matching
					// any rule is returned, even if a later printer matches an earlier rule.
					if ("1FC9".equalsIgnoreCase(p.getVendorID())
							&& "2016".equalsIgnoreCase(p.getProductID())) {
						if (AppUtils.Debug)
							LogUtils.error("equals 1FC9");
						return p;
					} else if ("6868".equalsIgnoreCase(p.getVendorID())
							&& "0500".equalsIgnoreCase(p.getProductID())) {
						if (AppUtils.Debug)
							LogUtils.error("equals 6868");
						return p;

					} else if ("067b".equalsIgnoreCase(p.getVendorID())
							&& "2305".equalsIgnoreCase(p.getProductID())) {
						if (AppUtils.Debug)
							LogUtils.error("equals 067b");
						return p;
					}
					else if ("0002a0000000".equalsIgnoreCase(p
							.getParentIDPrefix())) {
						if (AppUtils.Debug)
							LogUtils.error("euals 0002a0000000");
						return p;
					}
					// vendor/product pair configured as a tag printer
					else if ("tag".equalsIgnoreCase(AppUtils.getString(p.getVendorID() + "_" + p.getProductID()))) {
						if (AppUtils.Debug)
							LogUtils.error("equals tag");
						return p;
					}

				}
			}
		}

		return null;

	}

	public static Printer getLPTPrinter(String ip) {
		Printer printer = new Printer();
		printer.setInstancePath(ip);
		return printer;
	}

	public static Printer getUSBPrinter(String ip) {
		// A name starting with LPT, in any case, skips scanning and returns a Printer whose
		// instance path is that name and whose ids are null.
		if (ip.toUpperCase().startsWith("LPT")) {
			return getLPTPrinter(ip);
		}
		PrinterList usbprts = new PrinterList();
		usbprts.Scan();

		if (usbprts.GetPrinterQty() == 0)
			return null;
		else {
			for (Printer p : usbprts.GetPrinters()) {

				if (p != null) {
					if (AppUtils.Debug)
						LogUtils.error("printer vid:" + p.getVendorID()
								+ " pid:" + p.getProductID() + " fix:"
								+ p.getParentIDPrefix());
					if ("6868".equalsIgnoreCase(p.getVendorID())
							&& "0300".equalsIgnoreCase(p.getProductID())) {

						return p;

					} else if ("6868".equalsIgnoreCase(p.getVendorID())
							&& "0200".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0483".equalsIgnoreCase(p.getVendorID())
							&& "070B".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0483".equalsIgnoreCase(p.getVendorID())
							&& "5743".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0583".equalsIgnoreCase(p.getVendorID())
							&& "5740".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0741".equalsIgnoreCase(p.getVendorID())
							&& "0055".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0416".equalsIgnoreCase(p.getVendorID())
							&& "5011".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("811E".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0924".equalsIgnoreCase(p.getVendorID())
							&& "420F".equalsIgnoreCase(p.getProductID())) {
						return p;
					} else if ("0485".equalsIgnoreCase(p.getVendorID())) {
						return p;
					} else if ("0416".equalsIgnoreCase(p.getProductID())) {
						return p;
					}
					else if ("0001a0000000".equalsIgnoreCase(p
							.getParentIDPrefix())) {
						return p;
					}
					// vendor/product pair configured as a usb printer
					else if ("usb".equalsIgnoreCase(AppUtils.getString(p.getVendorID() + "_" + p.getProductID()))) {
						return p;
					}
				}
			}
		}
		// When no rule matches, the first scanned entry is returned. It is null if that entry had
		// no % after its first character.
		return usbprts.GetPrinters()[0];
	}

	public static Printer getPrinterByParentIDPrefix(String[] ParentIDPrefix) {
		PrinterList usbprts = new PrinterList();
		usbprts.Scan();

		if (usbprts.GetPrinterQty() == 0)
			return null;
		else {

			for (Printer p : usbprts.GetPrinters()) {
				if (p != null) {
					// Several prefixes can be given. Null entries are skipped and comparison
					// ignores case.
					for (String prefix : ParentIDPrefix) {
						if (prefix != null
								&& prefix.equalsIgnoreCase(p
										.getParentIDPrefix())) {
							return p;
						}
					}
				}
			}

		}
		return null;
	}

	public Printer[] GetPrinters() {
		// Only logs. The array is returned unchanged.
		if (m_PrinterQty == 0) {
			System.out.println("There's no usb printers in the system!");
		}
		return m_Printers;
	}

	public int GetPrinterQty() {
		return m_PrinterQty;
	}

	public void Scan() {
		String PrtStr = GetPrtArray();
		String[] PrtStrs = PrtStr.split(";");
		int len = PrtStrs.length;

		if (len > 0) {
			m_Printers = new Printer[len];
			m_PrinterQty = len;
			System.out.print(m_PrinterQty);
		} else {
			m_PrinterQty = 0;
			System.out.println("There's no usb printers in the system!");
		}

		// An entry whose % is missing or at index 0 leaves its slot null, and the lookups skip
		// null slots. An empty native result yields one null slot and a count of 1.
		for (int i = 0; i < len; i++) {
			String sPrt = PrtStrs[i];
			int nIndexOfPercentSign = sPrt.indexOf('%');
			if (nIndexOfPercentSign > 0) {
				String InstancePath = sPrt.substring(0, nIndexOfPercentSign);
				System.out.println(InstancePath);
				// Drops the entry's last character as well as the %, so a%bc! gives path a and
				// location bc.
				String LocationPath = sPrt.substring(nIndexOfPercentSign + 1,
						sPrt.length() - 1);
				System.out.println(LocationPath);
				m_Printers[i] = new Printer(InstancePath, LocationPath);
				System.out.println("Create Printer successful!");
			}
		}

	}

	/**
	 * Entries are separated by ;, and each entry's instance path and location by %, as Scan parses
	 * them.
	 */
	private native String GetPrtArray();

	static {
		System.loadLibrary("PrinterList");
	}
}
