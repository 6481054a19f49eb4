/*
 * IdleApi's goods() parser fills it from detail and list answers. It is passed whole as the
 * Serializable "idle_vo" extra, which AddIdleActivity and AddRentActivity read back into their
 * fields.
 */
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
	/** The same goods under the names the list and its adapter read them. */
	public String id;
	public String category;
	public String subtitle;
	/**
	 * unit, remark, tags, extraInfo, the contact fields, commentList, exchangeLabel and rentUnit
	 * are never set by goods(), so they stay null unless other code fills them.
	 */
	public String unit;
	public String remark;
	public String tags;
	public String extraInfo;
	public String contactName;
	public String contactPhone;
	public String wechat;
	public String email;
	/**
	 * Once filled, its entries must be serializable for the goods to travel as an extra.
	 */
	public java.util.ArrayList<com.welvaza.communitysocial.module.ugc.model.TopicComment> commentList;
	public int commentCount;
	public String exchangeLabel;
	public String content;
	public String pictures;
	public String rentUnit;
	public String salePrice;
	public String userName;
	public String regionName;
	public String userIcon;
	public String userSex;
}
