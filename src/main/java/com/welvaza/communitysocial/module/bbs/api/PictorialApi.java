/*
 * Serves pictorial endpoints: detail, paged list, related talk list, a more-view recommendation
 * list and a channel feed with an optional third-party ad slot. getRequestUrl picks the path from
 * the action id, and parseResult routes the reply to one parser per action, each of which stores a
 * single object on the Response. Action ids 10002, 10022 and 10024 share parseList and so produce
 * the same PictorialPage shape. The detail, list and more-view parsers act only on result code 0
 * with a data key, while the channel feed parser runs regardless. These parsers read through opt
 * methods and have no catch block.
 */
package com.welvaza.communitysocial.module.bbs.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.bbs.model.MoreViewItem;
import com.welvaza.communitysocial.module.bbs.model.PictorialInfo;
import com.welvaza.communitysocial.module.bbs.model.PictorialPage;
import com.welvaza.communitysocial.module.bbs.type.PostLayout;
import com.welvaza.communitysocial.module.feed.model.ChannelFeedResponse;
import com.welvaza.communitysocial.module.feed.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictorialApi extends BaseHttpProcessor {
	private static PictorialApi instance;

	/**
	 * Synchronized lazy creation keeps one shared instance.
	 */
	public static synchronized PictorialApi getInstance() {
		if (instance == null) {
			instance = new PictorialApi();
		}
		return instance;
	}

	@Override
	protected void handleRequest(Request r) {
		sendRequest(r);
	}

	@Override
	public String getRequestUrl(int type, Object data) {
		// Ids 10025 and 10030 get paths ending in a question mark; any unmatched id gets only the
		// base URL.
		String url = ApiConfig.baseUrl;
		// 10017:画报详情 10002/10022:画报列表 10024:相关话题 10025:更多推荐 10030:频道广告
		if (10017 == type) {
			url += "cms-api/pictorial/detail";
		} else if (10002 == type || 10022 == type) {
			url += "cms-api/pictorial/list";
		}else if(10024==type){
			url+="cms-api/pictorial/talkList";
		}else if(10025==type){
			url+="cms-api/api/v2/moreView?";
		}else if(10030 == type ){
			url += "cms-api/channel/channelQuery?";
		}
		return url;
	}

	@Override
	protected void parseResult(Request r, JSONObject source, Response resp) {
		int method = r.getActionId();
		// 10024 goes to the list parser, so the talk list must arrive under pictorialList like the
		// pictorial lists.
		if (method == 10002 || method == 10022 ||10024==method) {
			parseList(source, resp);
		} else if (method == 10017) {
			parseDetail(source, resp);
		}else if(10030==method){
			parseAdList(source,resp);
		}else if(method==10025){
			parseMoreView(source,resp);
		}
	}

	/**
	 * Builds one MoreViewItem per entry of data.moreView and stores the list, which is empty
	 * rather than null when the array is missing or empty.
	 */
	private void parseMoreView(JSONObject source, Response resp) {
		if (resp.getResultCode() == 0) {
            if (source.has("data")) {
                JSONObject js = source.optJSONObject("data");
                JSONArray arr = js.optJSONArray("moreView");
                List<MoreViewItem>list = new ArrayList<>();
                if(arr!=null&&arr.length()>0){
                	for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonObj = arr.optJSONObject(i);
						MoreViewItem item = new MoreViewItem();
						item.title = jsonObj.optString("title", "");
						item.channelName = jsonObj.optString("channelName", "");
						// Counts are kept as strings, defaulting to an empty string rather than 0.
						item.likeItTotal = jsonObj.optString("likeItTotal", "");
						item.commentTotal = jsonObj.optString("commentTotal", "");
						item.pic = jsonObj.optString("pic","");
						item.objId = jsonObj.optString("objId","");
						item.objType = jsonObj.optString("objType","");
						// Every more-view item is given the small one-picture layout, code 2,
						// whatever the server sends.
						item.layout = PostLayout.SMALL_ONE_PIC.getCode();
						list.add(item);
					}
                }
                resp.setResultData(list);
            }
            
        }		
	}

	/**
	 * Stores a PictorialInfo only when data.pictorial is an object; otherwise the response gets no
	 * result data even with code 0.
	 */
	private void parseDetail(JSONObject source, Response resp) {
		if (resp.getResultCode() == 0) {
				if (source.has("data")) {
					JSONObject jData = source.optJSONObject("data");
					if (jData != null) {
						if (jData.has("pictorial") && jData.optJSONObject("pictorial") != null) {
							JSONObject obj = jData.optJSONObject("pictorial");
							PictorialInfo pictorialInfo = new PictorialInfo();
							// Compared with parseList, this reads isCollect, prizeContent,
							// pictorialContent, the channel fields, likeItTotal and advIdent, and
							// skips quizTypeTitle, createTime and url, so a field added to one
							// parser is not picked up by the other.
							pictorialInfo.browseTotal = obj.optInt("browseTotal", 0);
							pictorialInfo.commentTotal = obj.optInt("commentTotal", 0);
							pictorialInfo.pictorialDesc = obj.optString("pictorialDesc", "");
							pictorialInfo.pictorialId = obj.optInt("pictorialId", 0);
							pictorialInfo.pictorialTitle = obj.optString("pictorialTitle", "");
							pictorialInfo.pictorialUrl = obj.optString("pictorialUrl", "");
							pictorialInfo.quizTypeId = obj.optInt("quizTypeId", 0);
							pictorialInfo.type = obj.optString("type", "");
							// isRecommend, lineTime and activityStatus default to the string 0,
							// while the other text fields default to an empty string.
							pictorialInfo.isRecommend = obj.optString("isRecommend", "0");
							pictorialInfo.isPraise = obj.optInt("isPraise", 0);
							pictorialInfo.isCollect = obj.optInt("isCollect",0);
							pictorialInfo.praiseTotal = obj.optInt("praiseTotal", 0);
							pictorialInfo.newPictorialPic = obj.optString("newPictorialPic", "");
							pictorialInfo.author = obj.optString("author", "");
							pictorialInfo.source = obj.optString("source","");
							pictorialInfo.linkMode = obj.optString("linkMode","");
							pictorialInfo.linkModules = obj.optString("linkModules", "");
							pictorialInfo.linkDetail = obj.optString("linkDetail","");
							pictorialInfo.lab = obj.optString("lab","");
							pictorialInfo.pictorialStyle =obj.optInt("pictorialStyle");
							pictorialInfo.img = obj.optString("img","");
							pictorialInfo.labDesc = obj.optString("labDesc","");
							pictorialInfo.prizeContent = obj.optString("prizeContent","");
							pictorialInfo.pictorialContent = obj.optString("pictorialContent","");
							// isShade and status have no fallback and become an empty string when
							// absent.
							pictorialInfo.isShade = obj.optString("isShade");
							pictorialInfo.status = obj.optString("status");
							pictorialInfo.lineTime = obj.optString("lineTime", "0");
							pictorialInfo.activityStatus = obj.optString("activityStatus","0");
							pictorialInfo.channelIcon = obj.optString("channelIcon","");
							pictorialInfo.channelId = obj.optString("channelId","");
							pictorialInfo.channelName = obj.optString("channelName","");
							pictorialInfo.likeItTotal = obj.optInt("likeItTotal",0);
							pictorialInfo.advIdent = obj.optInt("advIdent", 0);
							
							resp.setResultData(pictorialInfo);
						}
					}
				}
			}
		}

	/**
	 * Parses one page of pictorials into a PictorialPage.
	 */
	private void parseList(JSONObject source, Response resp) {
		if (resp.getResultCode() == 0) {
			if (source.has("data")) {
				JSONObject jData = source.optJSONObject("data");
				PictorialPage plist = new PictorialPage();
				// Mind the mapping: total receives pageNo and page receives totalPage, so pageNo 1
				// with totalPage 4 gives total 1 and page 4.
				int total = jData.optInt("pageNo", 0);
				int pageSize = jData.optInt("pageSize", 0);
				int page = jData.optInt("totalPage", 0);
				JSONArray dataList = jData
						.optJSONArray("pictorialList");
				List<PictorialInfo> list = new ArrayList<PictorialInfo>();
				// An absent or empty pictorialList still produces a page with the paging numbers
				// and an empty list.
				if (dataList != null && dataList.length() > 0) {
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject object = (JSONObject) dataList.opt(i);
						PictorialInfo pictorialInfo = new PictorialInfo();
						pictorialInfo.browseTotal = object.optInt("browseTotal", 0);
						pictorialInfo.commentTotal = object.optInt("commentTotal", 0);
						pictorialInfo.pictorialDesc = object.optString("pictorialDesc", "");
						pictorialInfo.pictorialId = object.optInt("pictorialId", 0);
						pictorialInfo.pictorialTitle = object.optString("pictorialTitle", "");
						pictorialInfo.pictorialUrl = object.optString("pictorialUrl", "");
						pictorialInfo.type = object.optString("type", "");
						pictorialInfo.quizTypeTitle = object.optString("quizTypeTitle", "");
						pictorialInfo.quizTypeId = object.optInt("quizTypeId", 0);
						pictorialInfo.isRecommend = object.optString("isRecommend", "0");
						pictorialInfo.isPraise = object.optInt("isPraise", 0);
						pictorialInfo.praiseTotal = object.optInt("praiseTotal", 0);
						pictorialInfo.newPictorialPic = object.optString("newPictorialPic", "");
						// createTime defaults to the string 0 when missing.
						pictorialInfo.createTime = object.optString("createTime", "0");
						pictorialInfo.author = object.optString("author", "");
						pictorialInfo.source = object.optString("source","");
						pictorialInfo.linkMode = object.optString("linkMode","");
						pictorialInfo.linkModules = object.optString("linkModules", "");
						pictorialInfo.linkDetail = object.optString("linkDetail","");
						pictorialInfo.lab = object.optString("lab","");
						pictorialInfo.pictorialStyle =object.optInt("pictorialStyle");
						pictorialInfo.img = object.optString("img","");
						pictorialInfo.labDesc = object.optString("labDesc","");
						pictorialInfo.url = object.optString("url","");
						pictorialInfo.isShade = object.optString("isShade");
						pictorialInfo.status = object.optString("status");
						pictorialInfo.lineTime = object.optString("lineTime", "0");
						pictorialInfo.activityStatus = object.optString("activityStatus","0");
						list.add(pictorialInfo);
					}
				}
				plist.total = total;
				plist.pageSize = pageSize;
				plist.page = page;
				plist.pictorials = list;
				resp.setResultData(plist);
			}
		}
	}
	

	/**
	 * Unlike the other parsers, this one checks neither the result code nor a data key; it always
	 * stores the FeedData from ChannelFeedResponse.fromJson.
	 */
	private void parseAdList(JSONObject result, Response resp){
		List<FeedItem> advList  = new ArrayList<FeedItem>();
		ChannelFeedResponse channelFeedResponse = ChannelFeedResponse.fromJson(result);
		ChannelFeedResponse.FeedData data = channelFeedResponse.getData();
		List<FeedItem> recommendDataList = data.getRecommendList();
		// An empty recommend list skips the ad slot, and the data is stored unchanged.
		if(recommendDataList.size()>0){
			advList.addAll(recommendDataList);
			// The check compares against the string 1, so any other value, null included, adds no
			// ad.
			if("1".equals(ChannelFeedResponse.fromJson(result).getData().getAdvIdent())){
				// 第三方广告插在第四位，不足时放在末尾
				FeedItem item = new FeedItem();
				// The placeholder carries only the third-party ad layout code 9; no other field is
				// set.
				item.setPictorialStyle(PostLayout.THRID_AD.getCode());
				// With 2 items the ad is appended at index 2 and becomes third; with 5 items it
				// goes to index 3 and the list grows to 6.
				if(advList.size()<=3){
					advList.add(advList.size(), item);
				}else{
					advList.add(3, item);
				}
			}
			// The new list with the ad replaces the recommend list on the same FeedData that is
			// then stored.
			data.setRecommendList(advList);
		}
		resp.setResultData(data);
	
	}
	
	@Override
	public int getThreadType(int apitype, Object data) {
		// Actions 10025 and 10030 return thread type 0; every other action returns 1.
		if(apitype==10025||apitype==10030){
			return 0;
		}
		return 1;
	}
}
