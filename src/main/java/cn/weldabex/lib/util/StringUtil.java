package cn.weldabex.lib.util;

public class StringUtil {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
