/*
 * Plain data holder for a service number and the community it belongs to, filled from a server
 * JSON object by the static factory. PropertyPublicServiceActivity reads its name, number and id
 * from a stored instance.
 */
package com.welvaza.base.module.propertyservicenumber.model;

import org.json.JSONObject;

public class ServiceNumber {

	/**
	 * 服务号id
	 */
	public String id;
	
	/**
	 * 服务号号码
	 */
	public String number;
	
	/**
	 * 服务号名称
	 */
	public String name;
	
	/**
	 * 服务号描述
	 */
	public String desc;
	
	/**
	 * 小区id
	 */
	public String communityId;

	/**
	 * 小区名称
	 */
	public String communityName;

	/**
	 * 状态
	 */
	public String status;

	/**
	 * 创建日期
	 */
	public String createdDate;

	/**
	 * logo链接
	 */
	public String logoUrl;

	/** The message group of the service number. */
	public String groupId;

	/**
	 * 实例化服务
	 */
	public static ServiceNumber fromJson(JSONObject json) {
		// A null object yields null rather than an empty instance, so callers must check for it.
		// Otherwise every field is set, and any absent key falls back to the empty default instead
		// of null.
		if (json == null) {
			return null;
		}

		ServiceNumber o = new ServiceNumber();
		o.id = json.optString("serviceNumberId", "");
		o.number = json.optString("serviceNbr", "");
		o.name = json.optString("serviceNumberName", "");
		o.desc = json.optString("serviceNumberDesc", "");
		o.communityId = json.optString("communityId", "");
		o.communityName = json.optString("communityName", "");
		o.status = json.optString("status", "");
		o.createdDate = json.optString("createdDate", "");
		o.logoUrl = json.optString("serviceNumberLogo", "");
		o.groupId = json.optString("groupId", "");
		return o;
	}
}
