/*
 * Plain data holder that ShareAppRequests fills from the data object of the invitation and
 * red-packet answers; rules starts as an empty list that the parser appends to.
 */
package com.welvaza.base.module.shareapp.model;

import java.util.ArrayList;

/** The user's invitation: what a share of the app carries, how many neighbours came, the rules. */
public class ShareInfo {
	public String shareId;
	public String shareCode;
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public String shareImage;
	public String bannerUrl;
	public int inviteCount;
	public ArrayList<String> rules = new ArrayList<String>();
}
