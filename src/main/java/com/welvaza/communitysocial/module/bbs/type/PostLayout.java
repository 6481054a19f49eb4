/*
 * Numbers the post layouts 1 to 10; getCode() exposes the number that parsers store on items, for
 * example 2 for more-view items and 9 for an inserted third-party ad.
 */
package com.welvaza.communitysocial.module.bbs.type;

public enum PostLayout {
	/** 1:小三图 */
	SMALL_THREE_PIC(1, "小三图"),
	/** 2:小一图 */
	SMALL_ONE_PIC(2, "小一图"),
	/** 3:大一图 */
	BIG_ONE_PIC(3, "大一图"),
	/** 4:一对图 */
	DUBLE_PIC(4, "一对图"),
	/** 5:纯文字 */
	WORD(5, "纯文字"),
	/** 6:推荐位 */
	RECOMMEND(6, "推荐位"),
	/** 7:文字说说 */
	TEXT_SHUOSHUO(7, "文字说说"),
	/** 8:图片说说 */
	PIC_SHUOSHUO(8, "图片说说"),
	/** 第三方广告 */
	THRID_AD(9, "第三方广告"),
	/** 中线 */
	MIDDLE_REFRESH(10, "中线");

	private final int code;
	private final String label;

	PostLayout(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}
}
