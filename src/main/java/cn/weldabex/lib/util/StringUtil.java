/*
 * Text checks that accept null: empty means null or no characters, blank also covers only white
 * space, and two nulls are equal.
 */
package cn.weldabex.lib.util;

public class StringUtil {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Empty, or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** Equal texts; two nulls are equal. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
