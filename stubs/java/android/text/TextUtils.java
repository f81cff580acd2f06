// Stand-in for Android's android.text.TextUtils on the desktop.
package android.text;

public class TextUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
