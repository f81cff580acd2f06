/*
 * Core helpers: an MD5 hash through HashEncrypt, three calls passed straight to the xutils Utils
 * method of the same name, and money formatting.
 */
package com.norrilio.core.utils;

import com.common.util.HashEncrypt;
import com.norrilio.core.api.entity.BillItemEntity;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 通用工具；已在 com.lidroid.xutils.util.Utils 中的转交给它
 */
public class Utils {

	public static String md5(String text) {
		return HashEncrypt.encode(HashEncrypt.CryptType.MD5, text);
	}

	public static String getLanguage() {
		return com.lidroid.xutils.util.Utils.getLanguage();
	}

	public static String txt2String(File file) {
		return com.lidroid.xutils.util.Utils.txt2String(file);
	}

	public static boolean isChildMenu(BillItemEntity entity) {
		return com.lidroid.xutils.util.Utils.isChildMenu(entity);
	}

	/**
	 * 金额保留两位小数，如 12.5 -> "12.50"
	 */
	public static String parseYuan(double yuan) {
		// Always prints two decimals: 12.5 gives "12.50" and 3 gives "3.00".
		return new DecimalFormat("0.00").format(yuan);
	}
}
