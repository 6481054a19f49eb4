/*
 * Handles the prize-winning-record requests (codes 3036–3039) and the notice-detail request (3044)
 * through one shared singleton processor. dispatch passes only these codes to executeRequest, and
 * the overrides give each code an endpoint, headers, a body and an auth type. Codes 3036–3039 get
 * a token-bearing header set, a raw string body and auth type 1. Code 3044 falls back to the base
 * headers and body and gets auth type 0. parseResponse turns a successful reply into a model set
 * on the Response, but for 3038 and 3039 it builds that model from the JSON the client sent, not
 * from the reply.
 */
package com.welvaza.base.module.owner.request;

import android.os.Build;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.owner.model.NoticeDetailsParser;
import com.welvaza.base.module.owner.model.PrizeInfo;
import com.welvaza.base.module.owner.model.WinningRecordDetails;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Fuction:中奖记录及消息详情请求处理
 */
public class WinnerRecordApi extends BaseHttpProcessor {

    /**
     * 日志TAG
     */
    @SuppressWarnings("unused")
    private static final String TAG = "b";

    /**
     * 单例
     */
    private static WinnerRecordApi instance;

    /**
     * 单例对象
     *
     * @return
     */
    public synchronized static WinnerRecordApi getInstance() {
        // The instance is created lazily inside the synchronized method, so concurrent first
        // callers still share one instance.
        if (instance == null) {
            instance = new WinnerRecordApi();
        }
        return instance;
    }

    /**
     * @see BaseHttpProcessor#buildUrl(int, Object)
     */
    @Override
    public String buildUrl(int requestCode, Object reqParam) {
        String url;
        // Each code maps to a fixed path under ApiConfig.BASE_URL; any unlisted code gets the bare
        // base URL.
        if ((3036 == requestCode)) {
            url = ApiConfig.BASE_URL + "act-api/activityInfo/queryWinnerRecordByUser";
        } else if (3037 == requestCode) {
            url = ApiConfig.BASE_URL + "act-api/activityInfo/queryWinnerRecordDetail";
        } else if (3038 == requestCode) {
            url = ApiConfig.BASE_URL + "act-api/actvityBehavior/submitRechargeTel";
        } else if (3039 == requestCode) {
            url = ApiConfig.BASE_URL + "act-api/actvityBehavior/updateAddr";
        } else if (requestCode == 3044) {//获取消息内容详情
            url = ApiConfig.BASE_URL + "cms-api/notice/appNoticeDetails?";
        } else {//其他
            url = ApiConfig.BASE_URL;
        }
        return url;
    }

    /**
     * @see BaseHttpProcessor#buildHeaders(int, Object)
     */
    @Override
    public Map<String, String> buildHeaders(int requestCode, Object reqParam) {
        // Only the four winner-record codes get this custom header set; 3044 and other codes use
        // the base class headers.
        if (3036 == requestCode
                || 3037 == requestCode
                || 3038 == requestCode
                || 3039 == requestCode
                ) {
            // Needs a non-null user from UserManager, because token and communityId are read from
            // it directly.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("token", userInfo.token);
            headers.put("source", UHomeApp.getSource());
            headers.put("versionCode", UHomeApp.versionCode);
            headers.put("deviceId",UHomeApp.deviceId);
            headers.put("communityId", userInfo.communityId);
            // The header map holds strings, so the SDK level is converted; for example, API level
            // 30 is sent as "30".
            headers.put("systemVersionCode", Integer.toString(android.os.Build.VERSION.SDK_INT));
            headers.put("phoneModel", android.os.Build.MODEL);
            // The stored session cookie goes along with the token, so the server gets both forms
            // of session identity.
            String sessionId = CookieHelper.getCookie();
            headers.put("Cookie", sessionId);
            headers.put("platform", "ACME");
            headers.put("version", UHomeApp.versionName);
            return headers;
        } else {
            return super.buildHeaders(requestCode, reqParam);
        }
    }

    /**
     * @see BaseHttpProcessor#buildBody(int, Object)
     */
    @Override
    public byte[] buildBody(int requestCode, Object reqParam) {
        switch (requestCode) {
            case 3036:
            case 3037:
            case 3039:
            case 3038:
                // Callers send a ready-made JSON string; any other parameter type, such as a Map,
                // goes to the base class encoding instead.
                if (null != reqParam && reqParam instanceof String) {
                    String body = (String) reqParam;
                    // getBytes() with no argument uses the platform default charset, which is
                    // UTF-8 on Android.
                    return body.getBytes();
                }
                return super.buildBody(requestCode, reqParam);

            default:
                return super.buildBody(requestCode, reqParam);

        }


    }


    /**
     * @see BaseHttpProcessor#buildQueryParams(int, Object)
     */
    @Override
    public Map<String, String> buildQueryParams(int requestCode, Object reqParam) {
        // No code adds its own query parameters here; all are built by the base class.
        return super.buildQueryParams(requestCode, reqParam);
    }

    @Override
    public void dispatch(Request request) {
        int requestCode = request.getRequestId();
        // Codes outside this list are not executed by this processor, so they get no URL, headers
        // or parsing from it.
        switch (requestCode) {

            case 3036://中奖记录列表
            case 3037://中奖详情
            case 3039://修改地址
            case 3038://修改充值号码
            case 3044://消息详情
                executeRequest(request);
                break;
            default:
        }

    }

    /**
     * @see BaseHttpProcessor#parseResponse(Request, JSONObject, Response)
     */
    @Override
    protected void parseResponse(Request request, JSONObject data, Response response) {

        int requestCode = request.getRequestId();
        // 3038 and 3039 are parsed from the outgoing request rather than from the reply JSON, so
        // their result echoes what was submitted.
        switch (requestCode) {
            case 3036://中奖记录列表
                parseWinnerRecords(data, response);
                break;
            case 3037://中奖详情
                parseWinnerDetail(data, response);
                break;
            case 3039://修改地址
                parseReceiverInfo(request, response);
                break;
            case 3038://修改充值号码
                parseRechargeTel(request, response);
                break;
            case 3044:
                parseResultData(data, response);

                break;

            default:
        }
    }

    private void parseResultData(JSONObject data, Response response) {
        try{
            // A null reply or one with no "data" key leaves the result data unset; any exception
            // from the parser is printed and swallowed, which also leaves it unset.
            if (data == null || !data.has("data")){

            }else{
                // The notice model is built only when the result code is 0, so error replies keep
                // whatever result data they already had.
                if(response.getResultCode() == 0)
                    response.setResultData(NoticeDetailsParser.parse(data.optJSONObject("data")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 中奖记录列表:
     *
     * @param data     返回数据
     * @param response Response
     */
    private void parseWinnerRecords(JSONObject data, Response response) {
        // Expected shape: data.winnerRecords is an array of records and data.paginator is an
        // object holding page fields and an optional slider array.
        if (response.getResultCode() == 0) {
            JSONObject datas = data.optJSONObject("data");
            JSONArray array = datas.optJSONArray("winnerRecords");
            JSONObject pagArray = datas.optJSONObject("paginator");
            JSONArray sliderArray = pagArray.optJSONArray("slider");
            // sliders stays null when the slider array is missing or empty, so consumers see null
            // rather than an empty list.
            ArrayList sliders = null;
            if (sliderArray != null && sliderArray.length() > 0) {
                sliders = new ArrayList<Object>();
                for (int j = 0; j < sliderArray.length(); j++) {
                    sliders.add(sliderArray.opt(j));
                }
            }
            // A missing or empty winnerRecords array leaves the result data unset rather than
            // setting an empty list.
            if (array != null && array.length() > 0) {
                List<PrizeInfo> infos = new ArrayList<PrizeInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject info = array.optJSONObject(i);
                    PrizeInfo p = new PrizeInfo();

                    // Every PrizeInfo copies the same paginator values and shares one slider list
                    // instance. For example, with three records on page 2 of 5, all three carry
                    // page=2 and totalPages=5, so paging can be read from any item.
                    p.endRow = pagArray.optInt("endRow");//获取当前页中的最后一条数据在总数中的位置
                    p.firstPage = pagArray.optBoolean("firstPage");//获取是否为第一页
                    p.hasNextPage = pagArray.optBoolean("hasNextPage");//获取是否有下一页
                    p.hasPrePage = pagArray.optBoolean("hasPrePage");//获取是否有前一页
                    p.lastPage = pagArray.optBoolean("lastPage");//获取是否为最后一页
                    p.limit = pagArray.optInt("limit");//获取每页数据数量
                    p.nextPage = pagArray.optInt("nextPage");//获取下一页页码
                    p.offset = pagArray.optInt("offset");
                    p.page = pagArray.optInt("page");
                    p.prePage = pagArray.optInt("prePage");//获取前一页页码
                    p.slider = sliders;
                    p.startRow = pagArray.optInt("startRow");//获取当前页中第一条数据在总数中的位置
                    p.totalCount = pagArray.optInt("totalCount");//获取总数量
                    p.totalPages = pagArray.optInt("totalPages");//获取总页数
                    // winnerId is kept as a string here, while the detail parser reads it with
                    // optLong.
                    p.winnerId = info.optString("winnerId");
                    p.prizeName = info.optString("prizeName");
                    p.sendStatus = info.optString("sendStatus");
                    p.actName = info.optString("actName");
                    // optInt yields 0 when winnerTime or isInvalid is absent or not numeric.
                    p.winnerTime = info.optInt("winnerTime");
                    p.isInvalid = info.optInt("isInvalid");

                    infos.add(p);
                }
                response.setResultData(infos);
            }
        }
    }

    /**
     * 中奖详情:
     *
     * @param data
     * @param response Response
     */
    private void parseWinnerDetail(JSONObject data, Response response) {
        if (response.getResultCode() == 0) {
            // Expected shape: data.winnerDetail holds a single record object.
            JSONObject datas = data.optJSONObject("data");
            JSONObject info = datas.optJSONObject("winnerDetail");
            WinningRecordDetails winningRecordDetails = new WinningRecordDetails();
            // The detail record reads winnerId as a long and defaults it to 0 when absent.
            winningRecordDetails.winnerId = info.optLong("winnerId");
            winningRecordDetails.prizeName = info.optString("prizeName");
            winningRecordDetails.sendStatus = info.optString("sendStatus");
            winningRecordDetails.actName = info.optString("actName");
            winningRecordDetails.winnerTime = info.optInt("winnerTime");
            winningRecordDetails.prizeType = info.optString("prizeType");
            winningRecordDetails.rechargeTel = info.optString("rechargeTel");

            winningRecordDetails.acceptNum = info.optString("acceptNum");
            winningRecordDetails.comp = info.optString("comp");
            winningRecordDetails.compNum = info.optString("compNum");

            winningRecordDetails.cardNum = info.optString("cardNum");
            winningRecordDetails.cardPass = info.optString("cardPass");
            // The server keys are spelled "reciveName", "reciveTel" and "reciveAddr"; they must
            // match exactly, or optString yields an empty string.
            winningRecordDetails.receiveName = info.optString("reciveName");
            winningRecordDetails.receiveTel = info.optString("reciveTel");

            winningRecordDetails.receiveAddr = info.optString("reciveAddr");
            // Both fields default to 0 when absent, so a missing prizeTime reads as 0.
            winningRecordDetails.isInvalid = info.optInt("isInvalid", 0);
            winningRecordDetails.prizeTime = info.optLong("prizeTime", 0);

            response.setResultData(winningRecordDetails);
        }
    }


    /**
     * 修改充值号码
     *
     * @param request  post
     * @param response Response
     */
    private void parseRechargeTel(Request request, Response response) {
        // The request data must be the same JSON string that buildBody sent; only rechargeTel is
        // echoed back in a fresh details object for the caller.
        String jsonStr = (String) request.getRequestData();
        try {
            // Malformed JSON is printed and swallowed, which leaves the result data unset.
            JSONObject object = new JSONObject(jsonStr);
            WinningRecordDetails winningRecordDetails = new WinningRecordDetails();


            winningRecordDetails.rechargeTel = object.optString("rechargeTel");


            response.setResultData(winningRecordDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑收货人信息
     *
     * @param request  post
     * @param response Response
     */
    private void parseReceiverInfo(Request request, Response response) {
        // Echoes the receiver fields from the submitted JSON string, so the caller can show the
        // saved values without a refetch.
        String jsonStr = (String) request.getRequestData();
        try {
            JSONObject object = new JSONObject(jsonStr);
            WinningRecordDetails winningRecordDetails = new WinningRecordDetails();


            // These keys use the same "recive" spelling as the detail reply, so one request format
            // serves both.
            String rN = object.optString("reciveName");
            String rT = object.optString("reciveTel");
            String rA = object.optString("reciveAddr");

            winningRecordDetails.receiveName = rN;
            winningRecordDetails.receiveTel = rT;
            winningRecordDetails.receiveAddr = rA;


            response.setResultData(winningRecordDetails);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @see BaseHttpProcessor#getAuthType(int, Object)
     */
    @Override
    public int getAuthType(int requestCode, Object reqParam) {
        // Auth type 1 marks the four user-bound winner calls; 3044 and all other codes use 0.
        switch (requestCode) {
            case 3036://中奖记录列表
            case 3037://中奖详情
            case 3038://修改充值号码
            case 3039://修改地址
                return 1;
            default:
                return 0;
        }
    }



}
