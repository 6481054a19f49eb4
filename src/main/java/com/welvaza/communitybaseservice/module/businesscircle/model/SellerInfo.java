/*
 * Holds plain serializable data with no logic; a search's results reuse it for items, and itemType
 * tells the two cases apart.
 */
package com.welvaza.communitybaseservice.module.businesscircle.model;

import java.io.Serializable;

/**
 * 商家信息: a seller, or (in a search's results) one of its items.
 */
public class SellerInfo implements Serializable {
	public int id;
	public String name;
	/** In a search's results: 0 an item of the seller with its price, else the seller itself. */
	public int itemType;
	public String price;
	/** A path under the picture server, e.g. "/shop/12.jpg". */
	public String imageUrl;
	/**
	 * Can be null; StoreInfo is Serializable too, because serializing a SellerInfo also writes
	 * this field.
	 */
	public StoreInfo storeInfo;

	/** 店铺信息 */
	public static class StoreInfo implements Serializable {
		public String address;
	}
}
