/*
 * Parsed from an awardList entry and shown as "+", then the amount, then the unit.
 */
package com.welvaza.communitysocial.module.actmanage.model;

/**
 * The award of one day's sign-in, e.g. 5 积分.
 */
public class SignAward {
	public int amount;
	public String unit;
}
