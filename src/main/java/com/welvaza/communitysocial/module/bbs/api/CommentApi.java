/*
 * Builds comment request URLs from action ids and turns the JSON replies into model objects for
 * three actions: saving a comment, the hot-and-latest comment list, and the typed comment list
 * with floor replies. Requests pass through handleRequest to the base class's sendRequest. Replies
 * come back to parseResult, which reads the action id from the Request and stores one result
 * object on the Response. Parsing runs only on result code 0 with a data key, and a JSONException
 * during parsing turns the code into 4003. The typed list hands each item to parseComments, while
 * the plain list parses its items inline.
 */
package com.welvaza.communitysocial.module.bbs.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.bbs.model.Comment;
import com.welvaza.communitysocial.module.bbs.model.FeedGroup;
import com.welvaza.communitysocial.module.bbs.model.FloorComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentApi extends BaseHttpProcessor {

	private static CommentApi instance;

	/**
	 * Synchronized and lazy, so two threads calling first at the same moment still share one
	 * instance.
	 */
	public static synchronized CommentApi getInstance() {
		if (instance == null) {
			instance = new CommentApi();
		}
		return instance;
	}

	@Override
	protected void handleRequest(Request r) {
		sendRequest(r);
	}

	@Override
	public String getRequestUrl(int type, Object data) {
		// An unknown action id gets the bare base URL with no path appended.
		String url = ApiConfig.baseUrl;
		// 10007:保存评论 10003:评论列表 10019:按类型的评论列表
		if (10007 == type) {
			url += "cms-api/comment/save";
		} else if (10003 == type) {
			url += "cms-api/comment/commentList";
		}else if(10019==type){
			url+="cms-api/comment/commentListByType";
		}
		return url;
	}

	@Override
	protected void parseResult(Request r, JSONObject source, Response resp) {
		try {
			// With a non-zero code no result data is set, so callers see only the server's code.
			if (resp.getResultCode() == 0) {
				if (source.has("data")) {
					int method = r.getActionId();
					if (method == 10003) {
						// The data value is reparsed from its string form, so a data value that is
						// not an object, such as JSON null, throws JSONException and ends as code
						// 4003.
						JSONObject jsonobj = new JSONObject(source.optString("data"));
						int pageNo = jsonobj.optInt("pageNo", 0);
						int pageSize = jsonobj.optInt("pageSize", 0);
						int totalPage = jsonobj.optInt("totalPage", 0);
						JSONArray listObject = jsonobj.optJSONArray("hotList");
						JSONArray commentList = jsonobj.optJSONArray("latestList");
						// items collects hot comments and item the latest ones; each stays empty,
						// not null, when its array is missing.
						List<Comment> items = new ArrayList<Comment>();
						List<Comment> item = new ArrayList<Comment>();
						// 热门评论
						if(listObject!=null&&listObject.length()>0){
							for (int i = 0; i < listObject.length(); i++) {
								// Each element must be a JSON object for this cast; absent numeric
								// fields become 0 through optInt.
								JSONObject jsonObject = (JSONObject) listObject.opt(i);
								Comment comment = new Comment();
								comment.byReviewId = jsonObject.optInt("byReviewId");
								comment.byReviewNick = jsonObject.optString("byReviewNick", "");
								comment.commentContent = jsonObject.optString("commentContent", "");
								comment.icon = jsonObject.optString("ico", "");
								comment.id = jsonObject.optInt("id");
								comment.nickName = jsonObject.optString("nickName", "");
								comment.objId = jsonObject.optInt("objId");
								comment.objType = jsonObject.optInt("objType");
								comment.praiseTotal = jsonObject.optInt("praiseTotal");
								comment.userId = jsonObject.optInt("userId");
								comment.isAuth = jsonObject.optInt("isAuth");
								comment.hotStatus = 1;// 热门状态1
								items.add(comment);
							}
						}
						// 最新评论
						if(commentList!=null&&commentList.length()>0){
							for (int i = 0; i < commentList.length(); i++) {
								JSONObject obj = (JSONObject) commentList.opt(i);
								Comment feedItem = new Comment();
								feedItem.byReviewId = obj.optInt("byReviewId");
								feedItem.byReviewNick = obj.optString("byReviewNick", "");
								feedItem.commentContent = obj.optString("commentContent", "");
								feedItem.icon = obj.optString("ico", "");
								feedItem.id = obj.optInt("id");
								feedItem.nickName = obj.optString("nickName", "");
								feedItem.objId = obj.optInt("objId");
								feedItem.objType = obj.optInt("objType");
								feedItem.praiseTotal = obj.optInt("praiseTotal");
								feedItem.userId = obj.optInt("userId");
								feedItem.hotStatus = 0;// 非热门状态0
								feedItem.isAuth = obj.optInt("isAuth");
								
								item.add(feedItem);
							}
						}
						// FeedGroup fields carry the paging numbers: status holds pageNo, type
						// holds pageSize and count holds totalPage, so pageNo 2, pageSize 20,
						// totalPage 5 gives status 2, type 20, count 5.
						FeedGroup<Comment> list = new FeedGroup<Comment>();
						list.status = pageNo;
						list.type = pageSize;
						list.count = totalPage;
						list.topItems  = items ;
						list.items = item; 
						resp.setResultData(list);
					} else if (method == 10007) {
						JSONObject js = new JSONObject(source.optString("data"));
						// A reply without commentId yields 0 as the result.
						int id = js.optInt("commentId");
						resp.setResultData(Integer.valueOf(id));
					}else if(method==10019){
						// Unlike 10003, this branch reads commentList instead of latestList, sets
						// no hotStatus, and also stores totalSize in index.
						JSONObject jsonObject = new JSONObject(source.optString("data"));
						int pageNo = jsonObject.optInt("pageNo", 0);
						int pageSize = jsonObject.optInt("pageSize", 0);
						int totalPage = jsonObject.optInt("totalPage", 0);
						int totalSize = jsonObject.optInt("totalSize", 0);
						
						//热评
						JSONArray listObject = jsonObject.optJSONArray("hotList");
						//全部评论
						JSONArray commentList = jsonObject.optJSONArray("commentList");
						FeedGroup<Comment> feedGroup = new FeedGroup<>();
						feedGroup.status = pageNo;
						feedGroup.type = pageSize;
						feedGroup.count =totalPage;
						feedGroup.index = totalSize;
						// Both lists go through parseComments, so hot and regular entries carry
						// the same fields, floor replies included.
						feedGroup.items = parseComments(commentList);
						feedGroup.topItems = parseComments(listObject);
						resp.setResultData(feedGroup);
					}
				}
			}
		} catch (JSONException e) {
			// Replaces the success code with 4003 so callers can tell a malformed data payload
			// from success.
			resp.setResultCode(4003);
		}
	}

	@Override
	public int getThreadType(int apitype, Object data) {
		// Every comment action uses thread type 1.
		return 1;
	}
	
	/**
	 * 评论列表数据解析
	 */
	private List<Comment>parseComments(JSONArray array){
		// Returns a list in every case, empty when the array is null or has no elements.
		List<Comment>comments = new ArrayList<>();
		if(array!=null&&array.length()>0){
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = (JSONObject) array.opt(i);
				Comment comment = new Comment();

				comment.byReviewId = jsonObject.optInt("byReviewId");
				comment.byReviewNick = jsonObject.optString("byReviewNick", "");
				comment.commentContent = jsonObject.optString("commentContent", "");
				comment.icon = jsonObject.optString("ico", "");
				comment.id = jsonObject.optInt("id");
				comment.nickName = jsonObject.optString("nickName", "");
				comment.objId = jsonObject.optInt("objId");
				comment.objType = jsonObject.optInt("objType");
				comment.praiseTotal = jsonObject.optInt("praiseTotal");
				comment.userId = jsonObject.optInt("userId");
				// communityName, createTime and isPraise are read only here, not in the inline
				// 10003 parsing.
				comment.communityName = jsonObject.optString("communityName", "");
				comment.createTime = jsonObject.optString("createTime", "");
				comment.isAuth = jsonObject.optInt("isAuth");
				comment.isPraise = jsonObject.optInt("isPraise");//是否点赞
				
				//楼层评论
				JSONArray arr = jsonObject.optJSONArray("floorComments");
				// Floor replies are appended to the comment's own floorComments list in server
				// order; a missing array leaves that list as Comment created it.
				if(arr!=null&&arr.length()>0){
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jsonObj = (JSONObject) arr.opt(j);
						FloorComment floorComment = new FloorComment();

						// These reads use optString without a fallback, which yields an empty
						// string for a missing key; floorUserId is kept as text.
						floorComment.commentContent = jsonObj.optString("commentContent");
						floorComment.createTime = jsonObj.optString("createTime");
						floorComment.floorPraiseTotal = jsonObj.optInt("floorPraiseTotal");
						floorComment.id = jsonObj.optInt("id");
						floorComment.isAuth = jsonObj.optInt("isAuth");
						floorComment.nickName = jsonObj.optString("nickName");
						floorComment.praiseTotal = jsonObj.optInt("praiseTotal");
						floorComment.isPraise = jsonObj.optInt("isPraise");
						floorComment.floorUserId  = jsonObj.optString("floorUserId");
						comment.floorComments.add(floorComment);
					}
				}
			
				comments.add(comment);
			}
		}
		
		return comments;
	}
	
}
