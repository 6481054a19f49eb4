/*
 * Builds and parses the HTTP calls for the bill screens. A numeric action id selects a URL path
 * under ApiConfig.BASE_URL. For the charging-api actions, the request carries a prebuilt JSON
 * string body and custom token and device headers. parseResult then sends the JSON reply to a
 * parser chosen by the same id, which turns the "data" object into bill model objects and stores
 * them with response.setResultData. Most parsers act only when the response's result code is
 * already 0, while the two no-paper parsers read code and message from the JSON themselves. A
 * single shared instance is obtained through getInstance.
 */
package com.welvaza.propertybaseservice.module.bill.api;

import android.os.Build;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillCounts;
import com.welvaza.propertybaseservice.module.bill.model.BillDetail;
import com.welvaza.propertybaseservice.module.bill.model.BillEntry;
import com.welvaza.propertybaseservice.module.bill.model.BillItem;
import com.welvaza.propertybaseservice.module.bill.model.BillResult;
import com.welvaza.propertybaseservice.module.bill.model.BillSection;
import com.welvaza.propertybaseservice.module.bill.model.BillSummary;
import com.welvaza.propertybaseservice.module.bill.model.PayLog;
import com.welvaza.propertybaseservice.module.bill.payment.PaymentState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillApi extends BaseHttpProcessor
{
    /**
     * Lazily created shared instance, only ever assigned inside the synchronized getInstance.
     */
    private static BillApi instance;

    /**
     * The first call creates the instance; synchronized so that concurrent first calls cannot
     * build two instances.
     */
    public static synchronized BillApi getInstance() {
        if (instance == null) {
            instance = new BillApi();
        }
        return instance;
    }

    @Override
    protected void handleRequest(Request request) {
      // No extra handling: every request goes straight to the inherited executeRequest.
      executeRequest(request);
    }

    @Override
    public String getRequestUrl(int method, Object params) {
        // Every URL starts with ApiConfig.BASE_URL; an id not listed in the switch yields BASE_URL
        // alone, with no path appended.
        StringBuilder sb = new StringBuilder();

        sb.append(ApiConfig.BASE_URL);
        switch (method) {      
        // 7001 and 7002 go to user-service; all the other listed ids hit the charging-api v3
        // controller and get the custom headers and string body below.
        case 7001:
            sb.append("user-service/rest-api/v1/nopaper/getNoPaperConfig.json");
            break;

        case 7002:
            sb.append("user-service/rest-api/v1/nopaper/setNoPaperByHouseId.json");
            break;

        case 7003:
            sb.append("charging-api/rest-api/v3/ysPaymentApiController/monthBillV2");
            break;

        case 7004:
            sb.append("charging-api/rest-api/v3/ysPaymentApiController/owesBillV2");
            break;

        case 7005:
            sb.append("charging-api/rest-api/v3/ysPaymentApiController/futureBillV2");
            break;
            
        case 7006:
        	sb.append("charging-api/rest-api/v3/ysPaymentApiController/discRuleMatch");
        	break;
        	
        case 7010:
        	sb.append("charging-api/rest-api/v3/ysPaymentApiController/discRuleQuery");
        	break;
        	
        case 7008:
        	sb.append("charging-api/rest-api/v3/ysPaymentApiController/getPayLogByApp");
        	break;
        	
        case 7009:
        	sb.append("charging-api/rest-api/v3/ysPaymentApiController/getPayLogDetailByApp");
        	break;
        }

        return sb.toString();
    }

    @Override
    public Map<String, String> getRequestHeaders(int method, Object params)
    {
        // This id set must match the one in getRequestBody; adding a charging-api action means
        // adding its id here, there, in getRequestUrl and in parseResult.
        if (7004 == method || 7003 == method
                || 7010 == method
                || 7005 == method
                || 7006 == method
                || 7008 == method
                || 7009 == method)
        {
            // The token is read from the current UserInfo each time headers are built, so requests
            // after a user change carry the new token.
            UserInfo ui = UserManager.getInstance().getUserInfo();
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("Content-Type", "application/json");
            datas.put("token", ui.token);
            datas.put("source", UHomeApp.getSource());
            datas.put("versionCode", UHomeApp.versionCode);
            datas.put("deviceId", UHomeApp.deviceId);
            // SDK_INT is sent as a decimal string, e.g. 30 becomes "30".
            datas.put("systemVersionCode", Integer.toString(Build.VERSION.SDK_INT));
            datas.put("phoneModel", Build.MODEL);

            // The base headers are not merged in for these actions, so the cookie has to be added
            // here explicitly along with everything else.
            datas.put("Cookie", CookieHelper.getCookie());
            datas.put("platform", "ACME");
            datas.put("version", UHomeApp.versionName);

            return datas;
        } else {
            return super.getRequestHeaders(method, params);
        }
    }

    @Override
    public byte[] getRequestBody(int method, Object params)
    {
       // params must already be serialized JSON text; a Map or any non-String object falls back to
       // the base body even for charging-api actions.
       if (params != null && params instanceof String
                && (7004 == method || 7003 == method
                        || 7010 == method
                        || 7005 == method
                        || 7006 == method
                        || 7008 == method
                        || 7009 == method))
        {          
            // getBytes() with no argument encodes with the platform default charset.
            return ((String) params).getBytes();
        } else {
            return super.getRequestBody(method, params);
        }
    }

    @Override
    protected void parseResult(Request request, JSONObject json, Response response)
    {
        // Dispatch uses the request's action id; an id with no branch leaves the response
        // untouched.
        int method = request.getActionId();

        if (method == 7001) {
            parseNoPaperConfig(json, response);
        } else if (method == 7002) {
            parseSetNoPaperResult(json, response);
        } else if (7004 == method || 7005 == method) {
            parseOwesBill(json, response);
        } else if (7003 == method) {
            parseMonthBill(json, response);
        } else if (7006 == method) {
        	parseDiscRuleMatch(json, response);
        } else if (7008 == method) {
        	parsePayLogs(json, response);
        } else if (7009 == method) {
        	// The 7009 reply is turned into a list of Bill, one per billing cycle.
        	parseBillCycles(json, response);
        } else if (7010 == method) {
        	parseBillDetailResult(json, response);
        }
    }

    private void parseBillDetailResult(JSONObject json, Response response) {
    	
    	// Only a result code of 0 leads to any parsing; otherwise no result data is set.
    	if (response.getResultCode() == 0) {
    		
    		// The BillResult is set even when "data" is missing, so callers get an empty result
    		// rather than none; empty arrays leave summaries and entries untouched.
    		BillResult result = new BillResult();
       	
    		if (json != null && json.has("data")) {
    			
    			JSONObject data = json.optJSONObject("data");
    			
    			JSONArray feeItemTypeInfo = data.optJSONArray("feeItemTypeInfo");
    			
    			if (feeItemTypeInfo != null && feeItemTypeInfo.length() > 0) {
    				
    				List<BillSummary> summaries = new ArrayList<BillSummary>();
    				
    				for (int i = 0; i < feeItemTypeInfo.length(); i++) {
    					
    					JSONObject pFEEITEMTYPEINFOInfo = feeItemTypeInfo.optJSONObject(i);
    					
    					BillSummary summary = new BillSummary();
    					
    					// Keys map onto BillSummary fields under other names: feeItemTypeId to
    					// houseId, feeItemTypeName to houseTitle, max/min unpaid cycle to
    					// endCycle/startCycle, and instId to note. Missing keys become "".
    					summary.houseId = pFEEITEMTYPEINFOInfo.optString("feeItemTypeId", "");
    					summary.houseTitle = pFEEITEMTYPEINFOInfo.optString("feeItemTypeName", "");
    					summary.endCycle = pFEEITEMTYPEINFOInfo.optString("maxUnpayCycle", "");
    					summary.startCycle = pFEEITEMTYPEINFOInfo.optString("minUnpayCycle", "");
    					summary.note = pFEEITEMTYPEINFOInfo.optString("instId", "");
    					
    					summaries.add(summary);
    				}
    				
    				result.summaries = summaries;
    			}
    			
    			JSONArray billDetails = data.optJSONArray("billDetail");
    			
    			if (billDetails != null && billDetails.length() > 0) {
    				
    				List<BillEntry> entries = new ArrayList<BillEntry>();
    				
    				for (int i = 0; i < billDetails.length(); i++) {
    					// Each billDetail element has the discount-fee shape, so it reuses
    					// parseDiscFee.
    					BillEntry entry = parseDiscFee(billDetails.optJSONObject(i));
    					
    					entries.add(entry);
    				}
    				
    				result.entries = entries;
    			}
    		}
    		
    		
    		response.setResultData(result);
    	}
    }
    
    private void parseBillCycles(JSONObject json, Response response) {

    	// Returns early without setting result data on a non-zero code, a missing "data", or an
    	// absent or empty detail array; unlike parseMonthBill, an empty list is never set.
    	if (response.getResultCode() != 0) {

    		return;
    	}

    	if (json == null || !json.has("data")) {

    		return;
    	}

    	JSONObject dataJson = json.optJSONObject("data");

    	JSONArray detailJson = dataJson.optJSONArray("detail");

    	if (detailJson == null || detailJson.length() <= 0) {

    		return;
    	}

    	List<Bill> bills = new ArrayList<Bill>();

    	Bill bill;
    	JSONObject billJson;
    	BillItem billItem;

    	for (int i = 0; i < detailJson.length(); i++) {

    		billJson = detailJson.optJSONObject(i);

    		bill = new Bill();

    		bill.billingCycle = billJson.optString("billingCycle", "");
    		// The cycle string is kept raw here, with no year/month split as in the month and owed
    		// parsers.
    		bill.amount = billJson.optString("feeAmount", "");

    		JSONArray billDetailJson = billJson.optJSONArray("billDetail");

    		if (billDetailJson != null && billDetailJson.length() > 0) {

    			JSONObject jo;

    			for (int j = 0; j < billDetailJson.length(); j++) {
    				jo = billDetailJson.optJSONObject(j);
    				// false means each item's billPayState is read from its own JSON.
    				billItem = parseBillDetail(jo, false);

    				bill.items.add(billItem);
    			}
    		}
    		
    		bills.add(bill);   		
    	}
    	
    	response.setResultData(bills);
    }
    
    
    private void parsePayLogs(JSONObject json, Response response) {
    	
    	if (response.getResultCode() != 0) {

    		return;
    	}

    	if (json == null) {

    		return;
    	}

    	// A missing "data" is tolerated through the null check below; an absent or empty payLog
    	// array leaves no result data.
    	JSONObject dataJson = json.optJSONObject("data");
    	
    	JSONArray ja = dataJson == null ? null : dataJson.optJSONArray("payLog");
    	
    	if (ja == null || ja.length() <= 0) {
    		
    		return;
    	}
    	
    	List<PayLog> logs = new ArrayList<PayLog>();
    	
    	PayLog log;
    	JSONObject jo;
    	
    	for (int i = 0; i < ja.length(); i++) {
    		
    		log = new PayLog();
    		
    		jo = ja.optJSONObject(i);
    		
    		log.paySerialNbr = jo.optString("paySerialNbr", "");
    		// payMethod is the only numeric field and defaults to 0; all amounts and dates stay
    		// strings, defaulting to "".
    		log.payMethod = jo.optInt("payMethod", 0);
    		log.payMethodName = jo.optString("payMethodName", "");
    		log.payAmount = jo.optString("payAmont", "");
    		log.payDate = jo.optString("payDate", "");
    		log.transNo = jo.optString("transNo", "");
    		log.amount = jo.optString("amount", "");
    		log.address = jo.optString("address", "");
    		
    		logs.add(log);
    	}
    	
    	response.setResultData(logs);
    }

    /**
     * parse no paper configuration
     */

    private void parseNoPaperConfig(JSONObject json, Response response)
    {
        try {
            // getInt/getString throw JSONException when code or message is missing or of the wrong
            // type; the catch then sets result code 4003 and no result data.
            int code = json.getInt("code");
            String msg = json.getString("message");

            response.setResultCode(code);
            response.setResultDesc(msg);

            if (code == 0 && json.has("data")) {
                JSONObject dataObj = json.optJSONObject("data");
                BillCounts counts = new BillCounts();
                // The flags are held in BillCounts' index, size and total fields; an absent key
                // becomes 0.
                counts.startIndex = dataObj.optInt("isSet", 0); // 是否设置过电子账单的设置
                counts.endIndex = dataObj.optInt("isAccept", 0); // 是否接受电子账单
                counts.pageSize = dataObj.optInt("isSupportPartPay", 0); // 是否支持部分支付
                counts.total = dataObj.optInt("appPartFeetypePay", 0);
                response.setResultData(counts);
            }

        } catch (JSONException e) {
            response.setResultCode(4003);
        }
    }

    private void parseSetNoPaperResult(JSONObject json, Response response)
    {
        try {
            // Only code and message are recorded; no result data is ever set for 7002.
            int code = json.getInt("code");
            String msg = json.getString("message");

            response.setResultCode(code);
            response.setResultDesc(msg);

        } catch (JSONException e) {
            response.setResultCode(4003);
        }
    }

    private void parseMonthBill(JSONObject json, Response response)
    {
        // Relies on a result code already set on the response before parseResult runs, since this
        // method never reads "code" itself.
        if (response.getResultCode() != 0)
            return;

        if (!json.has("data"))
            return;

        JSONObject dataJson = json.optJSONObject("data");
        JSONArray bills = dataJson.optJSONArray("cycleInfo");
        // The list is created before cycleInfo is checked, so a reply with "data" but no cycleInfo
        // yields an empty list rather than no data.
        List<Bill> opts = new ArrayList<Bill>();

        if (bills != null && bills.length() > 0) {
            JSONObject billJson;
            JSONArray billDetailJson;
            JSONObject billDetailItem;

            for (int i = 0; i < bills.length(); i++) {
                Bill o = new Bill();

                billJson = bills.optJSONObject(i);
                o.cyclePayState = billJson.optString("cyclePayState", "");
                // Amount fields default to "0" and state or flag fields to "", so missing amounts
                // still parse as numbers downstream.
                o.paidAmount = billJson.optString("accctPaidAmount", "0");
                o.disAmount = billJson.optString("acctDisAmount", "0"); // 优惠金额
                o.amount = billJson.optString("acctAmount", "0"); // 帐户摘要应付金额
                o.billingCycle = billJson.optString("billCycle", ""); // 账期 (yyyyMM)
                o.unpaidAmount = billJson.optString("acctUnAmount", "0"); // 未缴金额
                o.payFlag = billJson.optString("payFlag", "");

                // Example: "202403" gives year "2024" and month "3"; "202411" keeps "11" because
                // it does not start with 0. A cycle not exactly six characters long leaves year
                // and month unset.
                if (o.billingCycle != null && o.billingCycle.length() == 6) {
                    o.year = o.billingCycle.substring(0, 4);
                    String m = o.billingCycle.substring(4, 6);
                    // 去掉月份前导零
                    if (m.startsWith("0"))
                        m = m.replace("0", "");

                    o.month = m;
                }

                billDetailJson = billJson.optJSONArray("detail");

                if (billDetailJson != null) {
                    for (int j = 0; j < billDetailJson.length(); j++) { // detail
                        billDetailItem = billDetailJson.optJSONObject(j);
                        // false means billPayState comes from each item's JSON.
                        BillItem item = parseBillDetail(billDetailItem, false);
                        o.items.add(item);
                    }
                }

                opts.add(o);
            }
        }

        response.setResultData(opts);
    }

    private void parseOwesBill(JSONObject json, Response response)
    {
        if (response.getResultCode() != 0)
            return;

        if (!json.has("data"))
            return;

        BillDetail bill = new BillDetail();
        JSONObject dataJson = json.optJSONObject("data");

        bill.payable = dataJson.optString("acctAmount", "0"); // 待缴
        bill.houseName = dataJson.optString("disAmount", "0"); // 优惠
        // Several BillDetail fields carry other keys: payAmount goes into payFlag, and the rule
        // name and id go into periodStart and periodEnd.
        bill.payFlag = dataJson.optString("payAmount", "");
        bill.periodStart = dataJson.optString("ruleName", ""); // 减免规则名称
        bill.periodEnd = dataJson.optString("ruleId", ""); // 减免规则ID

        // 按月账单
        JSONArray billJson = dataJson.optJSONArray("billDetail");

        if (billJson != null && billJson.length() > 0) {
            JSONObject billDetailJson;
            JSONArray billDetailItemJson;
            JSONObject itemJson;

            for (int i = 0; i < billJson.length(); i++) {
                billDetailJson = billJson.optJSONObject(i);

                Bill billDetail = new Bill();

                billDetail.billingCycle = billDetailJson.optString("billingCycle", "");
                billDetail.billingStr = billDetailJson.optString("billingStr", "");
                billDetail.amount = billDetailJson.optString("cycleAmount", "0");

                // Same six-character year/month split as in parseMonthBill.
                if (billDetail.billingCycle != null && billDetail.billingCycle.length() == 6) {
                    billDetail.year = billDetail.billingCycle.substring(0, 4);
                    String m = billDetail.billingCycle.substring(4, 6);
                    // 去掉月份前导零
                    if (m.startsWith("0"))
                        m = m.replace("0", "");

                    billDetail.month = m;
                }

                billDetailItemJson = billDetailJson.optJSONArray("monthDetail");

                if (billDetailItemJson != null) {
                    for (int j = 0; j < billDetailItemJson.length(); j++) {
                        itemJson = billDetailItemJson.optJSONObject(j);
                        // true makes every month item's billPayState the NO_PAYMENT code "0",
                        // ignoring any billPayState in the JSON.
                        BillItem billItem = parseBillDetail(itemJson, true);
                        billDetail.items.add(billItem);
                    }
                }

                bill.items.add(billDetail);
            }
        }

        // 优惠信息
        JSONArray sectionJson = dataJson.optJSONArray("disInfo");

        if (sectionJson != null && sectionJson.length() > 0) {

            JSONObject sectionItemJson;
            JSONObject disFeeJson;

            for (int i = 0; i < sectionJson.length(); i++) {
                sectionItemJson = sectionJson.optJSONObject(i);

                BillSection section = new BillSection();

                // The section title comes from each disInfo element's houseId, and its disFee
                // array becomes the section's BillEntry items.
                section.title = sectionItemJson.optString("houseId", "");

                JSONArray disFeeArr = sectionItemJson.optJSONArray("disFee");
                if (disFeeArr != null) {
                    for (int j = 0; j < disFeeArr.length(); j++) {
                        disFeeJson = disFeeArr.optJSONObject(j);
                        BillEntry entry = parseDiscFee(disFeeJson);
                        section.items.add(entry);
                    }
                }

                bill.sections.add(section);
            }

        }

        // The BillDetail is set whenever the code is 0 and "data" exists, even with no bills or
        // sections.
        response.setResultData(bill);
    }

    /**
     * Shared by the month, cycle and owed parsers; money fields default to "0" and ids or names to
     * "", and isMonthBill only controls where billPayState comes from.
     */
    private BillItem parseBillDetail(JSONObject billDetailObj, boolean isMonthBill)
    {
        BillItem item = new BillItem();
        item.acctBeginTime = billDetailObj.optString("acctBeginTime", "");
        item.acctEndTime = billDetailObj.optString("acctEndTime", "");
        item.acctItemStr = billDetailObj.optString("acctItemStr", "");
        item.fee = billDetailObj.optString("fee", "0");
        item.feeItemTypeId = billDetailObj.optString("feeItemTypeId", "");
        item.feeItemTypeName = billDetailObj.optString("feeItemTypeName", "");
        item.lfree = billDetailObj.optString("lfree", "0");
        item.paidFee = billDetailObj.optString("paidFee", "0");
        item.paidLfree = billDetailObj.optString("paidLfree", "0");
        item.payLimitId = billDetailObj.optString("payLimitId", "");
        item.payLimitName = billDetailObj.optString("payLimitName", "");
        item.taxRate = billDetailObj.optString("taxRate", "");
        item.taxFee = billDetailObj.optString("taxFee", "");

        if (isMonthBill) {
            item.billPayState = PaymentState.NO_PAYMENT.getCode();
        } else {
            item.billPayState = billDetailObj.optString("billPayState", "");
        }
        item.lfreePayState = billDetailObj.optString("lfreePayState", "");

        // Example: fee "120.00" with lfree "3.50" gives FormatUtils.sumAmounts("120.00","3.50");
        // lfree "0" copies fee. The test is an exact string match, so "0.00" still goes through
        // sumAmounts.
        if (!"0".equals(item.lfree)) {
            item.displayFee = FormatUtils.sumAmounts(item.fee, item.lfree);
        } else {
            item.displayFee = item.fee;
        }

        return item;
    }

    /**
     * Used for disInfo entries of owed bills and billDetail entries of 7010 results; every field
     * is a string defaulting to "".
     */
    private BillEntry parseDiscFee(JSONObject disFeeJson)
    {
        BillEntry entry = new BillEntry();
        
        entry.groupId = disFeeJson.optString("groupId", "");
        entry.ruleId = disFeeJson.optString("ruleId", "");
        entry.ruleName = disFeeJson.optString("ruleName", "");
        entry.houseId = disFeeJson.optString("houseId", "");
        entry.acctItemTypeId = disFeeJson.optString("acctItemTypeId","");
        entry.feeItemTypeId = disFeeJson.optString("feeItemTypeId","");
        entry.disFee = disFeeJson.optString("disFee","");
        entry.disLfree = disFeeJson.optString("disLfree","");
        entry.cycles = disFeeJson.optString("cycles","");
        entry.disType = disFeeJson.optString("disType","");
        entry.billList = disFeeJson.optString("billList", "");
        entry.ruleEndCycleId = disFeeJson.optString("ruleEndCycleId", "");
        entry.ruleBeginCycleId = disFeeJson.optString("ruleBeginCycleId", "");
        entry.ruleConditionId = disFeeJson.optString("ruleConditionId", "");
        
        return entry;
    }
    
    private void parseDiscRuleMatch(JSONObject json, Response response) {
    	
    	if (response.getResultCode() != 0) {
    		return;
    	}
    	
    	if (!json.has("data")) {
    		return;
    	}
    	
    	JSONObject dataJson = json.optJSONObject("data");
    	
    	// Only ruleId, ruleName, disFee and disLfree are filled; the other BillEntry fields keep
    	// their initial values.
    	BillEntry entry = new BillEntry();
    	
    	entry.ruleId = dataJson.optString("ruleId", "");
    	entry.ruleName = dataJson.optString("ruleName","");
    	entry.disFee = dataJson.optString("disFee","");
    	entry.disLfree = dataJson.optString("disLfree","");
    	
    	response.setResultData(entry);
    }

    @Override
    public int getResponseType(int method, Object params)
    {
        // Returns 1 for every action, whatever the id or params.
        return 1;
    }
}
