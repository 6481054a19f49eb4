/*
 * Lists the forum tabs, each pairing a string code with a display label; value() returns the same
 * code as getCode().
 */
package com.welvaza.communitysocial.module.bbs.type;

public enum BbsTab {
	HOTTEST("10000", "最热"), NEWEST("10001", "广场"), REWARD("10002", "求助"), ME("10003", "我的"), ZAN("10010", "赞赞"), CHAT("14", "其他");
	private final String code;
	private final String label;

	BbsTab(String code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public String value() {
		return code;
	}

	public String getLabel() {
		return label;
	}

}
