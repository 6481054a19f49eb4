/*
 * Holds plain serializable data with no logic; a field that is never set stays null or 0.
 */
package com.welvaza.communitybaseservice.module.businesscircle.model;

import java.io.Serializable;

/**
 * 商圈信息: one business of the business circle, as its list shows it.
 */
public class BusinessInfo implements Serializable {
	public int id;
	public String name;
	public String address;
	/** A path under the picture server, e.g. "/shop/12.jpg". */
	public String imageUrl;
}
