/*
 * Stand-in for JPush's answer to a tag, alias or mobile-number operation (JPush can't be had
 * here): what was set and JPush's error code (0: done). No push service runs, so only a run or a
 * test hands one to a receiver.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
	private final String alias;
	private final Set<String> tags;
	private final int errorCode;

	public JPushMessage(String alias, Set<String> tags, int errorCode) {
		this.alias = alias;
		this.tags = tags;
		this.errorCode = errorCode;
	}

	public String getAlias() {
		return alias;
	}

	public Set<String> getTags() {
		return tags;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
