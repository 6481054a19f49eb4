package com.welvaza.base.common.model;

/** Another user as the lists show them: name and picture. */
public class UserProfile {
	public String userId;
	public String nickName;
	public String icon;
}
