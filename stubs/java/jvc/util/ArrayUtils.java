// Stand-in for the jvc framework's ArrayUtils: array membership test.
package jvc.util;

public class ArrayUtils {

	public static boolean isInArray(String[] array, String value) {
		if (array == null || value == null) {
			return false;
		}
		for (String item : array) {
			if (value.equals(item)) {
				return true;
			}
		}
		return false;
	}
}
