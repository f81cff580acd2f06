// Stand-in for the jvc framework's LogUtils: timestamped log lines on standard error.
package jvc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

	private static synchronized void write(String level, String msg, Throwable t) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.err.println(time + " [" + level + "] " + msg);
		if (t != null) {
			t.printStackTrace();
		}
	}

	public static void log(String msg) {
		write("LOG", msg, null);
	}

	public static void info(String msg) {
		write("INFO", msg, null);
	}

	/**
	 * Written only when the Debug setting is on.
	 */
	public static void debug(String msg) {
		if (AppUtils.Debug) {
			write("DEBUG", msg, null);
		}
	}

	public static void error(String msg) {
		write("ERROR", msg, null);
	}

	public static void error(Throwable t) {
		write("ERROR", String.valueOf(t), t);
	}

	public static void error(String msg, Throwable t) {
		write("ERROR", msg, t);
	}
}
