package com.welvaza.base.common.view.share;

/**
 * 分享通道枚举
 */
public enum ShareChannel {
	/**
	 * SharePopupWindow compares values by identity. The declaration order is never used.
	 */
	SHARE_CHANEL_SMS,			// 短信
	SHARE_CHANEL_WEICHAT,		// 微信
	SHARE_CHANEL_PYQ,			// 朋友圈
	SHARE_CHANEL_QQ,			// QQ
	SHARE_CHANEL_UGC,			// 临里圈
	SHARE_CHANEL_DELETE,		// 删除
	SHARE_CHANEL_UNINTERESTED,	// 不感兴趣
	SHARE_CHANEL_SHELVES,		// 再次上架
	SHARE_CHANEL_SELLOUT,		// 已售罄
	SHARE_CHANEL_EDIT,			// 编辑
	SHARE_CHANEL_REPORT			// 举报
}
