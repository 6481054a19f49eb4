package com.welvaza.base.common.model;

/**
 * A user's level: the path of its icon as the server gives it, and the icon's address.
 */
public class UserLevel {
	public String levelIcon;
	public String iconUrl;
}
