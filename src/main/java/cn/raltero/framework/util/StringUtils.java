/*
 * Small text helpers: blank checks, a prefix test for web addresses, a query-string parser, and a
 * way to take the braces off a JSON object's text.
 */
package cn.raltero.framework.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class StringUtils {

	public static boolean isEmpty(String text) {
		// Whitespace-only text counts as empty.
		return text == null || text.trim().length() == 0;
	}

	/** Whether the text is a web address (http or https). */
	public static boolean isUrl(String text) {
		return text != null && (text.startsWith("http://") || text.startsWith("https://"));
	}

	/** The parameters of a URL's query, decoded, in their order; empty where it has none. */
	public static Map<String, String> parseUrlQuery(String url) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		int start = url.indexOf('?');
		if (start >= 0) {
			int end = url.indexOf('#', start);
			// The query stops at a fragment: "p?a=1&b&c=%20#top" gives a=1, b="" and c=" ".
			String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
			for (String pair : query.split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					// A repeated key keeps its first position but takes its last value.
					params.put(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)),
							eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return params;
	}

	public static Map<String, String> parseUrlParams(String url) {
		return parseUrlQuery(url);
	}

	public static Map<String, String> parseParams(String url) {
		return parseUrlQuery(url);
	}

	/** The members of a JSON object as its text has them, without the braces around them. */
	public static String toJsonContent(JSONObject json) {
		String text = json == null ? "{}" : json.toString();
		// {"a":1} gives "a":1, and null becomes "{}" and so an empty string.
		return text.substring(1, text.length() - 1);
	}

	public static String toParamString(JSONObject json) {
		return toJsonContent(json);
	}
}
