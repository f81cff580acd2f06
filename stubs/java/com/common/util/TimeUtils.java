// Stand-in for the common utility library's TimeUtils: the current time as text.
package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTimeInString() {
		return getCurrentTimeInString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	public static String getCurrentTimeInString(SimpleDateFormat format) {
		return format.format(new Date());
	}
}
