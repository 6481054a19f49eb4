/*
 * Counts the user as signed in whenever CookieHelper holds any cookie at all; the context is not
 * read.
 */
package cn.raltero.framework.util;

import android.content.Context;

import cn.raltero.framework.cookie.CookieHelper;

/** Whether the user is signed in: the server's session cookie is held. */
public class LoginUtil {

	public static boolean isLogin(Context context) {
		return !CookieHelper.getCookies().isEmpty();
	}
}
