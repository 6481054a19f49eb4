/*
 * Holds one ride as RideApi fills it from an entry of the answer's "data" array, one setter per
 * JSON key of the same name. issueTime is the text RideApi stores as its newest and oldest paging
 * cursors, and readStatus arrives as a number.
 */
package com.welvaza.communitysocial.module.ride.model;

/**
 * A shared ride: the route, when, and who posted it. type 1 is posted by a car owner (the filter
 * "找车主" finds it), 2 by a passenger looking for a car.
 */
public class RideItem {
	private int id;
	private int type;
	private String route;
	private String time;
	private String nickName;
	/**
	 * Kept as the server's text; RideApi passes it to RefreshTimeStore without parsing it.
	 */
	private String issueTime;
	private int readStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
