/*
 * Plain bean holding a chat member's id, nickname and icon through getters and setters; every
 * field stays null until set.
 */
package com.welvaza.base.module.im.model;

/**
 * A member of a chat or an activity: the user's id, nickname and icon.
 */
public class ImUserInfo {
	private String userId;
	private String nickName;
	private String userIcon;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
