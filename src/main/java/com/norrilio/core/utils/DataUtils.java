package com.norrilio.core.utils;

import java.io.File;

import jvc.util.AppUtils;

/**
 * 数据目录
 */
public class DataUtils {

	/**
	 * 打印文件目录：文件模式下打印机把单子写到这里，打印循环(PrinterService.printSubBill)再逐个送到打印机
	 */
	public static String PrinterFileTemp = new File(AppUtils.AppPath, "PrinterFileTemp").getPath();
}
