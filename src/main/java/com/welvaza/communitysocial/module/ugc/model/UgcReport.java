/*
 * Holds the reporter, the reported user and the reported post. Being Serializable lets the whole
 * object travel in one Intent extra.
 */
package com.welvaza.communitysocial.module.ugc.model;

import java.io.Serializable;

/** What a report names: who reports, whose post and which one (the report screen's "extra_data1"). */
public class UgcReport implements Serializable {
	public String userId;
	public String userName;
	public String reportedUserId;
	public String reportedUserName;
	public String objId;
	public String objType;
	public String title;
	public String images;
}
