/*
 * One process-wide store, filled from response headers by setCookie and read back as one header by
 * getCookie. Every method is synchronized on the class, so the network thread and the callers can
 * share the map; getCookies hands out a copy, so changes to it do not reach the store.
 */
package cn.raltero.framework.cookie;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookies the server has set (Set-Cookie of its answers), sent back with each request and
 * handed to web pages.
 */
public class CookieHelper {
	private static final Map<String, String> cookies = new LinkedHashMap<String, String>();

	/** Keeps the cookie of one Set-Cookie header: its name and value, without the attributes. */
	public static synchronized void setCookie(String setCookie) {
		String pair = setCookie.split(";", 2)[0];
		int eq = pair.indexOf('=');
		// A missing '=' or an empty name (eq of -1 or 0) is dropped. For "sid=abc; Path=/" it
		// stores sid as abc; a later sid overwrites the value but keeps its first place in the
		// order.
		if (eq > 0) {
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/** The cookies as a Cookie header's value: "name=value; name2=value2". */
	public static synchronized String getCookie() {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return header.toString();
	}

	public static synchronized Map<String, String> getCookies() {
		return new LinkedHashMap<String, String>(cookies);
	}

	public static synchronized void clear() {
		cookies.clear();
	}
}
