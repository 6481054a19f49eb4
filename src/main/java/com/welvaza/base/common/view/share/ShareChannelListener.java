package com.welvaza.base.common.view.share;

/**
 * 用于监听用户选择通道
 *
 */
public interface ShareChannelListener {
	
	/**
	 * 当用户选通道时，触发此方法
	 * @param channel
	 */
	public void onChannelSelected(ShareChannel channel) ;
	
	/**
	 * 用于检验选中的分享分享通道重设目标url
	 * @param url
	 * @param channel
	 */
	public String resolveTargetUrl(String url, ShareChannel channel);
}
