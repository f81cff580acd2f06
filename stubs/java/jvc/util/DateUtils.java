// Stand-in for the jvc framework's DateUtils: date conversions.
package jvc.util;

import java.sql.Timestamp;

public class DateUtils {

	/**
	 * The time in milliseconds as a Timestamp; its text form, "yyyy-MM-dd HH:mm:ss.f", compares in
	 * order with the "yyyy-MM-dd HH:mm:ss" times stored in the database.
	 */
	public static Timestamp toTimestamp(long millis) {
		return new Timestamp(millis);
	}
}
