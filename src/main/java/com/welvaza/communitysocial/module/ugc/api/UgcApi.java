/*
 * Builds HTTP calls from numeric request codes for a feed of posts, topics, recommendations,
 * labels and comments, and parses the JSON replies into model objects, as one shared instance of
 * BaseHttpProcessor. dispatch either sends a request or, for two codes, answers it from
 * BottomMenuStore. getUrl, getHeaders, getBody and getMethod shape each outgoing call, and
 * parseResponse routes each reply by its code to one parse method that sets the response data. Two
 * of those parse paths save the raw reply text in BottomMenuStore under a key built from a request
 * parameter, and the matching local-read paths rebuild the same model from that text with the same
 * parser. In this class, those keys are written only after a successful network reply.
 */
package com.welvaza.communitysocial.module.ugc.api;

import android.os.Build;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.BlockedItemManager;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.module.bbs.model.NamedValue;
import com.welvaza.communitysocial.module.bbs.model.PictorialDetailData;
import com.welvaza.communitysocial.module.bbs.model.TagGroups;
import com.welvaza.communitysocial.module.ugc.model.BannerItem;
import com.welvaza.communitysocial.module.ugc.model.CommentBody;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodEntry;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodItem;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodPage;
import com.welvaza.communitysocial.module.ugc.model.QuizDetail;
import com.welvaza.communitysocial.module.ugc.model.QuizModel;
import com.welvaza.communitysocial.module.ugc.model.RecommendItem;
import com.welvaza.communitysocial.module.ugc.model.RecommendPage;
import com.welvaza.communitysocial.module.ugc.model.TopicItem;
import com.welvaza.communitysocial.module.ugc.model.TopicPage;
import com.welvaza.communitysocial.module.ugc.model.UgcDetail;
import com.welvaza.communitysocial.module.ugc.model.UgcItem;
import com.welvaza.communitysocial.module.ugc.model.UgcListPage;
import com.welvaza.communitysocial.module.ugc.model.UgcModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里圈接口
 */
public class UgcApi extends BaseHttpProcessor {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UgcApi instance;

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * instances.
     */
    public synchronized static UgcApi getInstance() {
        if (instance == null) {
            instance = new UgcApi();
        }
        return instance;
    }

    @Override
    public void dispatch(final Request request) {
        // Codes 46010 and 46011 never go to the network here. They are answered from the local
        // store that cacheNeighborhood and cacheRecommend fill, and every other code is sent.
        switch (request.getCode()) {
            case 46010:
                loadNeighborhood(request);
                break;
            case 46011:
                loadRecommend(request);
                break;
            default:
                send(request);
                break;
        }
    }

    /**
     * Answers a request for code 46011 without network access. It reads the text that
     * cacheRecommend saved for the same pageLimit and runs parseRecommend on it.
     */
    private void loadRecommend(Request request) {
        Response response = new Response();
        try {
            // The key is built the same way as in cacheRecommend. Params must be a HashMap, or the
            // cast throws. A missing pageLimit is appended as the text "null", so a pageLimit of
            // 20 gives "20005/20".
            String cache = BottomMenuStore.getInstance().
                    getTabMenuStringAlt("20005/"
                            + ((HashMap) request.getParams()).get("pageLimit"));
            // When nothing usable is stored, this throws JSONException. The catch then leaves the
            // response code unset to 0 and the data empty.
            JSONObject jsonObject = new JSONObject(cache);
            response.setData(parseRecommend(jsonObject));
            response.setCode(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally so the caller always gets a reply, either the parsed cache or an empty
            // response.
            deliver(request, response);
        }
    }

    /**
     * Answers a request for code 46010 from the text that cacheNeighborhood saved for the same
     * cityId, parsed by parseNeighborhood. It works just like loadRecommend.
     */
    private void loadNeighborhood(Request request) {
        Response response = new Response();
        try {
            // Must match the key in cacheNeighborhood exactly. For example, cityId 310 reads
            // "20004/310".
            String cache = BottomMenuStore.getInstance().
                    getTabMenuStringAlt("20004/"
                            + ((HashMap) request.getParams()).get("cityId"));
            JSONObject jsonObject = new JSONObject(cache);
            response.setData(parseNeighborhood(jsonObject));
            response.setCode(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            deliver(request, response);
        }
    }

    /**
     * Maps each code that send handles to an endpoint under ApiConfig.BASE_URL. Codes that expect
     * query parameters end in "?" so the base class can append them.
     */
    @Override
    public String getUrl(int code, Object postObj) {
        // An unknown code falls through every branch and returns the bare base URL.
        String url = ApiConfig.BASE_URL;
        if (46002 == code) {
            url += "cms-api/api/v2/queryNeighborhoodMore?";
        } else if (46001 == code) {
            url += "cms-api/bbs/queryNeighborhood?";
        } else if (46005 == code) {
            url += "cms-api/api/v2/queryPictorialDetailById?";
        } else if (46007 == code) {
            url += "cms-api/bbs/forward?";
        } else if (46008 == code) {
            url += "cms-api/bbs/deleteJoinHistory?";
        } else if (46009 == code) {
            url += "cms-api/bbs/deleteComment?";
        } else if (46012 == code) {
            url += "cms-api/api/v2/queryRecommend?";
        } else if (46013 == code) {
            url += "cms-api/api/v2/queryUGCByUserId?";
        } else if (46017 == code) {
            url += "cms-api/api/v2/hotTopic?";
        } else if (46016 == code) {
            url += "cms-api/api/v2/top?";
        } else if (46018 == code) {
            url += "cms-api/api/v2/queryComments?";
        } else if (46020 == code) {
            // No trailing "?" here. This code is the JSON POST set up in getHeaders, getBody and
            // getMethod.
            url += "cms-api/api/v3/commentAgreeOrDisagree";
        } else if (46021 == code) {
            url += "cms-api/api/v2/recommend?";
        } else if (46022 == code) {
            // Also has no trailing "?". Unlike 46020, it is still sent with method 0 and the base
            // headers.
            url += "cms-api/api/v4/getLabelList";
        }
        return url;
    }

    /**
     * Only code 46020 gets its own header set. Every other code uses the base class headers.
     */
    @Override
    public Map<String, String> getHeaders(int code, Object postObj) {
        if (code == 46020) {
            // Reads userInfo.token without a null check, so a UserInfo must exist when a 46020
            // request is built.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String, String> headers = new HashMap<>();
            // Declares a JSON body, which matches the raw string that getBody sends for the same
            // code.
            headers.put("Content-Type", "application/json");
            headers.put("token", userInfo.token);
            headers.put("source", UHomeApp.getSource());
            headers.put("versionCode", UHomeApp.versionCode);
            headers.put("deviceId", UHomeApp.deviceId);
            // The SDK level is turned into a string because every header value must be a String.
            headers.put("systemVersionCode", Integer.toString(Build.VERSION.SDK_INT));
            headers.put("phoneModel", Build.MODEL);
            headers.put("Cookie", CookieHelper.getCookie());
            headers.put("platform", "SEGI");
            headers.put("version", UHomeApp.version);
            return headers;
        }
        return super.getHeaders(code, postObj);
    }

    /**
     * For code 46020 with a String payload, the string is sent as raw bytes. Any other case,
     * including a non-String payload for 46020, goes to the base body builder.
     */
    @Override
    public byte[] getBody(int code, Object postObj) {
        if (null != postObj && postObj instanceof String) {
            if (code == 46020) {
                // String.getBytes() with no argument uses the platform default charset, which on
                // Android is UTF-8.
                return ((String) postObj).getBytes();
            }
        }
        return super.getBody(code, postObj);
    }

    /**
     * Runs after the base class has read the reply. Each parser first checks response.getCode() ==
     * 0, so it relies on the code being set before this call. Codes with a URL but no case here,
     * such as 46008, 46009 and 46020, get no data from this method.
     */
    @Override
    protected void parseResponse(Request request, JSONObject jo, Response response) {
        switch (request.getCode()) {
            case 46002:
                parseNeighborhoodList(jo, response);
                break;
            case 46001:
                cacheNeighborhood(request, jo, response);
                break;
            case 46005:
                parseQuizDetail(jo, response);
                break;
            case 46012:
                cacheRecommend(request, jo, response);
                break;
            case 46007:
                parseUgcDetail(jo, response);
                break;
            case 46013:
                parseUgcList(jo, response);
                break;
            case 46017:
                parseTopicPage(jo, response);
                break;
            case 46016:
                parseTopics(jo, response);
                break;
            case 46018:
                parseComments(jo, response);
                break;
            case 46021:
                parseMoreViews(jo, response);
                break;
            case 46022:
                parseHelpInfo(jo, response);
                break;
        }
    }

    /**
     * Handles code 46022. It fills a TagGroups with the labels from two arrays under data and sets
     * it even when both arrays are missing.
     */
    private void parseHelpInfo(JSONObject jo, Response response) {
        if (response.getCode() == 0 && null != jo && jo.has("data")) {
            TagGroups groups = new TagGroups();
            // jData is used without a null check, so "data" must be an object when it is present.
            JSONObject jData = jo.optJSONObject("data");
            // The askForHelp labels go into selected. A missing or empty array leaves that field
            // as TagGroups sets it.
            JSONArray jArray = jData.optJSONArray("askForHelp");
            if (null != jArray && jArray.length() > 0) {
                groups.selected = parseLabels(jArray);
            }
            // The same rule applies to provideHelp, whose labels go into available.
            jArray = jData.optJSONArray("provideHelp");
            if (null != jArray && jArray.length() > 0) {
                groups.available = parseLabels(jArray);
            }
            response.setData(groups);
        }
    }

    /**
     * Makes one NamedValue per array element, in order. Every element must be an object, because
     * optJSONObject returns null for other values and that null is then dereferenced.
     */
    private ArrayList<NamedValue> parseLabels(JSONArray jArray) {
        ArrayList<NamedValue> values = new ArrayList<>();
        JSONObject jTemp;
        for (int i = 0; i < jArray.length(); i++) {
            jTemp = jArray.optJSONObject(i);
            NamedValue value = new NamedValue();
            // labelId is stored in name and labelName in value, so callers read the id from name.
            value.name = jTemp.optString("labelId", "");
            value.value = jTemp.optString("labelName", "");
            values.add(value);
        }
        return values;
    }

    /**
     * Handles code 46021. Even when the reply has no data, it sets an empty list rather than
     * leaving the data unset.
     */
    private void parseMoreViews(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            List<PictorialDetailData.DetailInfo> moreInfo = new ArrayList<>();
            if (null != jo && jo.has("data")) {
                JSONObject srcData = jo.optJSONObject("data");
                // A missing moreView array yields an empty list, because parseMoreView checks for
                // null.
                JSONArray jArr = srcData.optJSONArray("moreView");
                moreInfo = parseMoreView(jArr);
            }
            response.setData(moreInfo);
        }
    }

    /**
     * DetailInfo fields are reused for other keys: channelName goes into content, pic into author,
     * objId into id and objType into type.
     */
    private List<PictorialDetailData.DetailInfo> parseMoreView(JSONArray jt) {
        List<PictorialDetailData.DetailInfo> infos = new ArrayList<>();
        if (jt != null && jt.length() > 0) {
            for (int i = 0; i < jt.length(); i++) {
                JSONObject jItem = jt.optJSONObject(i);
                PictorialDetailData.DetailInfo info = new PictorialDetailData.DetailInfo();
                info.title = jItem.optString("title");
                info.content = jItem.optString("channelName");
                info.likeCount = jItem.optInt("likeItTotal");
                info.commentCount = jItem.optInt("commentTotal");
                info.author = jItem.optString("pic");
                info.id = jItem.optInt("objId");
                info.type = jItem.optInt("objType");
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Handles code 46018. It delivers a list of CommentEntry built by parseCommentItems, or an
     * empty list when there is no data.
     */
    private void parseComments(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            ArrayList<CommentEntry> results = new ArrayList<>();
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                JSONArray jArray = jData.optJSONArray("comments");
                // A missing comments array gives an empty list, because parseCommentItems checks
                // for null.
                results = parseCommentItems(jArray);
            }
            response.setData(results);
        }
    }

    /**
     * Handles code 46016. It reads the same "topic" array as parseTopicPage but returns only the
     * list, with no paging fields.
     */
    private void parseTopics(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            ArrayList<BannerItem> results = new ArrayList<>();
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                JSONArray jArray = jData.optJSONArray("topic");
                results = parseBanners(jArray);
            }
            response.setData(results);
        }
    }

    /**
     * Handles code 46017. It wraps the topic banners in a TopicPage with paging counts.
     */
    private void parseTopicPage(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            TopicPage topicPage = new TopicPage();
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                // Each paging count defaults to 0 when absent. An empty TopicPage is still set
                // when there is no data.
                topicPage.pageNo = jData.optInt("pageNo", 0);
                topicPage.pageSize = jData.optInt("pageSize", 0);
                topicPage.totalPage = jData.optInt("totalPage", 0);
                topicPage.totalSize = jData.optInt("totalSize", 0);
                JSONArray jArray = jData.optJSONArray("topic");
                topicPage.topics = parseBanners(jArray);
            }
            response.setData(topicPage);
        }
    }

    /**
     * Shared by parseTopics and parseTopicPage, so any field added here shows up in both replies.
     */
    private ArrayList<BannerItem> parseBanners(JSONArray jArray) {
        ArrayList<BannerItem> results = new ArrayList<>();
        if (null != jArray && jArray.length() > 0) {
            JSONObject jTemp;
            for (int i = 0; i < jArray.length(); i++) {
                jTemp = jArray.optJSONObject(i);
                BannerItem item = new BannerItem();
                item.banner = jTemp.optString("banner", "");
                item.title = jTemp.optString("title", "");
                item.objId = jTemp.optString("objId", "");
                item.objType = jTemp.optString("objType", "");
                item.label = jTemp.optString("label", "");
                // pgcType defaults to 1, not 0, when the key is absent. The same default is used
                // in every parser here that reads pgcType.
                item.pgcType = jTemp.optInt("pgcType", 1);
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Handles code 46007. Without "data" it sets nothing. When data is there but is not an object,
     * it sets an empty UgcDetail.
     */
    private void parseUgcDetail(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                UgcDetail detail = new UgcDetail();
                if (null != jData) {
                    // user and model are each built only if their key is present, so either field
                    // of the detail may stay null.
                    if (jData.has("user")) {
                        JSONObject jInfo = jData.optJSONObject("user");
                        UserInfo user = new UserInfo();
                        user.nickName = jInfo.optString("nickName", "");
                        user.userId = jInfo.optString("userId", "");
                        user.isAuth = jInfo.optInt("isAuth");
                        user.sex = jInfo.optString("sex", "");
                        user.icon = jInfo.optString("icon", "");
                        detail.user = user;
                    }
                    if (jData.has("model")) {
                        JSONObject jModel = jData.optJSONObject("model");
                        UgcModel model = new UgcModel();
                        model.communityName = jModel.optString("communityName", "");
                        model.isPraise = jModel.optString("isPraise", "");
                        model.praiseCount = jModel.optString("praiseCount", "");
                        model.shareTitle = jModel.optString("shareTitle", "");
                        model.time = jModel.optString("time", "");
                        model.shareContent = jModel.optString("shareContent", "");
                        model.shareId = jModel.optString("shareId", "");
                        model.sharePicture = jModel.optString("sharePicture", "");
                        model.objId = jModel.optString("objId", "");
                        model.objType = jModel.optString("objType", "");
                        model.channelId = jModel.optString("channelId", "");
                        model.channelName = jModel.optString("channelName", "");
                        detail.info = model;
                    }
                }
                response.setData(detail);
            }
        }
    }

    /**
     * Handles code 46013. It builds one UgcListPage from the paging counts and the ugcList array,
     * and only when "data" is present.
     */
    private void parseUgcList(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            if (null != jo && jo.has("data")) {
                UgcListPage listPage = new UgcListPage();
                JSONObject jData = jo.optJSONObject("data");
                listPage.pageNo = jData.optInt("pageNo", 0);
                listPage.pageSize = jData.optInt("pageSize", 0);
                listPage.totalPage = jData.optInt("totalPage", 0);
                listPage.totalSize = jData.optInt("totalSize", 0);
                ArrayList<UgcItem> results = new ArrayList<>();
                // A missing or empty ugcList still leaves items as an empty list, never null.
                JSONArray jArray = jData.optJSONArray("ugcList");
                if (null != jArray && jArray.length() > 0) {
                    JSONObject jModel;
                    for (int i = 0; i < jArray.length(); i++) {
                        jModel = jArray.optJSONObject(i);
                        UgcItem item = new UgcItem();
                        item.commentCount = jModel.optString("commentCount", "");
                        item.communityName = jModel.optString("communityName", "");
                        item.content = jModel.optString("content", "");
                        item.isChange = jModel.optString("isChange", "");
                        item.isPraise = jModel.optString("isPraise", "");
                        item.isShare = jModel.optString("isShare", "");
                        item.objType = jModel.optString("objType", "");
                        // praiseCount, isBroadCast and rewardAmount are read as ints and default
                        // to 0. Most other fields stay strings.
                        item.praiseCount = jModel.optInt("praiseCount");
                        item.shareId = jModel.optString("shareId", "");
                        item.shareTitle = jModel.optString("shareTitle", "");
                        // time is read as a long, defaulting to 0, while UgcDetail and CommentBody
                        // keep time as a string.
                        item.time = jModel.optLong("time", 0L);
                        item.title = jModel.optString("title", "");
                        item.objId = jModel.optString("objId", "");
                        // ugcType comes from the key operatorType here, but parseNeighborhoodList
                        // reads it from operationType.
                        item.ugcType = jModel.optString("operatorType", "");
                        item.marketPrice = jModel.optString("marketPrice", "");
                        item.rent = jModel.optString("rent", "");
                        item.deposit = jModel.optString("deposit", "");
                        item.unitName = jModel.optString("unitName", "");
                        item.marketType = jModel.optString("marketType", "");
                        item.salePrice = jModel.optString("salePrice", "");
                        item.sharePicture = jModel.optString("sharePicture", "");
                        item.marketStatus = jModel.optString("marketStatus", "");
                        item.isBroadCast = jModel.optInt("isBroadCast");
                        item.contacts = jModel.optString("contacts", "");
                        item.tel = jModel.optString("tel", "");
                        item.labelId = jModel.optString("labelId", "");
                        item.labelName = jModel.optString("labelName", "");
                        item.pgcType = jModel.optInt("pgcType", 1);
                        item.channelName = jModel.optString("channelName", "");
                        item.channelId = jModel.optString("channelId", "");
                        item.rewardAmount = jModel.optInt("rewardAmount");
                        item.sourceType = jModel.optString("sourceType", "");
                        // pictures is always a non-null list, and it is empty when the array is
                        // missing.
                        JSONArray jPictures = jModel.optJSONArray("picture");
                        ArrayList<String> pictures = new ArrayList<>();
                        if (null != jPictures && jPictures.length() > 0) {
                            for (int k = 0; k < jPictures.length(); k++) {
                                pictures.add(jPictures.optString(k));
                            }
                        }
                        item.pictures = pictures;
                        results.add(item);
                    }
                }
                listPage.items = results;
                response.setData(listPage);
            }
        }
    }

    /**
     * Handles code 46012. jo is used without a null check, unlike cacheNeighborhood.
     */
    private void cacheRecommend(Request request, JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            // The whole response is stored as text when it has a "data" field, under the same key
            // loadRecommend reads. A later cache read then re-parses it with parseRecommend.
            if (jo.has("data")) {
                BottomMenuStore.getInstance().saveValue("20005/"
                                + ((HashMap) request.getParams()).get("pageLimit")
                        , jo.toString());
                // With no "data" field, nothing is stored and no data is set, though the response
                // code stays 0.
                response.setData(parseRecommend(jo));
            }
        }
    }

    /**
     * Used both on a live reply and on saved text. A change here therefore changes both the
     * network path and the cache path, including replies saved before the change.
     */
    private RecommendPage parseRecommend(JSONObject jo) {
        // jData is dereferenced without a check. Both callers only pass objects that were already
        // found to have "data".
        JSONObject jData = jo.optJSONObject("data");
        RecommendPage page = new RecommendPage();
        // Paging counts use optInt with no default, so absent values become 0.
        page.pageNo = jData.optInt("pageNo");
        page.pageSize = jData.optInt("pageSize");
        page.totalPage = jData.optInt("totalPage");
        page.totalSize = jData.optInt("totalSize");
        ArrayList<RecommendItem> results = new ArrayList<RecommendItem>();
        // The items come from the "recommend" array, and each value defaults to an empty string
        // except pgcType.
        JSONArray jArray = jData.optJSONArray("recommend");
        if (null != jArray && jArray.length() > 0) {
            JSONObject jTemp;
            for (int i = 0; i < jArray.length(); i++) {
                jTemp = jArray.optJSONObject(i);
                RecommendItem recommendItem = new RecommendItem();
                recommendItem.title = jTemp.optString("title", "");
                recommendItem.tag = jTemp.optString("tag", "");
                recommendItem.picture = jTemp.optString("picture", "");
                recommendItem.objType = jTemp.optString("objType", "");
                recommendItem.browseCount = jTemp.optString("browseCount", "");
                recommendItem.content = jTemp.optString("content", "");
                recommendItem.id = jTemp.optString("id", "");
                recommendItem.objId = jTemp.optString("objId", "");
                recommendItem.banner = jTemp.optString("banner", "");
                recommendItem.label = jTemp.optString("label", "");
                recommendItem.pgcType = jTemp.optInt("pgcType", 1);
                results.add(recommendItem);
            }
        }
        page.items = results;
        return page;
    }

    /**
     * Handles code 46005. It combines a quiz model and a list of hot topics into one QuizDetail.
     */
    private void parseQuizDetail(JSONObject jo, Response response) {
        if (response.getCode() == 0) {
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                QuizDetail detail = new QuizDetail();
                // When data is present but not an object, an empty QuizDetail is still set below.
                if (null != jData) {
                    if (jData.has("model")) {
                        JSONObject jModel = jData.optJSONObject("model");
                        QuizModel model = new QuizModel();
                        model.content = jModel.optString("content", "");
                        model.id = jModel.optString("id", "");
                        model.objType = jModel.optString("objType", "");
                        // picture is an array of strings, copied in order. A missing array gives
                        // an empty list.
                        JSONArray jArray = jModel.optJSONArray("picture");
                        ArrayList<String> pictures = new ArrayList<>();
                        if (null != jArray && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                pictures.add(jArray.optString(i));
                            }
                        }
                        model.pictures = pictures;
                        model.title = jModel.optString("title", "");
                        model.type = jModel.optInt("type");
                        model.linkUrl = jModel.optString("linkUrl", "");
                        model.tag = jModel.optString("tag", "");
                        model.objId = jModel.optString("objId", "");
                        model.quizTypeId = jModel.optString("quizTypeId", "");
                        model.pgcType = jModel.optInt("pgcType", 1);
                        detail.quiz = model;
                    }
                    // topics is set only when hotTopic is present. If the key exists but holds no
                    // items, topics becomes an empty list.
                    if (jData.has("hotTopic")) {
                        JSONArray jArray = jData.optJSONArray("hotTopic");
                        ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
                        if (null != jArray && jArray.length() > 0) {
                            JSONObject jTemp;
                            for (int i = 0; i < jArray.length(); i++) {
                                jTemp = jArray.optJSONObject(i);
                                TopicItem topicItem = new TopicItem();
                                topicItem.id = jTemp.optString("id", "");
                                topicItem.title = jTemp.optString("title", "");
                                topics.add(topicItem);
                            }
                        }
                        detail.topics = topics;
                    }
                }
                // Set whenever "data" exists, even if neither model nor hotTopic was found.
                response.setData(detail);
            }
        }
    }

    /**
     * Handles code 46001. It saves the whole reply under the same key loadNeighborhood reads, then
     * parses it for this response.
     */
    private void cacheNeighborhood(Request request, JSONObject jo, Response response) {
        if (response.getCode() == 0 && null != jo
                && jo.has("data")) {
            // Saving happens before parsing, so a reply that fails while it is parsed is still
            // stored. The next local read will meet that same reply.
            BottomMenuStore.getInstance().saveValue("20004/"
                            + ((HashMap) request.getParams()).get("cityId")
                    , jo.toString());
            response.setData(parseNeighborhood(jo));
        }
    }

    /**
     * Shared by the network path and the cache path. Only the "neighborhood" array under data is
     * read.
     */
    private ArrayList<NeighborhoodItem> parseNeighborhood(JSONObject jo) {
        JSONObject jData = jo.optJSONObject("data");
        JSONArray jArray = jData.optJSONArray("neighborhood");
        ArrayList<NeighborhoodItem> results = new ArrayList<>();
        if (null != jArray && jArray.length() > 0) {
            JSONObject jModel;
            for (int i = 0; i < jArray.length(); i++) {
                jModel = jArray.optJSONObject(i);
                NeighborhoodItem item = new NeighborhoodItem();
                item.objId = jModel.optString("objId", "");
                item.picture = jModel.optString("picture", "");
                item.tag = jModel.optString("tag", "");
                item.title = jModel.optString("title", "");
                item.objType = jModel.optString("objType", "");
                // operationType and category default to 0 when absent.
                item.operationType = jModel.optInt("operationType", 0);
                item.category = jModel.optInt("category", 0);
                results.add(item);
            }
        }
        return results;
    }

    /**
     * 解析邻里圈
     *
     * @param jo       解析
     * @param response 数据
     */
    private void parseNeighborhoodList(JSONObject jo, Response response) {
        // Handles code 46002. It builds a NeighborhoodPage of entries, each with an optional
        // author, model and comments, and drops blocked entries.
        if (response.getCode() == 0) {
            // Read once for the whole page, so every entry is checked against the same snapshot of
            // the blocked string.
            String blocked = BlockedItemManager.getInstance().getBlocked();
            UgcItem item;
            if (null != jo && jo.has("data")) {
                JSONObject jData = jo.optJSONObject("data");
                NeighborhoodPage page = new NeighborhoodPage();
                // tips defaults to an empty string. The paging counts default to 0.
                page.tips = jData.optString("tips", "");
                page.pageNo = jData.optInt("pageNo");
                page.pageSize = jData.optInt("pageSize");
                page.totalPage = jData.optInt("totalPage");
                page.totalSize = jData.optInt("totalSize");
                ArrayList<NeighborhoodEntry> results = new ArrayList<>();
                JSONArray jArray = jData.optJSONArray("neighborhood");
                if (null != jArray && jArray.length() > 0) {
                    JSONObject j;
                    // A NeighborhoodEntry is created even for a null element. It has no model, so
                    // the filter below drops it.
                    for (int i = 0; i < jArray.length(); i++) {
                        j = jArray.optJSONObject(i);
                        NeighborhoodEntry temo = new NeighborhoodEntry();
                        // Only an object element gets its author, model and comments filled in.
                        if (j != null) {
                            UserInfo user;
                            if (j.has("user")) {
                                JSONObject jUser = j.optJSONObject("user");
                                user = new UserInfo();
                                user.icon = jUser.optString("icon", "");
                                user.isAuth = jUser.optInt("isAuth");
                                user.nickName = jUser.optString("nickName", "");
                                user.sex = jUser.optString("sex", "");
                                user.userId = jUser.optString("userId", "");
                                user.level = jUser.optString("level", "");
                                temo.user = user;
                            }
                            // The model is what the blocked filter reads objType and objId from,
                            // so an entry without "model" never reaches the results.
                            if (j.has("model")) {
                                JSONObject model = j.optJSONObject("model");
                                item = new UgcItem();
                                item.commentCount = model.optString("commentCount", "");
                                item.communityName = model.optString("communityName", "");
                                item.content = model.optString("content", "");
                                item.id = model.optString("id", "");
                                item.isChange = model.optString("isChange", "");
                                item.isPraise = model.optString("isPraise", "");
                                item.isShare = model.optString("isShare", "");
                                item.objType = model.optString("objType", "");
                                // praiseCount and isBroadCast are ints. time is a long that
                                // defaults to 0, as in parseUgcList.
                                item.praiseCount = model.optInt("praiseCount");
                                item.price = model.optString("price", "");
                                item.shareId = model.optString("shareId", "");
                                item.shareTitle = model.optString("shareTitle", "");
                                item.time = model.optLong("time", 0L);
                                item.title = model.optString("title", "");
                                item.objId = model.optString("objId", "");
                                // ugcType is taken from operationType here, unlike parseUgcList.
                                item.ugcType = model.optString("operationType", "");
                                item.subjectId = model.optString("subjectId", "");
                                item.subject = model.optString("subject", "");
                                item.browseCount = model.optString("browseCount", "");
                                item.marketPrice = model.optString("markerPrice", "");
                                item.rent = model.optString("rent", "");
                                item.deposit = model.optString("desposit", "");
                                item.unitName = model.optString("unitName", "");
                                item.marketType = model.optString("marketType", "");
                                item.salePrice = model.optString("salePrice", "");
                                item.shareContent = model.optString("shareContent", "");
                                item.sharePicture = model.optString("sharePicture", "");
                                item.marketStatus = model.optString("marketStatus", "");
                                item.classId = model.optString("classId", "");
                                item.className = model.optString("className", "");
                                item.isBroadCast = model.optInt("isBroadCast");
                                item.contacts = model.optString("contacts", "");
                                item.tel = model.optString("tel", "");
                                item.labelId = model.optString("labelId", "");
                                item.labelName = model.optString("labelName", "");
                                item.pgcType = model.optInt("pgcType", 1);
                                item.channelName = model.optString("channelName", "");
                                item.channelId = model.optString("channelId", "");
                                // Pictures follow the same rule as parseUgcList: always a list,
                                // and empty when the array is absent.
                                JSONArray jPictures = model.optJSONArray("picture");
                                ArrayList<String> pictures = new ArrayList<>();
                                if (null != jPictures && jPictures.length() > 0) {
                                    for (int k = 0; k < jPictures.length(); k++) {
                                        pictures.add(jPictures.optString(k));
                                    }
                                }
                                item.pictures = pictures;
                                temo.model = item;
                            }
                            if (j.has("comment")) {
                                JSONArray jcomments = j.optJSONArray("comment");
                                // Inline comments use the same parser as code 46018, so the
                                // entries have the same shape.
                                temo.comments = parseCommentItems(jcomments);
                            }
                            // more defaults to 0 and is copied as it is. It plays no part in
                            // filtering.
                            temo.more = j.optInt("more", 0);
                        }
                        // Entries are filtered by plain substring search on the blocked string,
                        // using "objType/objId". For example, objType "2" and objId "88" look for
                        // "2/88". When an entry passes, it is kept whatever its "more" count. An
                        // entry without a model is dropped.
                        if (temo.model != null
                                && !blocked.contains(temo.model.objType + "/" + temo.model.objId)) {
                            results.add(temo);
                        }
                    }
                }
                // page.items holds only the entries that passed the filter. A filtered page can
                // therefore hold fewer entries than pageSize.
                page.items = results;
                response.setData(page);
            }
        }
    }

    /**
     * Keeps one CommentEntry per array element, in order, even for an element that is not an
     * object. That element becomes an empty entry, so list positions match the source array.
     */
    private ArrayList<CommentEntry> parseCommentItems(JSONArray jcomments) {
        ArrayList<CommentEntry> results = new ArrayList<>();
        if (null != jcomments && jcomments.length() > 0) {
            for (int i = 0; i < jcomments.length(); i++) {
                JSONObject jc = jcomments.optJSONObject(i);
                CommentEntry ce = new CommentEntry();
                // user, comment and reviewUser are each set only when their key is present, so any
                // of them may be null.
                if (null != jc) {
                    if (jc.has("user")) {
                        JSONObject cuser = jc.optJSONObject("user");
                        UserInfo comment_user = new UserInfo();
                        comment_user.nickName = cuser.optString("nickName", "");
                        comment_user.sex = cuser.optString("sex", "");
                        comment_user.isAuth = cuser.optInt("isAuth");
                        comment_user.icon = cuser.optString("icon", "");
                        comment_user.userId = cuser.optString("userId", "");
                        ce.user = comment_user;
                    }
                    // CommentBody keeps time as a string, and sourceCommentId defaults to an empty
                    // string when absent.
                    if (jc.has("comment")) {
                        JSONObject ccomment = jc.optJSONObject("comment");
                        CommentBody comment = new CommentBody();
                        comment.content = ccomment.optString("content", "");
                        comment.id = ccomment.optString("id", "");
                        comment.time = ccomment.optString("time", "");
                        comment.sourceCommentId = ccomment.optString("sourceCommentId", "");
                        ce.comment = comment;
                    }
                    // reviewUser is a second user object read from the same entry, with the same
                    // fields as user.
                    if (jc.has("reviewUser")) {
                        JSONObject reviewCuser = jc.optJSONObject("reviewUser");
                        UserInfo reviewUser = new UserInfo();
                        reviewUser.icon = reviewCuser.optString("icon", "");
                        reviewUser.sex = reviewCuser.optString("sex", "");
                        reviewUser.isAuth = reviewCuser.optInt("isAuth");
                        reviewUser.userId = reviewCuser.optString("userId", "");
                        reviewUser.nickName = reviewCuser.optString("nickName", "");
                        ce.reviewUser = reviewUser;
                    }
                }
                // Added outside the null check, which is why a non-object element still takes a
                // place in the list.
                results.add(ce);
            }
        }
        return results;
    }

    /**
     * @return get请求为0,post请求为1
     */
    @Override
    public int getMethod(int code, Object postObj) {
        // Only code 46020 uses method 1. This matches the JSON headers and raw string body built
        // for the same code.
        if (code == 46020) {
            return 1;
        }
        return 0;
    }
}
