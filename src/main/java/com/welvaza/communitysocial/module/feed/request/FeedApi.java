/*
 * Routes the feed's requests. dispatch answers 61003 on the device from RecommendCache and sends
 * every other code over the network, and getUrl gives each sent code its path. On a zero code,
 * handleResponse stores a 61001 batch and then parses any answer into ChannelFeedResponse data.
 * One shared instance comes from getApi.
 */
package com.welvaza.communitysocial.module.feed.request;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.feed.cache.RecommendCache;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;

import org.json.JSONObject;

/**
 * The community feed: 61001 the recommended posts of a slot (each batch is kept in RecommendCache),
 * 61002 the newest shared posts of a slot, 61004 the articles of one kind (pgcType), 61003 the batches kept earlier, one page each, answered
 * from the device.
 */
public class FeedApi extends BaseHttpProcessor {
	private static FeedApi api;

	public static synchronized FeedApi getApi() {
		if (api == null) {
			api = new FeedApi();
		}
		return api;
	}

	@Override
	public void dispatch(Request request) {
		// 61003 never reaches getUrl; its answer is built here with code 0 and handed straight to
		// deliver.
		if (request.getCode() == 61003) {
			Response response = new Response();
			response.setCode(0);
			response.setData(RecommendCache.getInstance().getCachedRecommendations());
			deliver(request, response);
		} else {
			send(request);
		}
	}

	@Override
	public String getUrl(int code, Object params) {
		String url = ApiConfig.baseUrl;
		if (code == 61001) {
			url += "cms-api/feed/recommend?";
		} else if (code == 61002) {
			url += "cms-api/feed/shareList?";
		} else if (code == 61004) {
			url += "cms-api/feed/typeList?";
		}
		// A code not listed gets the bare base URL.
		return url;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		if (response.getCode() == 0) {
			// The batch is saved before the answer is parsed. A missing "data" object passes null
			// to the cache.
			if (request.getCode() == 61001) {
				JSONObject data = json.optJSONObject("data");
				RecommendCache.getInstance().saveRecommendations(data == null ? null : data.optJSONArray("recommend"));
			}
			response.setData(ChannelFeedResponse.fromJson(json).getData());
		}
	}
}
