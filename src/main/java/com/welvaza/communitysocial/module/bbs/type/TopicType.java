/*
 * Maps topic type codes 1 to 4 to enum constants and their labels.
 */
package com.welvaza.communitysocial.module.bbs.type;

public enum TopicType {
	TALK(1, "话题"), ADVERT(2, "广告"), TOPIC_WORDS(3, "文字话题"), TOPIC_IMAGE(4, "图片话题");

	private final int code;
	private final String label;

	private TopicType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public int value() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Linear scan over values(); fromCode(3) gives TOPIC_WORDS, and an unknown code such as 7
	 * gives null.
	 */
	public static TopicType fromCode(int code) {
		for (TopicType type : values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Turns the null from fromCode into an empty string, so callers never receive null.
	 */
	public static String getLabelByCode(int code) {
		TopicType type = fromCode(code);
		if (type == null)
			return "";
		return type.getLabel();
	}

}
