/*
 * Serves as the HTTP layer for the service-order screens: each numeric action id from 60001 to
 * 60013 is mapped to an endpoint URL, headers, a body encoding and a request method through
 * overrides of the base processor hooks. onRequest sends a request only when its id is one of the
 * handled ones. onResponse switches on the same id and passes the JSON reply to a private parser.
 * Each parser turns the reply into model objects and stores them with response.setResultData.
 * Parsers act only when the response result code is 0, so a failed call leaves no result data set
 * by this class.
 */
package com.welvaza.propertybaseservice.module.service.order;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.propertybaseservice.module.service.model.AppointmentRecord;
import com.welvaza.propertybaseservice.module.service.model.BespeakOption;
import com.welvaza.propertybaseservice.module.service.model.BusiType;
import com.welvaza.propertybaseservice.module.service.model.BusOrderInfo;
import com.welvaza.propertybaseservice.module.service.model.BusOrderPage;
import com.welvaza.propertybaseservice.module.service.model.FeeDetail;
import com.welvaza.propertybaseservice.module.service.model.MaterialItem;
import com.welvaza.propertybaseservice.module.service.model.OrderBaseInfoV2;
import com.welvaza.propertybaseservice.module.service.model.OrderDetail;
import com.welvaza.propertybaseservice.module.service.model.OrderFlowNode;
import com.welvaza.propertybaseservice.module.service.model.OrderStep;
import com.welvaza.propertybaseservice.module.service.model.PageInfo;
import com.welvaza.propertybaseservice.module.service.model.ServiceGridItem;
import com.welvaza.propertybaseservice.module.service.model.TrackPage;
import com.welvaza.propertybaseservice.module.service.model.WarpOrderActionFromInfoV2;
import com.jallatro.template.parse.AttrValueParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * the class of order controller
 */
public class OrderApi extends BaseHttpProcessor {

    /**
     * Lazily created single instance; volatile so a fully constructed object is seen by every
     * thread that reads it.
     */
    private static volatile OrderApi instance = null;
    /**
     * get instance
     */
    public static synchronized OrderApi getInstance() {

        // The method is already synchronized, so the inner lock and second null check run under a
        // lock callers already hold; the net effect is that exactly one OrderApi is ever created.
        if (instance == null) {
            synchronized (OrderApi.class) {
                if (instance == null) {
                    instance = new OrderApi();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, String> getHeaders(int actionId,Object reqData) {
        // Starts from the base headers and only adds to them, so any header the base sets is kept.
        Map<String, String> parmMap = super.getHeaders(actionId,reqData);
        // Only the seven ids whose bodies are sent as raw JSON text get a JSON content type; every
        // other id keeps the base headers unchanged.
        switch (actionId) {
            case 60001://服务模板列表
            case 60004://预约结果列表
            case 60002://服务表单
            case 60003://预约提交
            case 60007://动作表单
            case 60006://订单操作
            case 60011://订单（业务单）列表

                parmMap.put("Content-Type", "application/json");
                break;
        }
        return parmMap;
    }

    @Override
    public byte[] getRequestBody(int actionId,Object reqData) {
        // A String payload for one of the JSON ids is sent verbatim. Any other payload type, or
        // any other id, falls through to the base encoding, including 60009, which is POST but not
        // in this list.
        if (reqData != null && reqData instanceof String) {
            switch (actionId) {
                case 60001://服务模板列表
                case 60004://预约结果列表
                case 60002://服务表单
                case 60003://预约提交
                case 60007://动作表单
                case 60006://订单操作
                case 60011://订单（业务单）列表
                    // String.getBytes() with no argument encodes with the platform default
                    // charset, not a fixed UTF-8.
                    return ((String) reqData).getBytes();
            }
        }
        return super.getRequestBody(actionId,reqData);
    }

    @Override
    public String getRequestUrl(int id,Object reqData) {
        // An id that matches no case returns the bare host, with no endpoint path.
        String action = ApiConfig.HOST;
        switch (id) {
            case 60001://服务模板列表
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/template/queryServiceList.json";
                break;
            case 60002://服务表单
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/template/queryServFormList.json";
                break;
            case 60003://预约提交
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/handle/submitOrder.json";
                break;
            case 60004://预约结果列表
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/query/queryCustHisSubmitOrder.json";
                break;
            case 60005://预约结果详情
                // URLs ending in "?" belong to exactly the five ids (60005, 60008, 60010, 60012,
                // 60013) for which getRequestMethod returns 0.
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/query/queryOrderDetail.json?";
                break;
            case 60008://预约时间
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/common/getBespeakOption.json?";
                break;
            case 60007://动作表单
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/query/queryActionForms.json";
                break;
            case 60006://订单操作
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/handle/handleOrder.json";
                break;
            case 60009://评价
                // The only endpoint under the cms-api prefix; it keeps the base body encoding and
                // header set.
                action = ApiConfig.HOST + "cms-api/quiz/saveQuiz";
                break;
            case 60010://费用信息
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/paid/queryPayDetail.json?";
                break;
            case 60011://订单（业务单）列表
                // The only endpoint on the business-accept-web service and the only v1 path here;
                // its reply is parsed by parseBusOrderList.
                action = ApiConfig.HOST + "business-accept-web/rest-api/v1/service/busOrderCommon/queryBusOrderListByConditionAPP";
                break;
            case 60012:// 订单基本信息
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/query/queryOrderBaseInfo.json?";
                break;
            case 60013:// 订单时间轴
                action = ApiConfig.HOST + "order-user-api/rest-api/v5/order/query/queryTrackList.json?";
                break;
        }
        // Each URL is built by plain concatenation, so HOST must end with a path separator for
        // these relative paths to join correctly.
        return action;
    }

    @Override
    protected void onRequest(Request request) {
        int id = request.getActionId();
        // Every id with a URL case is forwarded; an unknown id is silently dropped and sendRequest
        // is never called for it.
        switch (id) {
            case 60002://服务表单
            case 60004://预约结果列表
            case 60001://服务模板列表
            case 60003://预约提交
            case 60005://预约结果详情
            case 60008://预约时间
            case 60007://动作表单
            case 60006://订单操作
            case 60009://评价
            case 60010://费用信息
            case 60011://订单（业务单）列表
            case 60012:// 订单基本信息
            case 60013:// 订单时间轴
                sendRequest(request);
                break;
        }
    }


    @Override
    protected void onResponse(Request request, JSONObject jsonData, Response response) {
        int id = request.getActionId();
        // The dispatch keys on the request's action id, not on anything in the reply, so each
        // parser assumes the JSON shape of its own endpoint.
        switch (id) {
            case 60001:
                parseTemplateList(jsonData, response);
                break;
            case 60004:
                parseTrackPage(jsonData, response);
                break;
            case 60002:
                // Service forms (60002) and order detail (60005) share one path: the "data" array
                // goes straight to AttrValueParser.parseAttrs, with no result-code check in this
                // class.
                response.setResultData(AttrValueParser.parseAttrs(jsonData.optJSONArray("data")));
                break;
            case 60008:
                parseBespeakOptions(request, jsonData, response);
                break;
            case 60005:
                response.setResultData(AttrValueParser.parseAttrs(jsonData.optJSONArray("data")));
                break;
            case 60007:
                parseActionList(request, jsonData, response);
                break;
            // Order actions (60006) set no result data here; callers learn the outcome only from
            // the response itself. Ids 60003 and 60009 have no case and are likewise left
            // unparsed.
            case 60006:
                break;
            case 60010://费用信息
                parseFeeDetail(jsonData, response);
                break;
            case 60011://订单（业务单）列表
                parseBusOrderList(jsonData, response);
                break;
            case 60012:// 订单基本信息
                parseOrderBaseInfo(jsonData, response);
                break;
            case 60013:// 订单时间轴
                parseTrackTimeline(jsonData, response);
                break;
        }
    }

    /**
     * 0 for the query requests whose url ends with "?", 1 for the others
     */
    @Override
    public int getRequestMethod(int actionId,Object reqData) {
        // 1 is the default for every id, including unknown ones; only the five query ids switch to
        // 0.
        int result = 1;
        switch (actionId) {
            case 60008:
            case 60005:
            case 60010:
            case 60012:
            case 60013:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Builds a BusOrderPage from data.resultList and data.paginator and always sets it as the
     * result once the code is 0 and "data" exists, even when the list is empty.
     */
    private void parseBusOrderList(JSONObject jsonData, Response response) {
        if (response.getResultCode() == 0 && jsonData.has("data")) {
            JSONObject data = jsonData.optJSONObject("data");
            JSONArray array = data.optJSONArray("resultList");
            JSONObject paginator = data.optJSONObject("paginator");

            BusOrderPage busOrderPage = new BusOrderPage();
            PageInfo pageInfo = new PageInfo();
            // Paging values are kept as strings; optString gives "" for a missing key, so a reply
            // with no totalCount yields totalCount "" rather than 0.
            pageInfo.pageLength = paginator.optString("pageLength");
            pageInfo.pageNo = paginator.optString("pageNo");
            pageInfo.totalCount = paginator.optString("totalCount");
            busOrderPage.pageInfo = pageInfo;//paginators

            // A null or empty resultList still produces a page object, with paging info and an
            // empty orders list.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    BusOrderInfo info = new BusOrderInfo();
                    info.busOrderId = obj.optString("busOrderId", "");// 订单（业务单）id
                    info.crtTime = obj.optString("crtTime", "");// 订单（业务单）创建时间
                    info.serviceId = obj.optString("serviceId", "");
                    info.serviceName = obj.optString( "serviceName", "");
                    info.status = obj.optString("status", "");// 订单（业务单）状态码
                    info.statusName = obj.optString("statusName", "");//订单（业务单）状态名称
                    info.userName = obj.optString("userName", "");

                    busOrderPage.orders.add(info);
                }
            }
            // The page is set even with zero orders, so callers can tell "no orders" apart from a
            // failed call, which sets nothing.
            response.setResultData(busOrderPage);
        }
    }

    /**
     * Maps each entry of the "data" array to a ServiceGridItem with its nested business types.
     * Unlike the page parsers, an empty array sets no result at all.
     */
    private void parseTemplateList(JSONObject jsonData, Response response) {
        if (response.getResultCode() == 0 && jsonData.has("data")) {
            JSONArray list_json = jsonData.optJSONArray("data");
            if (list_json != null && list_json.length() > 0) {
                ArrayList<ServiceGridItem> arrayList = new ArrayList<ServiceGridItem>();
                for (int i = 0; i < list_json.length(); i++) {
                    JSONObject obj = list_json.optJSONObject(i);
                    ServiceGridItem gridItem = new ServiceGridItem();
                    gridItem.aliasIcon = obj.optString("aliasIcon");
                    gridItem.aliasName = obj.optString("aliasName");
                    gridItem.isBespeak = obj.optString("isBespeak");
                    gridItem.templateDifId = obj.optString("templateDifId");
                    gridItem.templateId = obj.optString( "templateId");
                    gridItem.templateInstId = obj.optString("templateInstId");
                    gridItem.templateName = obj.optString("templateName");
                    gridItem.categoryId = obj.optString("categoryId");
                    gridItem.state = obj.optString("state");

                    // 业务类型-收集
                    JSONArray busiTypeArray =  obj.optJSONArray("busiType");
                    // A template with no busiType array keeps whatever busiTypes list the
                    // ServiceGridItem starts with; nothing is added.
                    if (busiTypeArray != null && busiTypeArray.length() > 0) {
                        for (int j = 0; j < busiTypeArray.length(); j++) {
                            JSONObject busiTypeJson = busiTypeArray.optJSONObject(j);
                            BusiType busiType = new BusiType();
                            busiType.busiTypeId = busiTypeJson.optString("busiTypeId");//(String,业务类型ID)
                            busiType.busiName = busiTypeJson.optString("busiName");//(String,业务类型名称)
                            busiType.busiCode = busiTypeJson.optString("busiCode");//(String,业务类型编码)
                            gridItem.busiTypes.add(busiType);
                        }
                    }

                    arrayList.add(gridItem);
                }
                // The list is set only when at least one template was read, so an empty reply
                // leaves the result data unset.
                response.setResultData(arrayList);
            }
        }
    }

    /**
     * Same page layout as parseBusOrderList, but each resultList entry becomes an
     * AppointmentRecord in a TrackPage; used for the appointment history list (60004).
     */
    private void parseTrackPage(JSONObject jsonData, Response response) {
        if (response.getResultCode() == 0 && jsonData.has("data")) {
            JSONObject data = jsonData.optJSONObject("data");
            JSONArray array = data.optJSONArray("resultList");
            JSONObject paginator = data.optJSONObject("paginator");

            TrackPage trackPage = new TrackPage();
            PageInfo pageInfo = new PageInfo();
            pageInfo.pageLength = paginator.optString("pageLength");
            pageInfo.pageNo = paginator.optString("pageNo");
            pageInfo.totalCount = paginator.optString("totalCount");
            trackPage.pageInfo = pageInfo;//paginators

            // Every field is copied as a string with optString, so missing keys become "", never
            // null.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    AppointmentRecord record = new AppointmentRecord();
                    record.busiTypeName = obj.optString("busiTypeName");
                    record.categoryId = obj.optString("categoryId");
                    record.chanel = obj.optString("chanel");
                    record.contactName = obj.optString("contactName");
                    record.createTime = obj.optString("createTime");
                    record.evalue = obj.optString("evalue");
                    record.houseInfo = obj.optString("houseInfo");
                    record.organId = obj.optString("organId");
                    record.organName = obj.optString("organName");
                    record.remark = obj.optString("remark");
                    record.resultCode = obj.optString("resultCode");
                    record.serviceOrderId = obj.optString("serviceOrderId");
                    record.templateInstName = obj.optString("templateInstName");
                    record.templateName = obj.optString("templateName");
                    record.trackId = obj.optString("trackId");
                    record.resultName = obj.optString("resultName");

                    trackPage.records.add(record);
                }
            }
            response.setResultData(trackPage);
        }
    }

    /**
     * Reads the "data" array into BespeakOption name/value pairs with a start and end value. An
     * empty or missing array sets no result.
     */
    private void parseBespeakOptions(Request request, JSONObject jsonData, Response response){
        if(response.getResultCode() == 0){
            JSONArray parse_array = jsonData.optJSONArray("data");
            if(parse_array != null && parse_array.length() >0){
                ArrayList<BespeakOption> bespeakOptionList = new ArrayList<BespeakOption>();
                for(int i =0 ; i< parse_array.length(); i++){
                    JSONObject optJSONObject = parse_array.optJSONObject(i);
                    BespeakOption bespeakOption = new BespeakOption();
                    // Name and value fall back to "", and bespeakStart/bespeakEnd fall back to 0L,
                    // so a zero start means the key was absent or zero.
                    bespeakOption.name = optJSONObject.optString("name", "");
                    bespeakOption.value = optJSONObject.optString("value", "");
                    bespeakOption.bespeakStart = optJSONObject.optLong("bespeakStart", 0L);
                    bespeakOption.bespeakEnd = optJSONObject.optLong("bespeakEnd", 0L);
                    bespeakOptionList.add(bespeakOption);
                }
                response.setResultData(bespeakOptionList);
            }
        }
    }

    /**
     * parse Action List
     */
    private void parseActionList(Request request, JSONObject jsonData, Response response){
        // The reply nests the list under data.actionList, with a single trackId beside it at the
        // data level.
        if(response.getResultCode() == 0){
            JSONObject jsonObject = jsonData.optJSONObject("data");
            JSONArray parse_array = jsonObject.optJSONArray("actionList");
            // The one data-level trackId is read once and copied into every action below, so all
            // actions returned share the same trackId.
            String trackId = jsonObject.optString("trackId");
            if(parse_array != null && parse_array.length() >0){
                ArrayList<WarpOrderActionFromInfoV2> afiList = new ArrayList<WarpOrderActionFromInfoV2>();
                for(int i =0 ; i< parse_array.length(); i++){
                    JSONObject optJSONObject = parse_array.optJSONObject(i);
                    WarpOrderActionFromInfoV2 afi = new WarpOrderActionFromInfoV2();
                    afi.actionCode = optJSONObject.optString("actionCode");
                    afi.actionName = optJSONObject.optString("actionName");
                    // formList is kept as its raw string form, not parsed into objects; whatever
                    // consumes an action must parse it.
                    afi.formList = optJSONObject.optString("formList");
                    afi.trackId = trackId;
                    afiList.add(afi);
                }
                response.setResultData(afiList);
            }
        }
    }

    /**
     * 解析费用信息
     */
    private void parseFeeDetail(JSONObject jsonData, Response response) {
        // Builds a FeeDetail from "data", flattening two nested groups into flat lists: materiels
        // holds catalogs that each contain a goodsList, and payServices holds catalogs that each
        // contain a serviceList.
        if (response.getResultCode() == 0) {
            JSONObject dataObj = jsonData.optJSONObject("data");
            FeeDetail feeDetail = new FeeDetail();
            // The two fee strings default to "0" when absent; totalFee below is a long and
            // defaults to 0.
            feeDetail.preferentialFee = dataObj.optString("preferentialFee", "0");
            feeDetail.receivableFee = dataObj.optString("receivableFee", "0");
            feeDetail.totalFee = dataObj.optLong("totalFee");

            JSONArray materiels = dataObj.optJSONArray("materiels"); // 服务材料
            JSONArray payServices = dataObj.optJSONArray("payServices");

            if (materiels != null && materiels.length() > 0) {
                for (int i = 0; i < materiels.length(); i++) {
                    JSONObject obj = materiels.optJSONObject(i);
                    // Each goods entry becomes one MaterialItem. A catalog with no goods adds
                    // nothing, and its catalogName is not recorded anywhere.
                    JSONArray goodsList = obj.optJSONArray("goodsList");
                    if (goodsList != null && goodsList.length() > 0) {
                        for (int j = 0; j < goodsList.length(); j++) {
                            JSONObject goodsObj = goodsList.optJSONObject(j);
                            MaterialItem materialItem = new MaterialItem();
                            // catalogName and type come from the enclosing catalog object, so
                            // every item of one catalog repeats the same two values.
                            materialItem.catalogName = obj.optString("catalogName", "");
                            materialItem.type = obj.optInt("type");
                            materialItem.goodsBrand = goodsObj.optString("goodsBrand", "");
                            materialItem.goodsModel = goodsObj.optString("goodsModel", "");
                            materialItem.goodsName = goodsObj.optString("goodsName", "");
                            materialItem.price = goodsObj.optLong("price");
                            // useCount is read as a double and narrowed to float, so fractional
                            // quantities such as 1.5 are kept; a missing key gives 0.
                            if (goodsObj.has("useCount")) {
                                materialItem.useCount = (float) goodsObj.optDouble("useCount", 0 );
                            } else {
                                materialItem.useCount = 0.0f;
                            }
                            materialItem.unit = goodsObj.optString("unit", "");
                            materialItem.verificationType = goodsObj.optString("verificationType", "");
                            // Items whose verificationType is "1" get a total of 0 no matter their
                            // price or count.
                            if(!"1".equals(materialItem.verificationType)){
                                // The total is price times count divided by 100. For example,
                                // price 1500 and useCount 2 give 3000 / 100f = 30.0; if either
                                // factor is 0, the total is 0.
                                materialItem.totalPrice = materialItem.price*materialItem.useCount==0 ? 0 : (materialItem.price*materialItem.useCount)/100f;//总价
                            }else{
                                materialItem.totalPrice = 0;
                            }

                            feeDetail.materials.add(materialItem);
                        }
                    }
                }
            }

            // Same flattening for paid services: catalog-level name and type, and one OrderDetail
            // per serviceList entry.
            if (payServices != null && payServices.length() > 0) {
                for (int i = 0; i < payServices.length(); i++) {
                    JSONObject obj = payServices.optJSONObject(i);
                    JSONArray serviceList = obj.optJSONArray("serviceList");
                    if (serviceList != null && serviceList.length() > 0) {
                        for (int j = 0; j < serviceList.length(); j++) {
                            JSONObject serviceObj = serviceList.optJSONObject(j);
                            OrderDetail serviceItem = new OrderDetail();
                            // As with materials, catalogName and type come from the outer catalog,
                            // not from the service entry.
                            serviceItem.catalogName = obj.optString("catalogName", "");
                            serviceItem.type = obj.optInt("type");
                            serviceItem.serviceName = serviceObj.optString("serviceName");
                            serviceItem.price = serviceObj.optLong("price");
                            serviceItem.unit = serviceObj.optString("unit", "");
                            if (serviceObj.has("useCount")) {
                                serviceItem.useCount = (float) serviceObj.optDouble("useCount", 0 );
                            } else {
                                serviceItem.useCount = 0.0f;
                            }
                            serviceItem.model = serviceObj.optString("model", "");
                            // Same total rule as materials but with no verificationType exception;
                            // price 800 and useCount 0.5 give 400 / 100f = 4.0.
                            serviceItem.totalPrice = serviceItem.price*serviceItem.useCount==0 ? 0 : (serviceItem.price*serviceItem.useCount)/100f;//总价
                            feeDetail.services.add(serviceItem);
                        }
                    }
                }
            }
            // Set whenever the code is 0, even when both groups are empty. A missing "data" object
            // makes the dataObj reads above throw, since there is no try block here.
            response.setResultData(feeDetail);
        }
    }

    /**
     * 订单详情 时间轴
     */
    private void parseTrackTimeline(JSONObject jsonObject, Response response) {

        // Turns the "data" array of order steps into one flat list of OrderFlowNode rows: each
        // step row is followed by its task rows. Any exception in the block, such as a non-numeric
        // time, is printed and leaves no result data set.
        if (response.getResultCode() == 0 && jsonObject.has("data")) {
            try {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {

                    // SimpleDateFormat uses the device's default time zone and locale, so these
                    // texts show local month-day and 24-hour hour:minute.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                    /**
                     * 数据解析
                     */
                    ArrayList<OrderStep> modelsArray = new ArrayList<OrderStep>();

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // OrderStep.parse builds each step from its JSON object; the filter
                            // below then decides whether the step is kept.
                            OrderStep track = OrderStep.parse(array.optJSONObject(i));

                            if(track != null ){

                                // A step with code NODE_DS_RECALL is dropped only when its status
                                // is "2"; every other step is kept whatever its status.
                                if("NODE_DS_RECALL".equals(track.code)){
                                    if(!("2".equals(track.status))){
                                        modelsArray.add(track);
                                    }
                                }else{
                                    modelsArray.add(track);
                                }
                            }else{
                                modelsArray.add(track);
                            }

                        }
                    }

                    ArrayList<OrderFlowNode> data = new ArrayList<OrderFlowNode>();

                    // Second pass: every kept step becomes a "track" row, and its tasks follow
                    // directly after it as "task" rows, in the same order.
                    for (int j = 0; j < modelsArray.size(); j++) {
                        OrderStep track = modelsArray.get(j);

                        OrderFlowNode node = new OrderFlowNode();
                        // The type string tells track rows from task rows in the flat list that is
                        // returned.
                        node.type = "track";
                        node.code = track.code;
                        node.name = track.name;
                        node.time = track.time;
                        // Step and task times are parsed with Long.valueOf as epoch milliseconds,
                        // so a non-numeric time throws and ends up in the catch below.
                        node.dateText = dateFormat.format(new Date(Long.valueOf(track.time)));
                        node.timeText = timeFormat.format(new Date(Long.valueOf(track.time)));
                        node.step = track;

                        data.add(node);
                        // lineType marks how each row ends. In a step's task run, every task gets
                        // 0 except the last, which gets 1. A step with no tasks gets 1 itself, and
                        // a step with tasks keeps its default.
                        if (track.tasks.size() > 0) {
                            for (int i = 0; i < track.tasks.size(); i++) {
                                OrderFlowNode fNode = new OrderFlowNode();
                                fNode.type = "task";
                                fNode.code = track.tasks.get(i).code;
                                fNode.name = track.tasks.get(i).name;
                                fNode.time = track.tasks.get(i).time;
                                fNode.dateText = dateFormat.format(new Date(Long.valueOf(track.tasks.get(i).time)));
                                fNode.timeText = timeFormat.format(new Date(Long.valueOf(track.tasks.get(i).time)));
                                // Only the detail object matching the task code is copied:
                                // supervision, forward, hang, comment or urgent. Other codes carry
                                // no extra info.
                                if("ACTION_SUP".equals(track.tasks.get(i).code)){  //督办
                                    fNode.supInfo = track.tasks.get(i).supInfo;
                                }else if("ACTION_FORWARD".equals(track.tasks.get(i).code)){  //转发
                                    fNode.forwardInfo = track.tasks.get(i).forwardInfo;
                                }else if("ACTION_HANG".equals(track.tasks.get(i).code)){  //挂单
                                    fNode.hangInfo = track.tasks.get(i).hangInfo;
                                }else if("ACTION_COMMENT".equals(track.tasks.get(i).code)){
                                    fNode.commentInfo = track.tasks.get(i).commentInfo;
                                }else if ("ACTION_URGENT".equals(track.tasks.get(i).code)) {
                                    fNode.urgentInfo = track.tasks.get(i).urgentInfo;
                                }
                                // Example: a step with three tasks gives lineTypes 0, 0, 1 to its
                                // task rows, so the 1 marks the end of that step's group.
                                if (i == track.tasks.size() - 1) {
                                    fNode.lineType = 1;
                                } else {
                                    fNode.lineType = 0;
                                }
                                data.add(fNode);
                            }
                        } else {
                            // A step without tasks closes its own group, so it takes the 1 here.
                            node.lineType = 1;
                        }
                    }
                    // The very last row is forced back to 0 whatever was set above. With steps A
                    // (two tasks) and B (no tasks), rows A, a1=0, a2=1, B=1 become B=0. This call
                    // throws if no rows were built.
                    data.get(data.size() - 1).lineType = 0;
                    response.setResultData(data);
                }
            } catch (Exception e) {
                // The exception is only printed; the response stays without result data and the
                // caller gets no error signal from this method.
                e.printStackTrace();
            }
        }
    }

    private void parseOrderBaseInfo(JSONObject jsonObject, Response response) {

        // Copies the order header from the "data" object into an OrderBaseInfoV2; failures are
        // printed and leave no result set.
        if (response.getResultCode() == 0 && jsonObject.has("data")) {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                OrderBaseInfoV2 order = new OrderBaseInfoV2();

                order.serviceOrderId = data.optString("serviceOrderId");
                order.organId = data.optString("organId");
                // categoryId, urgentLevel and transportTypeId are read with optInt, so a missing
                // or non-numeric value becomes 0.
                order.categoryId = data.optInt("categoryId");
                order.templateType = data.optString("templateType");
                order.busiTypeCode = data.optString("busiTypeCode");
                order.trackId = data.optString("trackId");
                order.resultCodeName = data.optString("resultCodeName");
                order.busiTypeName = data.optString("busiTypeName");
                order.urgentLevel = data.optInt("urgentLevel");
                // The reply keys here are all lowercase, "supflag" and "suptype", unlike the
                // camel-case model fields they fill.
                order.supFlag = data.optInt("supflag");
                order.supType = data.optString("suptype");
                order.houseInfo = data.optString("houseInfo");
                order.organName = data.optString("organName");
                order.transportTypeId = data.optInt("transportTypeId");
                order.contactName = data.optString("contactName");
                order.contactTel = data.optString("contactTel");
                order.resultCode = data.optString("resultCode");
                order.templateInstName = data.optString("templateInstName");
                // createDate is read as a long, 0 when absent, and turned into display text by
                // DateUtils.formatDateTimeMinute before it is stored.
                order.createTime = DateUtils.formatDateTimeMinute(data.optLong("createDate"));
                response.setResultData(order);
            } catch (Exception e) {
                // Only printed, as in parseTrackTimeline; the order stays unset on failure.
                e.printStackTrace();
            }
        }
    }


}
