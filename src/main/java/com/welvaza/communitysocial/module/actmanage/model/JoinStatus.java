/*
 * Filled from a 44005 answer; missing fields stay empty text and 0.
 */
package com.welvaza.communitysocial.module.actmanage.model;

/**
 * The user's sign-up to an activity: status "1" under review, "2" signed up, "4" may sign up,
 * "5" sign-up closed; and how many signed up.
 */
public class JoinStatus {
	public String status;
	public int joinCount;
}
