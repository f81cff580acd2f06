// Stand-in for the jvc framework's AppUtils: the app folder (the working directory) and the app's
// own settings, read from the plain key=value file app.properties in that folder.
package jvc.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

	public static String AppPath = System.getProperty("user.dir");

	private static Map<String, String> settings = new HashMap<String, String>();
	private static long settingsTime = -1;
	private static String settingsFile = null;

	public static boolean Debug = getBoolean("Debug");

	/**
	 * The settings file is read again whenever its path or modification time changes. Lines are
	 * key=value; lines starting with # are comments; a missing file gives no settings.
	 */
	private static synchronized Map<String, String> settings() {
		File f = new File(AppPath, "app.properties");
		String path = f.getAbsolutePath();
		long time = f.exists() ? f.lastModified() : 0;
		if (time == settingsTime && path.equals(settingsFile)) {
			return settings;
		}
		Map<String, String> map = new HashMap<String, String>();
		if (time != 0) {
			try {
				List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
				for (String line : lines) {
					line = line.trim();
					int pos = line.indexOf('=');
					if (line.startsWith("#") || pos <= 0) {
						continue;
					}
					map.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			} catch (Exception e) {
				System.err.println("读取设置失败:" + path + " " + e);
			}
		}
		settings = map;
		settingsTime = time;
		settingsFile = path;
		return settings;
	}

	public static String getString(String key) {
		String value = settings().get(key);
		return value == null ? "" : value;
	}

	/**
	 * "1", "true" and "yes" (any case) are true; anything else, or no setting, is false.
	 */
	public static boolean getBoolean(String key) {
		String value = getString(key);
		return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
	}

	/**
	 * A missing or non-numeric setting gives 0.
	 */
	public static int getInt(String key) {
		try {
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
