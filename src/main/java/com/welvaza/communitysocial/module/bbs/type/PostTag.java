/*
 * Assigns integer codes 1 to 5 to post tags; only the code is exposed, through getCode(), and the
 * label stays internal.
 */
package com.welvaza.communitysocial.module.bbs.type;

public enum PostTag {
	/** 推广 */
    POPULARIZE(1, "推广"),
    /** 广告 */
    ADVERT(2, "广告"),
    /** 原创 */
    ORIGINAL(3, "原创"),
    /** 画报 */
    PICTORIAL(4, "画报"),
    /** 无标签 */
    NO_LAB(5, "无标签"),
    ;
	
	private final int code ;
	private final String label ;
	PostTag(int code,String label){
		this.code = code ;
		this.label = label ;
	}
	public int getCode() {
		return code;
	}

}
