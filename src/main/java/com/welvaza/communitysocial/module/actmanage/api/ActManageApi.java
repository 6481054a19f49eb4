/*
 * One shared processor turns each activity request code into a URL, sends the request, and parses
 * the answer's "data" object into the model the screen expects. A screen passes a code and params.
 * getUrl, getMethod, getBody and getHeaders shape the request from them, and handleResponse later
 * maps the JSON by the same code. String params travel as a UTF-8 JSON body, while any other
 * params take the base processor's body and headers.
 */
package com.welvaza.communitysocial.module.actmanage.api;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.communitysocial.module.actmanage.model.ActDetail;
import com.welvaza.communitysocial.module.actmanage.model.JoinStatus;
import com.welvaza.communitysocial.module.actmanage.model.LotteryInfo;
import com.welvaza.communitysocial.module.actmanage.model.LotteryStatus;
import com.welvaza.communitysocial.module.actmanage.model.RankingItem;
import com.welvaza.communitysocial.module.actmanage.model.SignAward;
import com.welvaza.communitysocial.module.actmanage.model.SignInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动管理接口: 44001 an activity's detail (ActDetail), 44003 the activities the community runs (a
 * list of ActDetail), 44004 praises the activity (its praise count comes back), 44015 counts a
 * view of it, 44005 the user's sign-up to it (JoinStatus), 44006 signs the user up, 44007 the
 * user's sign-in days (SignInfo), 44008 signs the user in for the day, 44014 the sign-in
 * activity of the user's community (SignInfo), 44010 a lottery (LotteryInfo), 44011 a draw
 * (LotteryStatus), 44013 whether sending another work asks first ("1", with the question as the
 * message), 44016 whether the user may take part now, 44002 sends a work
 * or a comment on the activity (kept as a post, "quiz", whose objId is the activity's id). The
 * screens send a JSON text, which goes as the body; 44002 and 44013 send a map of fields, 44016
 * the activity's id alone (it goes in the address).
 */
public class ActManageApi extends BaseHttpProcessor {
	/**
	 * Created lazily by getInstance and shared by every screen.
	 */
	private static ActManageApi instance;

	/**
	 * Synchronized so that two first calls on different threads cannot create two processors.
	 */
	public static synchronized ActManageApi getInstance() {
		if (instance == null) {
			instance = new ActManageApi();
		}
		return instance;
	}

	/** The detail screen names the API by this call. */
	public static ActManageApi getUrl() {
		return getInstance();
	}

	@Override
	public void execute(Request request) {
		// Every code goes to the network; nothing is answered from memory here, unlike 10028 in
		// BbsCommentApi.
		send(request);
	}

	@Override
	public String getUrl(int code, Object params) {
		// A code with no branch below gets the base URL with no path.
		String url = ApiConfig.BASE_URL;
		if (code == 44002) {
			url += "cms-api/quiz/save";
		} else if (code == 44001) {
			url += "cms-api/actManage/detail";
		} else if (code == 44005) {
			url += "cms-api/actManage/joinStatus";
		} else if (code == 44006) {
			url += "cms-api/actManage/join";
		} else if (code == 44008) {
			url += "cms-api/actManage/sign";
		} else if (code == 44014) {
			url += "cms-api/actManage/signEntry";
		} else if (code == 44003) {
			url += "cms-api/actManage/list";
		} else if (code == 44004) {
			url += "cms-api/actManage/praise";
		} else if (code == 44015) {
			url += "cms-api/actManage/browse";
		} else if (code == 44007) {
			url += "cms-api/actManage/signInfo";
		} else if (code == 44010) {
			url += "cms-api/actManage/lotteryInfo";
		} else if (code == 44011) {
			url += "cms-api/actManage/lottery";
		} else if (code == 44013) {
			url += "cms-api/actManage/uploadCheck";
		} else if (code == 44016) {
			// params is put into the query through its toString, so 12 gives check?actId=12.
			url += "cms-api/actManage/check?actId=" + params;
		}
		return url;
	}

	@Override
	public int getMethod(int code, Object params) {
		// Every code gets method 1, the value BbsCommentApi gives only to its sending calls 10009
		// and 10015.
		return 1;
	}

	@Override
	public byte[] getBody(int code, Object params) {
		// For example, the list screen's {"communityId":...} text becomes its UTF-8 bytes, while a
		// map of fields falls back to the base processor's encoding.
		return params instanceof String ? ((String) params).getBytes(StandardCharsets.UTF_8) : super.getBody(code, params);
	}

	@Override
	public Map<String, String> getHeaders(int code, Object params) {
		Map<String, String> headers = super.getHeaders(code, params);
		// The JSON content type is added only when the body is such a text, so map params keep the
		// base headers alone.
		if (params instanceof String) {
			headers.put("Content-Type", "application/json");
		}
		return headers;
	}

	@Override
	protected void handleResponse(Request request, JSONObject json, Response response) {
		JSONObject data = json.optJSONObject("data");
		// A failed code or a missing data object leaves the response without data. Codes with no
		// branch below (44002, 44006, 44008, 44015, 44016) never get data, so their callers can
		// read only the result code.
		if (response.getCode() != 0 || data == null) {
			return;
		}
		if (request.getCode() == 44001) {
			response.setData(detail(data));
		} else if (request.getCode() == 44003) {
			List<ActDetail> list = new ArrayList<ActDetail>();
			JSONArray acts = data.optJSONArray("list");
			// A missing list gives an empty list rather than null.
			for (int i = 0; acts != null && i < acts.length(); i++) {
				list.add(detail(acts.optJSONObject(i)));
			}
			response.setData(list);
		} else if (request.getCode() == 44004) {
			// The count comes back as text, for example "12", not as a number.
			response.setData(data.optString("praiseCount"));
		} else if (request.getCode() == 44005) {
			JoinStatus status = new JoinStatus();
			status.status = data.optString("status");
			status.joinCount = data.optInt("joinCount");
			response.setData(status);
		} else if (request.getCode() == 44007) {
			SignInfo info = new SignInfo();
			info.signDays = data.optInt("signDays");
			info.todayStatus = data.optString("todayStatus");
			// Awards keep the server's order, which SignAwardAdapter numbers as day 1, 2 and so
			// on.
			info.awardList = new ArrayList<SignAward>();
			JSONArray awards = data.optJSONArray("awardList");
			for (int i = 0; awards != null && i < awards.length(); i++) {
				SignAward award = new SignAward();
				award.amount = awards.optJSONObject(i).optInt("amount");
				award.unit = awards.optJSONObject(i).optString("unit");
				info.awardList.add(award);
			}
			response.setData(info);
		} else if (request.getCode() == 44010) {
			LotteryInfo info = new LotteryInfo();
			info.lotteryType = data.optString("lotteryType");
			info.joinNum = data.optInt("joinNum");
			info.freeNum = data.optInt("freeNum");
			info.totalNum = data.optInt("totalNum");
			info.costValue = data.optInt("costValue");
			info.thanksImage = data.optString("thanksImage");
			info.prizeList = new ArrayList<LotteryStatus>();
			JSONArray prizes = data.optJSONArray("prizeList");
			for (int i = 0; prizes != null && i < prizes.length(); i++) {
				// Each prize is read with the same parser as a draw's result, so prize entries
				// also carry failTip, freeNum and totalNum, empty or 0 when absent.
				info.prizeList.add(status(prizes.optJSONObject(i)));
			}
			// Neither list is ever null, because rankings returns an empty list for a missing
			// array.
			info.newsList = rankings(data.optJSONArray("newsList"));
			info.rankingList = rankings(data.optJSONArray("rankingList"));
			response.setData(info);
		} else if (request.getCode() == 44011) {
			response.setData(status(data));
		} else if (request.getCode() == 44013) {
			response.setData(data.optString("isNeedConfirm"));
			// tips goes out through setResultDesc, so the screen reads the question where it reads
			// a result message.
			response.setResultDesc(data.optString("tips"));
		} else if (request.getCode() == 44014) {
			SignInfo info = new SignInfo();
			// Only the entry's fields are set for this code; signDays, todayStatus and awardList
			// stay 0 and null.
			info.status = data.optString("status");
			info.type = data.optString("type");
			info.activityId = data.optLong("activityId");
			response.setData(info);
		}
	}

	/**
	 * Missing fields read as 0 or an empty text, as optInt and optString give them. ActDetail
	 * creates both lists empty, so parsing only appends to them.
	 */
	private static ActDetail detail(JSONObject data) {
		ActDetail detail = new ActDetail();
		detail.id = data.optInt("id");
		detail.title = data.optString("title");
		detail.type = data.optString("type");
		detail.status = data.optString("status");
		detail.showType = data.optString("showType");
		detail.relatedId = data.optString("relatedId");
		detail.rule = data.optString("rule");
		detail.userLimit = data.optString("userLimit");
		detail.joinCount = data.optInt("joinCount");
		detail.praiseCount = data.optInt("praiseCount");
		detail.praiseStatus = data.optString("praiseStatus");
		detail.shareTitle = data.optString("shareTitle");
		detail.shareImage = data.optString("shareImage");
		detail.shareContent = data.optString("shareContent");
		detail.actionType = data.optString("actionType");
		detail.actionParam = data.optString("actionParam");
		JSONArray images = data.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			detail.images.add(images.optString(i));
		}
		JSONArray joined = data.optJSONArray("joinUserImages");
		for (int i = 0; joined != null && i < joined.length(); i++) {
			detail.joinUserImages.add(joined.optString(i));
		}
		return detail;
	}

	/**
	 * Shared by a draw's answer and by each entry of a lottery's prizeList. A won prize has an
	 * empty failTip.
	 */
	private static LotteryStatus status(JSONObject data) {
		LotteryStatus status = new LotteryStatus();
		status.prizeId = data.optInt("prizeId");
		status.prizeName = data.optString("prizeName");
		status.prizeImage = data.optString("prizeImage");
		status.failTip = data.optString("failTip");
		status.freeNum = data.optInt("freeNum");
		status.totalNum = data.optInt("totalNum");
		return status;
	}

	/**
	 * A null array gives an empty list, never null.
	 */
	private static List<RankingItem> rankings(JSONArray array) {
		List<RankingItem> items = new ArrayList<RankingItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			RankingItem item = new RankingItem();
			item.title = array.optJSONObject(i).optString("title");
			item.content = array.optJSONObject(i).optString("content");
			item.note = array.optJSONObject(i).optString("note");
			items.add(item);
		}
		return items;
	}
}
