/*
 * Loads store settings from SettingDao into public static fields, so other code can read them
 * without a query. init reads each attribute once, and the fields keep their startup defaults
 * until it runs. A missing row or null content becomes an empty string.
 */
package com.norrilio.core;

import com.norrilio.core.api.entity.SettingEntity;
import com.norrilio.core.db.dao.SettingDao;

/**
 * 门店常量，取自 sys_Setting
 */
public class ConstCore {

	public static String mStoreId = "";
	public static String mStoreName = "";
	public static String mStoreAddr = "";
	public static String mStorePhone = "";
	/**
	 * 收银打印机，逗号分隔，USB 为 USB 打印机
	 */
	public static String mPrinterIp = "";
	/**
	 * 传菜打印机
	 */
	public static String mTransPrintIP = "";
	public static String mFileServer = "";
	public static String mBusinessType = "";
	public static boolean mIsMain = true;
	/**
	 * 预结账单模板
	 */
	public static String mdSingleMode = "";
	/**
	 * 加菜单模板
	 */
	public static String jcSingleMode = "";
	/**
	 * 结账单模板
	 */
	public static String jzSingleMode = "";
	/**
	 * 总单模板
	 */
	public static String maSingleMode = "";

	public static void init() {
		SettingDao dao = new SettingDao();
		mStoreId = get(dao, "StoreId");
		mStoreName = get(dao, "storeName");
		mStoreAddr = get(dao, "storeAddr");
		mStorePhone = get(dao, "storePhone");
		mPrinterIp = get(dao, "printerIp");
		mTransPrintIP = get(dao, "transPrintIP");
		mFileServer = get(dao, "FileServer");
		mBusinessType = get(dao, "businessType");
		// Only an explicit "0" clears the flag; a missing isMain setting reads as "" and leaves
		// mIsMain true.
		mIsMain = !"0".equals(get(dao, "isMain"));
		mdSingleMode = get(dao, "mdSingleMode");
		jcSingleMode = get(dao, "jcSingleMode");
		jzSingleMode = get(dao, "jzSingleMode");
		maSingleMode = get(dao, "maSingleMode");
	}

	/**
	 * Returns "" rather than null, so each field set here is non-null after init.
	 */
	private static String get(SettingDao dao, String attribute) {
		SettingEntity entity = dao.findByAttribute(attribute);
		if (entity == null || entity.getContent() == null) {
			return "";
		}
		return entity.getContent();
	}
}
