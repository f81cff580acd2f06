// Stand-in for the common utility library's Logger: log lines on standard error.
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	private static synchronized void write(String level, String msg) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.err.println(time + " " + level + "/" + msg);
	}

	public static void e(String msg) {
		write("E", msg);
	}

	public static void d(String msg) {
		write("D", msg);
	}
}
