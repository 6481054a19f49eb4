package com.welvaza.communitysocial.module.idle.model;

import java.io.Serializable;

/**
 * Idle goods a neighbour offers: what, by whom, at what price, as the goods detail answers them.
 * images holds the pictures' paths, joined by commas.
 */
public class IdleGoods implements Serializable {
	public String goodsId;
	public int userId;
	public String nickName;
	public String avatar;
	public String sex;
	public String areaName;
	public String communityName;
	public String createTime;
	public String type;
	public int status;
	public String categoryId;
	public String title;
	public String description;
	public String images;
	public String price;
	public String rentPrice;
	public String depositText;
	public String exchangeFlag;
	public String changeCode;
	public int praiseCount;
	public int praiseStatus;
}
