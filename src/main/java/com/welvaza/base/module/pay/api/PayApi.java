/*
 * Maps numeric action ids in the 12001–12024 range onto payment endpoints, and turns their JSON
 * replies into result objects on the Response. getUrl, getParams, getBody, getHeaders and getType
 * each receive the same action id and param. handleResponse dispatches on the request's action id
 * to one parser, which stores a raw string, a list of PayDetail or PayItem, or an a_2 object. Only
 * action 12023 gets special handling in getBody and getHeaders, where it sends a raw JSON string
 * with its own header set.
 */
package com.welvaza.base.module.pay.api;

import android.os.Build;
import android.text.TextUtils;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.tencent.mm.sdk.e.a_2;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.pay.model.PayDetail;
import com.welvaza.base.module.pay.model.PayItem;
import com.welvaza.base.module.pay.type.PayMethod;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApi  extends BaseHttpProcessor{

	private static PayApi instance;
	
	/**
	 * Created lazily on the first call; synchronized so that concurrent first calls share one
	 * instance.
	 */
	public static synchronized PayApi getInstance(){
		if(instance == null){
			instance = new PayApi();
		}
		return instance;
	}
	@Override
	public String getUrl(int method, Object param) {
		// Ids not matched below return BASE_URL unchanged. Several branches replace the base with
		// ApiConfig.HOST instead of appending to it.
		String url = ApiConfig.BASE_URL;
		//账单页面 统一下单
		if(12001 == method){
			url += "community-app/rest-api/v1/acct-item/submit-payment-list.json";
		}else if(12002 == method){
			//统一下单
			url += "community-app/rest-api/v1/payment/submitOrderPay.json";
		}else if(12003 == method){
			//月卡支付
			url = ApiConfig.HOST + "user-service/rest-api/v1/car-user-mgr/payMonthCardBill.json";
		}else if(12004 == method){
			//轮询 支付结果
			url += "community-app/rest-api/v1/payment/pollByPaymenetResult.json?requestId=";
		}else if(12005 == method){
			//获取支付方式列表
			url += "community-app/rest-api/v1/payment/payMethodList.json?site=";
		}else if(12006 == method){
			//停车缴费支付方式
			url += "community-app/rest-api/v1/parkingPay/getPayMethodList.json?communityId=";
		}else if(12007 == method){
			//订单支付方式列表
			url = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/getPayMethodList.json?communityId=";
		}else if(12008 == method){
			//按支付方式轮询支付结果
			url += "community-app/rest-api/v1/payment/pollByPayMethodResult.json?requestId=";
		}else if (method == 12009) {
			//支付宝回显
			url += "community-app/rest-api/v1/payment/alipayCallback.json";
		}else if(12010 == method){
			//查询支付状态
			url += "community-app/rest-api/v1/acct-item/checkAcctItemPaymentStatus.json";
		}else if(12011 == method){
			//查询订单状态
			url += "community-app/rest-api/v1/payment/checkOrderPaymentStatus.json?orderId=";
		}else if(12012 == method){
			//停车缴费
			url += "community-app/rest-api/v1/parkingPay/confirmPaymentCharge.json";
		}else if(12013 == method){
			//获取支付方式列表
			url = ApiConfig.HOST + "charging-api/rest-api/v3/ysPaymentApiController/payMethodList";
		}else if(12015 == method){
			//付费服务下单
			url = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/servicePay.json";
		}else if(12016 == method){
			//闪存盒子方式支付方式查询
			url += "community-app/flashbox-api/v1/payMethodList.json";
		}else if(12017 == method){
			//闪存盒子统一下单
			url += "community-app/flashbox-api/v1/orderPay.json";
		}else if(12018 == method){
			//获取支付确认结果
			url = ApiConfig.HOST + "charging-api/rest-api/v3/ysPaymentApiController/getPayConfirmByApp";
		}else if(12019 == method){
			//第三方订单 支付方式查询
			url += "community-app/v1/thirdOrder/payMethodList.json";
		}else if(12020 == method){
			//第三方订单 统一下单
			url += "community-app/v1/thirdOrder/orderPay.json";
		}else if(12021 == method){
			//新支付方式列表
			url = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/getPayMethodListNew.json?";
		}else if(12022 == method){
			//新统一支付
			url = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/servicePayNew.json";
		}else if(12023 == method){
			//线下支付
			url = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/underLinePay.json";
		}else if(12024 == method){
			//按支付方式轮询第三方交易结果
			url = ApiConfig.HOST + "charging-api/rest-api/v3/ysPaymentApiController/pollByPayMethodResult?requestId=";
		}
		// a single value is the URL's last parameter
		if (url.endsWith("=") && param != null) {
			// For 12004 with param "r1", the URL ends in "?requestId=r1". The URL for 12021 ends
			// in "?", so its param is never appended. A null param leaves the trailing "=" in
			// place.
			url += param;
		}
		return url;
	}

	@Override
	public Map<String, String> getParams(int method, Object param) {
		// Only a Map param is handed to the base class; a String or other param yields no form
		// parameters, so ids whose URL ends in "=" carry their value in the URL instead.
		return param instanceof Map ? super.getParams(method, param) : null;
	}

	@Override
	public void execute(Request request) {
		send(request);
	}

	@Override
	public int getType(int method, Object param) {
		// The ten listed ids return 0, and every other id returns 1, including ids that getUrl
		// does not map.
		switch(method){
			case 12004:
			case 12005:
			case 12006:
			case 12007:
			case 12008:
			case 12011:
			case 12016:
			case 12019:
			case 12021:
			case 12024:
				return 0;
			default:
				return 1;	
		}
	}
	
	@Override
	protected void handleResponse(Request request, JSONObject json,
			Response response) {
		// Ids not listed in any branch, such as 12009–12011, 12014 and 12023, get no result data
		// from this method.
		int mothed = request.getActionId();
		if(mothed == 12001
				|| mothed == 12002
				|| mothed == 12003
				|| mothed == 12005
				|| mothed == 12006
				|| mothed == 12012
				|| mothed == 12013
				|| mothed == 12015
				){
			//原始数据返回
			handleRawData(json,response);
		}else if(mothed == 12007
				|| mothed == 12008
				|| mothed == 12016
				|| mothed == 12019
				|| mothed == 12024
				){
			handleChannelList(json,response);
		}else if(mothed == 12004
				|| mothed == 12017
				|| mothed == 12018
				|| mothed == 12020
				){
			//交易结果轮询和查询状态统一处理交易结果
			handleTradeResult(json,request,response);
		}else if(mothed == 12021){
			//支付方式列表
			handlePayMethodList(json,response);
		}else if(mothed == 12022){
			//新接口支持
			handleWechatPay(json,response);
		}
		
	}

	/**
	 * 微信支付
	 */
	private void handleWechatPay(JSONObject json, Response response) {
		// Result data is set only when the result code is 0, data.payMethod equals the WETCHAT_PAY
		// code "3", and payInfo is non-empty; otherwise nothing is set here.
		if(response.getResultCode() == 0){
			JSONObject data = json.optJSONObject("data");
			if(data != null && data.has("payMethod") && data.optString("payMethod")
					.equals(PayMethod.WETCHAT_PAY.getCode())&&data.has("payInfo")
					&&!TextUtils.isEmpty(data.optString("payInfo"))
					){
				//微信支付
					String tradenu = data.optString("payInfo");
					JSONObject json2;
					try {
						// payInfo holds a JSON object encoded as a string. Each of its seven keys
						// is copied into one a_2 field, and a missing key becomes an empty string
						// through optString. A malformed string is only logged, so no result data
						// is set.
						json2 = new JSONObject(tradenu);
						a_2 payReq  = new a_2();
						payReq.c = json2.optString("appid");
						payReq.f = json2.optString("noncestr");
						payReq.h = json2.optString("package");
						payReq.d = json2.optString("partnerid");
						payReq.e = json2.optString("prepayid");
						payReq.i = json2.optString("sign");
						payReq.g = json2.optString("timestamp");
						response.setResultData(payReq);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		}
	}

	private void handlePayMethodList(JSONObject json, Response response) {
		if(response.getResultCode() == 0){
			JSONObject data = json.optJSONObject("data");
			if(null == data) return;
			// The array key is spelled "menthods" in the reply. A missing or empty array sets no
			// result data.
			JSONArray array = data.optJSONArray("menthods");
			if(null != array && array.length() >0){
				ArrayList<PayItem> menthodLsit = new ArrayList<PayItem>();
				JSONObject temp;
				String payMethod;
				for(int i = 0; i < array.length();i++){
					temp =  array.optJSONObject(i);
					if(temp == null) continue;
					payMethod = temp.optString("payMethod");
					// Only codes "2" (BILL_PAY) and "3" (WETCHAT_PAY) are kept, each with a fixed
					// icon; entries with codes "1", "2" and "3" yield a two-item list. If every
					// entry is filtered out, an empty list is still set.
					if("2".equals(payMethod) || "3".equals(payMethod)){
						PayItem item = new PayItem();
						item.payMethod = payMethod;
						item.name = temp.optString("name");
						if("2".equals(payMethod)){
							item.iconRes = AppResource.Drawable.img_hebing_pay;
						}else if("3".equals(payMethod)){
							item.iconRes = AppResource.Drawable.img_wechat_pay;
						}
						menthodLsit.add(item);
					}
				}
				response.setResultData(menthodLsit);
			}
		}
	}

	private void handleRawData(JSONObject json, Response response) {
		// optString returns the data member as text, so an object or array under "data" arrives as
		// its JSON string, and a missing member arrives as an empty string.
		response.setResultData((Object) json.optString("data"));
	}

	private void handleChannelList(JSONObject json, Response response) {
		// The method does nothing when data is absent or is an empty string.
		if(json.has("data") && !"".equals(json.optString("data"))){
			JSONObject data = json.optJSONObject("data");
			String payeeId = data.optString("payeeId");
			// When data lacks mentodInfos, the result is set to null explicitly. When the array
			// exists but is empty, the method returns without setting anything.
			if(data.has("mentodInfos")){
				ArrayList<PayDetail> methodList = new ArrayList<PayDetail>();
				JSONArray methods = data.optJSONArray("mentodInfos");
				if(null == methods || methods.length() <= 0)return;
				for(int i = 0;i< methods.length();i++){	
					JSONObject method = methods.optJSONObject(i);
					PayDetail pd = new PayDetail();
					pd.id = method.optString("id");
					pd.name = method.optString("name");
					pd.forwardUrl = method.optString("forwardUrl");
					pd.iconUrl = method.optString("iconUrl");
					pd.payMethod = method.optString("payMethod");
					// payeeId sits at the data level and is copied onto every entry.
					pd.payeeId = payeeId;
					methodList.add(pd);
				}
			   response.setResultData(methodList);
			}else{
				response.setResultData((Object) null);
			}
		}	
	}
	
	private void handleTradeResult(JSONObject json, Request request,
			Response response) {
		// Unlike the other parsers, this one does not check the result code; it acts on any reply
		// whose data object has a payMethod.
		JSONObject data = json.optJSONObject("data");
		if(null == data) return;
		if(data.has("payMethod")){
			if(data.optString("payMethod").equals(PayMethod.WETCHAT_PAY.getCode())){
				//微信支付
				if(!data.has("trade") || TextUtils.isEmpty(data.optString("trade"))
				) return;
				// For WETCHAT_PAY, the trade member is a JSON string that is parsed into a_2 the
				// same way payInfo is in handleWechatPay.
				String tradenu = data.optString("trade");
				JSONObject json2;
				try {
					json2 = new JSONObject(tradenu);
					a_2 payReq  = new a_2();
					payReq.c = json2.optString("appid");
					payReq.f = json2.optString("noncestr");
					payReq.h = json2.optString("package");
					payReq.d = json2.optString("partnerid");
					payReq.e = json2.optString("prepayid");
					payReq.i = json2.optString("sign");
					payReq.g = json2.optString("timestamp");
					response.setResultData(payReq);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}else{
				// Any other payMethod yields extTrade as a plain string, or nothing when extTrade
				// is absent.
				if(!data.has("extTrade")) return;
				response.setResultData((Object) data.optString("extTrade"));
			}
		}
	}
	
	/**
	 * Gives each business type a fixed numeric code, read through getCode; the codes are the
	 * multiples of 1000 from 1000 to 6000.
	 */
	public static enum BusinessType{
		BILLS(1000),ORDERS(2000),MOONCARD(3000),SERVICEORDER(4000),FLSHBOX(5000),QCH(6000);
		private final int code;
		BusinessType(int code){
			this.code = code;
		}
		public int getCode(){
			return code;
		}
	}
	
	@Override
	public byte[] getBody(int method,Object param){
		if(param != null && param instanceof String && method == 12023){
			// For 12023, a String param becomes the raw body, encoded in the platform default
			// charset, which matches the application/json header set in getHeaders.
			return ((String)param).getBytes();
		}
		return super.getBody(method, param);
	}
	
	@Override
	public Map<String,String> getHeaders(int method,Object param){
		if(method == 12023){
			// For 12023 the full header set is built here instead of using the base headers. It
			// carries the logged-in user's token, the app source and version values, the device
			// id, the SDK level, the device model and the stored cookie.
			UserInfo user = UserManager.getInstance().getUserInfo();
			Map<String,String> map = new HashMap<String, String>();
			map.put("Content-Type", "application/json");
			map.put("token", user.token);
			map.put("source", UHomeApp.getSource());
			map.put("versionCode", UHomeApp.versionCode);
			map.put("deviceId", UHomeApp.deviceId);
			map.put("systemVersionCode", Integer.toString(Build.VERSION.SDK_INT));
			map.put("phoneModel", Build.MODEL);
			map.put("Cookie", CookieHelper.getCookie());
			map.put("platform", "ACME");
			map.put("version", UHomeApp.versionName);
			return map;
		}
		return super.getHeaders(method,param);
	}
}
