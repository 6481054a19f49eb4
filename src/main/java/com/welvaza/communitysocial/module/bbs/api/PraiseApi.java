/*
 * Handles praise, collect and like-it requests: getRequestUrl maps the action ids to a save path,
 * a cancel path or the like-it path, and parseResult turns replies for 10008, 10016 and 10020 into
 * result data. A save yields the praiseBrowseId as an Integer. A like-it reply yields a Category
 * holding the id and icon of each like-it entry plus a count. A JSONException turns the code into
 * 4003.
 */
package com.welvaza.communitysocial.module.bbs.api;

import android.text.TextUtils;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.bbs.model.Category;
import com.welvaza.communitysocial.module.bbs.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseApi extends BaseHttpProcessor {

	private static PraiseApi instance;

	/**
	 * Synchronized lazy creation keeps one shared instance.
	 */
	public static synchronized PraiseApi getInstance() {
		if (instance == null) {
			instance = new PraiseApi();
		}
		return instance;
	}

	/** The activity's detail screen names the processor by this call. */
	public static PraiseApi getUrl() {
		return getInstance();
	}

	@Override
	protected void handleRequest(Request r) {
		sendRequest(r);
	}

	@Override
	public String getRequestUrl(int type, Object data) {
		String url = ApiConfig.baseUrl;
		// 10008/10012/10016:点赞或收藏 10026/10027:取消 10020:喜欢
		if (10008 == type || 10012 == type ||10016==type) {
			url += "cms-api/praiseAttent/save";
		}else if(10026==type|| 10027==type){
			url+= "cms-api/praiseAttent/cancelPraiseOrCollect";
		}else if(10020==type){
			url+="cms-api/api/v2/likeIt?";
		}
		return url;
	}

	@Override
	protected void parseResult(Request r, JSONObject source, Response resp) {
		try {
			if (resp.getResultCode() == 0) {
				if (source.has("data")) {
					int method = r.getActionId();
					// 10012, 10026 and 10027 have URLs but no branch here, so their replies carry
					// no parsed data.
					if (method == 10008 || method==10016) {
						String object = source.optString("data");
						if ("null" == object || TextUtils.isEmpty(object)) {
							// An empty data string returns before parsing, leaving no result data
							// while the code stays 0.
							return;
						}
						JSONObject json = new JSONObject(object);
						// Without praiseBrowseId the reply sets no result data.
						if (json.has("praiseBrowseId")) {
							resp.setResultData(Integer.valueOf(json.optInt("praiseBrowseId")));
						}
					}else if (method == 10020) {
						String object = source.optString("data");
						if ("null" == object || TextUtils.isEmpty(object)) {
							return;
						}
						Category category = new Category();
						JSONObject jsData = new JSONObject(object);
						JSONArray jsonArray = jsData.optJSONArray("likeIt");
						List<CategoryItem>list = new ArrayList<>();
						if(jsonArray!=null && jsonArray.length()>0 ){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.optJSONObject(i);
								CategoryItem item = new CategoryItem();
								item.id =jsonObject.optInt("id",0);
								item.icon = jsonObject.optString("icon", "");
								list.add(item);
							}
						}
						// likeItList is empty, not null, when the likeIt array is missing;
						// likeItCount defaults to the string 0.
						category.likeItList  = list;
						category.likeItCount = jsData.optString("likeItCount", "0");
						resp.setResultData(category);
					}
				}
			}
		} catch (JSONException e) {
			resp.setResultCode(4003);
		}
	}
	@Override
	public int getThreadType(int apitype, Object data) {
		// Only like-it, 10020, returns thread type 0.
		if(10020==apitype){
			return 0;
		}
		return 1;
	}

}
