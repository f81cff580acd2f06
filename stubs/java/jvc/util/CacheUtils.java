// Stand-in for the jvc framework's CacheUtils: an in-memory string cache (guava) whose entries
// each carry their own time to live.
package jvc.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

public class CacheUtils {

	private static final Cache<String, Object[]> cache = CacheBuilder.newBuilder().maximumSize(10000).build();

	/**
	 * @return the cached value, or null when absent or expired
	 */
	public static String getString(String key) {
		Object[] entry = cache.getIfPresent(key);
		if (entry == null) {
			return null;
		}
		if ((Long) entry[1] < System.currentTimeMillis()) {
			cache.invalidate(key);
			return null;
		}
		return (String) entry[0];
	}

	/**
	 * Keeps value under key for ttlMillis milliseconds.
	 */
	public static void put(String key, String value, long ttlMillis) {
		if (key == null || value == null) {
			return;
		}
		long expires = System.currentTimeMillis() + ttlMillis;
		if (expires < 0) {
			expires = Long.MAX_VALUE;
		}
		cache.put(key, new Object[] { value, expires });
	}
}
