/*
 * Turns JSON that describes template attribute instances into a sorted list of TemplateData, each
 * holding a typed current value and the widget's option or config data. parseAttrs reads each
 * attribute's fields through an AttrKeyProvider and may swap its default value for a saved one
 * from a second array. It then calls parseValue, which picks a JsonValue subtype from the widget
 * label, and parseSavedValue, which turns the init data string into option lists or config
 * objects. parseSavedValue must run after parseValue because it reads td.value to mark selections
 * and may fill in labels or replace td.value with defaults. toJsonArray goes the other way,
 * writing id and value pairs back to JSON, and most parse errors are printed and produce null
 * rather than being thrown.
 */
package com.jallatro.template.parse;

import android.text.TextUtils;

import cn.raltero.framework.util.FileTypeUtil;

import com.jallatro.template.model.AttrPair;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.attrkey.AttrKeyNames;
import com.jallatro.template.model.attrkey.AttrKeyProvider;
import com.jallatro.template.model.init.AccessConfig;
import com.jallatro.template.model.init.AttrBundle;
import com.jallatro.template.model.init.AttrGroup;
import com.jallatro.template.model.init.AttrItem;
import com.jallatro.template.model.init.AttrValueInfo;
import com.jallatro.template.model.init.InitDataP;
import com.jallatro.template.model.init.InitDataQ;
import com.jallatro.template.model.init.InitDataR;
import com.jallatro.template.model.init.InspectDetail;
import com.jallatro.template.model.init.ItemCodeInfo;
import com.jallatro.template.model.init.LocationItem;
import com.jallatro.template.model.init.NameList;
import com.jallatro.template.model.init.RecordDetail;
import com.jallatro.template.model.init.SelectOption;
import com.jallatro.template.model.init.ServiceBundle;
import com.jallatro.template.model.init.ServiceRef;
import com.jallatro.template.model.launch.ActivityLauncher;
import com.jallatro.template.model.other.FileInfo;
import com.jallatro.template.model.other.MaterielItem;
import com.jallatro.template.model.other.MaterielItemV2;
import com.jallatro.template.model.other.ServicePayRecord;
import com.jallatro.template.model.other.ServiceItemV2;
import com.jallatro.template.model.score.ReviewUserScoreItem;
import com.jallatro.template.model.score.ScoreItem;
import com.jallatro.template.model.score.UserScoreItem;
import com.jallatro.template.model.value.AttrValueM;
import com.jallatro.template.model.value.EvaluateValue;
import com.jallatro.template.model.value.FileListValue;
import com.jallatro.template.model.value.IdValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.OptionValue;
import com.jallatro.template.model.value.PartsValue;
import com.jallatro.template.model.value.ResourceTimeValue;
import com.jallatro.template.model.value.ResultValue;
import com.jallatro.template.model.value.ServicePartsValue;
import com.jallatro.template.model.value.SpotDetailListValue;
import com.jallatro.template.model.value.StringListValue;
import com.jallatro.template.model.value.TextValue;
import com.jallatro.template.model.value.UserScoreListValue;
import com.jallatro.template.model.value.UserScoreValue;
import com.jallatro.template.model.value.UserValue;
import com.jallatro.template.model.value.UserValueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract holder of static parsing helpers that implements ActivityLauncher; every member shown
 * here is static, so parsing needs no instance.
 */
public abstract class AttrValueParser implements ActivityLauncher {

    /**
     * Returns null when attrInstArray is null or empty, otherwise a sorted list built from
     * attrInstArray, where jsonArray holds saved attrInstId and value pairs that may override
     * defaults. isSave clears every required flag, and filterDefault drops editable optional
     * attributes whose value parses to null.
     */
    public static ArrayList<TemplateData> parseAttrs(JSONArray attrInstArray, JSONArray jsonArray, AttrKeyProvider helper,boolean isSave,boolean filterDefault) {
        ArrayList<TemplateData> list = null;

        if (attrInstArray != null && attrInstArray.length() > 0) {
            // A null helper falls back to AttrKeyNames, the same provider the shorter overloads
            // pass in.
            if (helper == null) {
                helper = new AttrKeyNames();
            }
            JSONObject attrJo = null;
            ArrayList<AttrPair> attrInstList = null;
            // Builds the saved-value lookup first, before the attribute loop reads it; non-object
            // entries are skipped, and missing keys become empty strings through optString.
            if (jsonArray != null && jsonArray.length() > 0) {
                attrInstList = new ArrayList<AttrPair>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    attrJo = jsonArray.optJSONObject(i);
                    if (attrJo != null) {
                        AttrPair attrPair = new AttrPair();
                        attrPair.attrInstId = attrJo.optString(helper.attrInstId());
                        attrPair.value = attrJo.optString(helper.attrValue());
                        attrInstList.add(attrPair);
                    }
                }
            }
            list = new ArrayList<TemplateData>();
            JSONObject jo = null;
            int length = attrInstArray.length();
            AttrPair attrPair = null;
            boolean sameId = false;
            TemplateData td = null;
            for (int i = 0; i < length; i++) {
                jo = attrInstArray.optJSONObject(i);
                if (jo != null) {
                    td = new TemplateData();
                    // The widget type is the label that drives both parseValue and
                    // parseSavedValue; an attribute with an empty widget type is skipped entirely,
                    // so neither its value nor its init data is parsed.
                    td.label = jo.optString(helper.widgetType());
                    if (TextUtils.isEmpty(td.label))
                        continue;
                    // title holds the attribute instance id, and this is the key that saved pairs
                    // are matched against below.
                    td.title = jo.optString(helper.attrInstId());
                    td.subOrder = jo.optInt(helper.seq());
                    td.order = jo.optInt(helper.disGroupId());
                    td.code = jo.optString(helper.attrCode());
                    td.type = jo.optInt(helper.attrValueType());
                    td.remark = jo.optString(helper.title());
                    td.hint = jo.optString(helper.markedWords());
                    td.extra = jo.optString(helper.expressCode());
                    td.maxLength = jo.optInt(helper.contentLengthLimit());
                    td.editable = jo.optInt(helper.writable()) != 0;
                    // When isSave is true every attribute becomes non-required, which also means
                    // the saved-value lookup below never applies, because that lookup needs
                    // td.required.
                    td.required = !isSave&&jo.optInt(helper.required()) != 0;
                    td.hidden = jo.optInt(helper.readable()) != 0;
                    // Reset on each attribute so that a match found for an earlier attribute does
                    // not carry over; attrPair is not reset, but it is only read when sameId is
                    // true.
                    sameId = false;
                    // a saved value only replaces the default for editable, required attributes
                    if (attrInstList != null&& attrInstList.size() > 0&&td.editable&&td.required) {
                        // Linear scan over all saved pairs; the first pair whose id equals the
                        // attribute id wins, so any later duplicate with the same id is ignored.
                        for (AttrPair pair : attrInstList) {
                            if (pair.attrInstId.equals(td.title)) {
                                sameId = true;
                                attrPair = pair;
                                break;
                            }
                        }
                    }

                    // For example, if attribute "A1" has default "x", a saved pair {A1, "y"}
                    // exists, and the attribute is editable and required, the value is parsed from
                    // "y"; in every other case the attribute's own default is parsed.
                    if (sameId) {
                        td.value = parseValue(td.label, attrPair.value);
                    } else {
                        td.value = parseValue(td.label, jo.optString(helper.attrValue()));
                    }
                    // An editable optional attribute whose value came out null is dropped. This
                    // covers an empty raw value, an unknown label, or unparseable JSON. A required
                    // or read-only attribute with a null value is still kept.
                    if (filterDefault && td.editable&&!td.required&& td.value==null)
                        continue;
                    // Runs after td.value is set because parseSavedValue reads td.value to mark
                    // selections and may replace it; its result goes into td.items.
                    td.items = parseSavedValue(jo.optString(helper.initData()), td);
                    list.add(td);
                }
            }

            // Sorts by TemplateData's natural ordering; the group and sequence fields it can use
            // (order and subOrder) are filled above.
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Same as the full form but with the default AttrKeyNames key provider.
     */
    public static ArrayList<TemplateData> parseAttrs(JSONArray attrInstArray, JSONArray jsonArray,boolean isSave,boolean filterDefault) {
        return parseAttrs(attrInstArray,jsonArray,new AttrKeyNames(),isSave,filterDefault);
    }

    /**
     * Defaults filterDefault to true, so editable optional attributes without a value are dropped.
     */
    public static ArrayList<TemplateData> parseAttrs(JSONArray attrInstArray, JSONArray jsonArray, boolean isSave) {
        return parseAttrs(attrInstArray,jsonArray,isSave,true);
    }

    /**
     * Treats the input as not a save, so required flags and saved-value overrides stay active.
     */
    public static ArrayList<TemplateData> parseAttrs(JSONArray attrInstArray, JSONArray jsonArray) {
        return parseAttrs(attrInstArray, jsonArray, false);
    }

    /**
     * Without a saved-value array every attribute keeps its own default value.
     */
    public static ArrayList<TemplateData> parseAttrs(JSONArray attrInstArray) {
        return parseAttrs(attrInstArray, null);
    }

    /**
     * Converts a raw attribute value into the JsonValue subtype chosen by the widget label. It
     * returns null for an empty value or an unmatched label. Most JSON branches also return null
     * for unparseable JSON or an empty object or array.
     */
    public static JsonValue parseValue(String label, String value) {
        if (TextUtils.isEmpty(value))
            return null;

        JsonValue jsonValue = null;
        // Text-like widgets keep the raw string unchanged; for radio, enum, evaluate,
        // community_area, leave_application and switch_busi_type the string is an option id whose
        // display label parseSavedValue fills in later.
        if ("label".equals(label) || "statustext".equals(label) || "text".equals(label) || "textarea".equals(label)
                || "date".equals(label) || "datetime".equals(label) || "datetime_nosecond".equals(label)
                || "radio".equals(label) || "enum".equals(label) || "evaluate".equals(label)
                || "protocol".equals(label)||"record".equals(label)
                || "scan".equals(label) || "quick_reply".equals(label)
				|| "bad_reply".equals(label)||"signature".equals(label) || "equipment".equals(label) || "leave_application".equals(label)
                || "remind_time_minute".equals(label) || "questionnaire".equals(label)
				|| "community_area".equals(label) || "switch_busi_type".equals(label)
				|| "phone".equals(label) || "access".equals(label)
				|| "color_label".equals(label)) {
            jsonValue = new TextValue(value);
        } else if ("fee".equals(label)) {
            try {
                // For example "1250" becomes 12.5 and is stored as "12.5"; a non-numeric value
                // throws, is caught, and leaves the result null.
                double d = Double.parseDouble(value);
                // fee is stored in cents
                jsonValue = new TextValue(Double.toString(d / 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("community_location".equals(label)||"problem_class".equals(label)||"radiohouse".equals(label)) {
            // These widgets store a single {id, value} object; an empty object "{}" yields null
            // rather than an empty IdValue.
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    IdValue id = new IdValue();
                    id.id = jo.optString("id");
                    id.value = jo.optString("value");
                    jsonValue = id;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("handler_radio".equals(label)) {
            // A single selected user with id, display value and userType; "{}" yields null.
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    UserValue userValue = new UserValue();
                    userValue.id = jo.optString("id");
                    userValue.value = jo.optString("value");
                    userValue.userType = jo.optString("userType");
                    jsonValue = userValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("checkbox".equals(label)||"photo".equals(label)||"camera".equals(label)||"album".equals(label)) {
            // A JSON array of strings, read with optString so numeric elements become their string
            // form; "[]" yields null.
            try {
                JSONArray arrayJa = new JSONArray(value);
                if (arrayJa.length() > 0) {
                    StringListValue listValue = new StringListValue();
                    listValue.items = new ArrayList<String>();
                    for(int i=0;i<arrayJa.length();i++)
                        listValue.items.add(arrayJa.optString(i));

                    jsonValue = listValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("handler_checkbox".equals(label)) {
            // Elements that are not objects are skipped, so an array holding only such elements
            // still yields a UserValueList, with an empty items list.
            try {
                JSONArray arrayJa = new JSONArray(value);
                if (arrayJa.length() > 0) {
                    UserValueList listValue = new UserValueList();
                    listValue.items = new ArrayList<UserValue>();
                    JSONObject jo = null;
                    for(int i=0;i<arrayJa.length();i++)
                    {
                        jo = arrayJa.optJSONObject(i);
                        if(jo!=null)
                        {
                            UserValue userValue = new UserValue();
                            userValue.id = jo.optString("id");
                            userValue.value = jo.optString("value");
                            userValue.userType = jo.optString("userType");

                            listValue.items.add(userValue);
                        }
                    }

                    jsonValue = listValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("evaluate_reply".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    EvaluateValue er = new EvaluateValue();
                    er.evaluate = jo.optString("evaluate");
                    er.message = jo.optString("message");
                    jsonValue = er;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("homeservices".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    ServicePartsValue pv = null;
                    JSONArray ja = jo.optJSONArray("serviceItem");
                    if (ja != null && ja.length() > 0) {
                        pv = new ServicePartsValue();
                        pv.serviceItems = new ArrayList<ServicePayRecord>();
                        JSONObject tempJo = null;
                        ServicePayRecord item = null;
                        for (int i = 0; i < ja.length(); i++) {
                            tempJo = ja.optJSONObject(i);
                            if (tempJo != null) {
                                item = new ServicePayRecord(tempJo);
                                pv.serviceItems.add(item);
                            }
                        }
                    }

                    ja = jo.optJSONArray("partsItem");
                    if (ja != null && ja.length() > 0) {
                        if (pv == null)
                            pv = new ServicePartsValue();
                        pv.partsItems = new ArrayList<MaterielItem>();
                        JSONObject tempJo = null;
                        MaterielItem item = null;
                        for (int i = 0; i < ja.length(); i++) {
                            tempJo = ja.optJSONObject(i);
                            if (tempJo != null) {
                                item = new MaterielItem(tempJo);
                                pv.partsItems.add(item);
                            }
                        }
                    }

                    // totalFee is read only once one of the two lists exists, because pv is null
                    // otherwise.
                    if (pv != null)
                        pv.totalFee = jo.optLong("totalFee");

                    jsonValue = pv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("device_control".equals(label) || "patrolInstId".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                ResultValue rv = new ResultValue();
                rv.id = jo.optString("id");
                rv.title = jo.optString("title");
                rv.code = jo.optInt("code");
                rv.message = jo.optString("message");
                jsonValue = rv;
            } catch (JSONException e) {
                // plain form: "title#id"
                ResultValue rv = new ResultValue();
                // Splits on the last "#", so "Pump A#17" gives title "Pump A" and id "17", "a#b#c"
                // gives title "a#b" and id "c", and a string without "#" is used as both id and
                // title.
                int co = value.lastIndexOf("#");
                if (-1 == co) {
                    rv.id = value;
                    rv.title = value;
                } else {
                    rv.title = value.substring(0, co);
                    rv.id = value.substring(co + 1, value.length());
                }

                jsonValue = rv;
            }
        } else if ("resource_radio".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    ResourceTimeValue rtv = new ResourceTimeValue();
                    JSONObject subjo = jo.optJSONObject("resource");
                    if (subjo != null) {
                        rtv.resource = new IdValue();
                        rtv.resource.id = subjo.optString("id");
                        rtv.resource.value = subjo.optString("value");
                    }
                    subjo = jo.optJSONObject("time");
                    if (subjo != null) {
                        rtv.startTime = subjo.optString("startTime");
                        rtv.endTime = subjo.optString("endTime");
                    }
                    jsonValue = rtv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("file".equals(label)) {
            try {
                JSONArray ja = new JSONArray(value);
                if (ja.length() > 0) {
                    FileListValue listValue = new FileListValue();
                    listValue.files = new ArrayList<FileInfo>();
                    JSONObject jo = null;
                    FileInfo fileInfo = null;
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            fileInfo = new FileInfo();
                            fileInfo.fileName = jo.optString("fileName");
                            fileInfo.filePath = jo.optString("filePath");
                            fileInfo.fileSize = jo.optLong("fileSize");
                            fileInfo.fileType = jo.optString("fileType");
                            fileInfo.fileCategory = FileTypeUtil.getFileCategory(fileInfo.fileType);
                            listValue.files.add(fileInfo);
                        }
                    }
                    jsonValue = listValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("radio_checkbox".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    OptionValue ov = new OptionValue();
                    ov.id = jo.optString("id");

                    JSONArray ja = jo.optJSONArray("option");
                    if (ja != null && ja.length() > 0) {
                        ov.selectedOptions = new ArrayList<String>();
                        for (int i = 0; i < ja.length(); i++)
                            ov.selectedOptions.add(ja.optString(i));
                    }
                    jsonValue = ov;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("fitting".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                JSONArray ja = jo.optJSONArray("partsItem");
                if (ja != null && ja.length() > 0) {
                    PartsValue pv = new PartsValue();
                    pv.parts = new ArrayList<MaterielItem>();

                    MaterielItem item = null;
                    JSONObject tempJo = null;
                    for (int i = 0; i < ja.length(); i++) {
                        tempJo = ja.optJSONObject(i);
                        if (tempJo != null) {
                            item = new MaterielItem(tempJo);
                            pv.parts.add(item);
                        }
                    }

                    jsonValue = pv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("paidService".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    AttrValueM m = new AttrValueM();
                    m.paidService = jo.optInt("isPaidService");
                    if (1 == m.paidService) {
                        JSONArray ja = jo.optJSONArray("serviceItem");
                        if (ja != null && ja.length() > 0) {
                            m.serviceItems = new ArrayList<ServiceItemV2>();
                            ServiceItemV2 item = null;
                            JSONObject tempJo = null;
                            for (int i = 0; i < ja.length(); i++) {
                                tempJo = ja.optJSONObject(i);
                                if (tempJo != null) {
                                    item = new ServiceItemV2(tempJo);
                                    m.serviceItems.add(item);
                                }
                            }
                        }

                        ja = jo.optJSONArray("partsItem");
                        if (ja != null && ja.length() > 0) {
                            m.materielItems = new ArrayList<MaterielItemV2>();
                            MaterielItemV2 item = null;
                            JSONObject tempJo = null;
                            for (int i = 0; i < ja.length(); i++) {
                                tempJo = ja.optJSONObject(i);
                                if (tempJo != null) {
                                    item = new MaterielItemV2(tempJo);
                                    m.materielItems.add(item);
                                }
                            }
                        }

                        // extra entries: type 1 is a service, anything else is a part
                        ja = jo.optJSONArray("other");
                        if (ja != null && ja.length() > 0) {
                            JSONObject tempJo = null;
                            int type = 0;
                            String msg = null;
                            long price = 0L;
                            ServiceItemV2 siv = null;
                            MaterielItemV2 miv = null;
                            for (int i = 0; i < ja.length(); i++) {
                                tempJo = ja.optJSONObject(i);
                                if (tempJo != null) {
                                    type = tempJo.optInt("type");
                                    msg = tempJo.optString("msg");
                                    price = tempJo.optLong("price");
                                    // Each extra entry becomes a single item (useCount 1, itemType
                                    // 1) named after its msg with its price, and parts also get
                                    // mode 1. Lists are created lazily, so "other" entries alone
                                    // still produce lists.
                                    if (1 == type) {
                                        siv = new ServiceItemV2();
                                        siv.useCount = 1.0F;
                                        siv.itemType = 1;
                                        siv.serviceName = msg;
                                        siv.price = price;
                                        if (m.serviceItems == null)
                                            m.serviceItems = new ArrayList<ServiceItemV2>();
                                        m.serviceItems.add(siv);
                                    } else {
                                        miv = new MaterielItemV2();
                                        miv.useCount = 1.0F;
                                        miv.itemType = 1;
                                        miv.mode = 1;
                                        miv.goodsName = msg;
                                        miv.price = price;
                                        if (m.materielItems == null)
                                            m.materielItems = new ArrayList<MaterielItemV2>();
                                        m.materielItems.add(miv);
                                    }
                                }
                            }
                        }

                        // totalFee is taken as sent and is not recomputed from the item prices.
                        m.totalFee = jo.optLong("totalFee");
                    }

                    jsonValue = m;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("scoreService".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    UserScoreValue usv = new UserScoreValue();
                    usv.totalScore = jo.optDouble("totalScore");
                    usv.totalItem = jo.optInt("totalItem");
                    JSONArray arrayJa = jo.optJSONArray("userScores");
                    if (arrayJa != null && arrayJa.length() > 0) {
                        usv.userScores = new ArrayList<UserScoreItem>();
                        JSONObject tempJo = null;
                        UserScoreItem item = null;
                        for (int i = 0; i < arrayJa.length(); i++) {
                            tempJo = arrayJa.optJSONObject(i);
                            if (tempJo != null) {
                                item = new UserScoreItem(tempJo);
                                usv.userScores.add(item);
                            }
                        }
                    }

                    jsonValue = usv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("reviewScoreService".equals(label)) {
            try {
                JSONObject jo = new JSONObject(value);
                if (jo.length() > 0) {
                    UserScoreListValue uslv = new UserScoreListValue();
                    uslv.bonusScore = jo.optDouble("totalScore");
                    uslv.rank = jo.optInt("totalItem");
                    JSONArray arrayJa = jo.optJSONArray("userScores");
                    if (arrayJa != null && arrayJa.length() > 0) {
                        uslv.userScores = new ArrayList<ReviewUserScoreItem>();
                        JSONObject tempJo = null;
                        ReviewUserScoreItem item = null;
                        for (int i = 0; i < arrayJa.length(); i++) {
                            tempJo = arrayJa.optJSONObject(i);
                            if (tempJo != null) {
                                item = new ReviewUserScoreItem(tempJo);
                                uslv.userScores.add(item);
                            }
                        }
                    }

                    jsonValue = uslv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("patrolInstList".equals(label)) {
            try {
                JSONArray jaArray = new JSONArray(value);
                if (jaArray != null && jaArray.length() > 0) {
                    SpotDetailListValue sdlv = new SpotDetailListValue();
                    sdlv.spotDetails = new ArrayList<InspectDetail>();
                    JSONObject jo = null;
                    InspectDetail id = null;
                    for (int i = 0; i < jaArray.length(); i++) {
                        jo = jaArray.optJSONObject(i);
                        id = new InspectDetail();
                        // A status of 0, or no status at all, means enabled; for example status 1
                        // gives enabled false.
                        id.enabled = jo.optInt("status", 0) == 0;
                        id.spotDetailId = jo.optString("spotDetailId");
                        id.remark = jo.optString("message");
                        sdlv.spotDetails.add(id);
                    }
                    jsonValue = sdlv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Null when no branch matched the label or the matching branch produced nothing.
        return jsonValue;
    }

    /**
     * Parses an attribute's init data (its option definitions or config), not its value, into an
     * object whose type depends on td.label. Several branches compare against td.value to mark
     * selections or write display labels into it, and the radio, checkbox and protocol branches
     * may replace td.value outright. Returns null for empty data, an unmatched label, or a parse
     * failure.
     */
    public static Object parseSavedValue(String data, TemplateData td) {
        if (TextUtils.isEmpty(data))
            return null;

        Object tempValue = null;
        // Whether a saved value exists is decided once before the loop; an empty TextValue counts
        // as no saved value, so defaults apply.
        if ("radio".equals(td.label) || "enum".equals(td.label) || "evaluate".equals(td.label)) {
            JsonValue jv = td.value;
            TextValue tv = null;
            if (jv != null && jv instanceof TextValue && !TextUtils.isEmpty(((TextValue) jv).value))
                tv = (TextValue) jv;
            boolean saved = tv != null;
            try {
                JSONArray array = new JSONArray(data);
                if (array.length() > 0) {
                    JSONObject jo = null;
                    ArrayList<AttrItem> items = new ArrayList<AttrItem>();
                    AttrItem ai = null;
                    for (int i = 0; i < array.length(); i++) {
                        jo = array.optJSONObject(i);
                        if (jo != null) {
                            ai = new AttrItem();
                            ai.id = jo.optString("id");
                            ai.value = jo.optString("value");
                            // For example, saved value "2" with options [{id "1", value "Low"},
                            // {id "2", value "High"}] selects the second option and sets the saved
                            // TextValue's label to "High".
                            if (saved) {
                                if (ai.id.equals(tv.value)) {
                                    ai.selected = true;
                                    tv.label = ai.value;
                                } else
                                    ai.selected = false;
                            } else {
                                // Without a saved value the isDefault flag selects options. Each
                                // default replaces td.value with a new TextValue, so if several
                                // options are defaults all are marked selected but td.value ends
                                // up holding the last one.
                                ai.selected = jo.optInt("isDefault") == 1;
                                if (ai.selected) {
                                    tv = new TextValue();
                                    tv.value = ai.id;
                                    tv.label = ai.value;
                                    td.value = tv;
                                }
                            }
                            items.add(ai);
                        }
                    }

                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("checkbox".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                JsonValue jv = td.value;
                StringListValue slv = null;
                if (jv != null && jv instanceof StringListValue && ((StringListValue) jv).items != null)
                    slv = (StringListValue) jv;
                boolean saved = slv != null && slv.items != null;
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    AttrItem ai = null;
                    ArrayList<AttrItem> items = new ArrayList<AttrItem>();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            ai = new AttrItem();
                            ai.id = jo.optString("id");
                            ai.value = jo.optString("value");
                            // Membership is checked by id in the saved list, so a saved id that
                            // matches no option adds nothing to labels.
                            if (saved) {
                                if (slv.items.contains(ai.id)) {
                                    if (slv.labels == null)
                                        slv.labels = new ArrayList<String>();
                                    slv.labels.add(ai.value);
                                    ai.selected = true;
                                } else
                                    ai.selected = false;
                            } else {
                                // With no saved list, every option flagged isDefault is selected
                                // and a new StringListValue is built from those ids and display
                                // values.
                                ai.selected = jo.optInt("isDefault") == 1;
                                if (ai.selected) {
                                    if (slv == null) {
                                        slv = new StringListValue();
                                        slv.items = new ArrayList<String>();
                                        slv.labels = new ArrayList<String>();
                                    }
                                    slv.items.add(ai.id);
                                    slv.labels.add(ai.value);
                                }
                            }
                            items.add(ai);
                        }
                    }

                    tempValue = items;
                    // td.value is only reassigned when the init array has entries; with no saved
                    // value and no defaults it becomes null.
                    td.value = slv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("handler_radio".equals(td.label) || "handler_checkbox".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                JsonValue jv = td.value;
                UserValue uv = null;
                if (jv != null && jv instanceof UserValue)
                    uv = (UserValue) jv;
                UserValueList uvl = null;
                if (jv != null && jv instanceof UserValueList && ((UserValueList) jv).items != null)
                    uvl = (UserValueList) jv;
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    AttrValueInfo avInfo = null;
                    ArrayList<AttrValueInfo> dataList = new ArrayList<AttrValueInfo>();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            avInfo = new AttrValueInfo();
                            // AttrValueInfo fields are reused for user data here: attrId holds the
                            // user id, attrName the display value, attrCode the userType and
                            // valueType the count.
                            avInfo.attrId = jo.optString("id");
                            avInfo.attrName = jo.optString("value");
                            avInfo.attrCode = jo.optString("userType");
                            avInfo.valueType = jo.optInt("count");
                            if (uv != null) {
                                avInfo.hasValue = avInfo.attrId.equals(uv.id);
                            } else if (uvl != null) {
                                avInfo.hasValue = false;
                                for (UserValue user : uvl.items) {
                                    if (user.id.equals(avInfo.attrId)) {
                                        avInfo.hasValue = true;
                                        break;
                                    }
                                }
                            } else
                                avInfo.hasValue = jo.optInt("isDefault") == 1;
                            dataList.add(avInfo);
                        }
                    }

                    tempValue = dataList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("protocol".equals(td.label)) {
            try {
                JSONObject jo = new JSONObject(data);
                ItemCodeInfo itemCodeInfo = new ItemCodeInfo();
                itemCodeInfo.itemId = jo.optString("url");
                itemCodeInfo.itemName = jo.optString("name");
                itemCodeInfo.itemCode = jo.optString("value");
                JsonValue jv = td.value;
                if (jv != null && jv instanceof TextValue && !TextUtils.isEmpty(((TextValue) jv).value))
                    itemCodeInfo.itemCode = ((TextValue) jv).value;
                else {
                    TextValue tv = new TextValue();
                    tv.value = itemCodeInfo.itemCode;
                    td.value = tv;
                }

                tempValue = itemCodeInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("community_area".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    SelectOption item = null;
                    ArrayList<SelectOption> items = new ArrayList<SelectOption>();
                    JsonValue jv = td.value;
                    TextValue tv = null;
                    if (jv != null && jv instanceof TextValue)
                        tv = (TextValue) jv;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        item = new SelectOption();
                        item.value = jo.optString("areaId");
                        item.label = jo.optString("areaName");
                        if (tv != null) {
                            item.selected = item.value.equals(tv.value);
                            if (item.selected)
                                tv.label = item.label;
                        }

                        items.add(item);
                    }
                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("community_location".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    LocationItem item = null;
                    ArrayList<LocationItem> items = new ArrayList<LocationItem>();
                    JsonValue jv = td.value;
                    IdValue iv = null;
                    if (jv != null && jv instanceof IdValue && !TextUtils.isEmpty(((IdValue) jv).id))
                        iv = (IdValue) jv;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            item = new LocationItem();
                            item.positionId = jo.optString("positionId");
                            item.upPositionId = jo.optString("upPositionId");
                            item.objectId = jo.optString("objectId");
                            item.communityId = jo.optString("communityId");
                            item.positionName = jo.optString("positionName");
                            item.description = jo.optString("description");
                            item.positionType = jo.optInt("positionType");
                            item.subPositionType = jo.optInt("subPositionType");
                            item.selected = iv != null && item.positionId.equals(iv.id);
                            items.add(item);
                        }
                    }
                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("problem_class".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    ServiceRef item = null;
                    ArrayList<ServiceRef> items = new ArrayList<ServiceRef>();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            item = new ServiceRef();
                            item.serviceId = jo.optString("issueCategoryId");
                            item.serviceName = jo.optString("issueCategoryValue");
                            item.serviceRemark = jo.optString("parIssueCategoryId");
                            item.serviceType = jo.optString("seq");
                            item.serviceCode = jo.optString("floor");
                            items.add(item);
                        }
                    }
                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("homeservices".equals(td.label)) {
            try {
                JSONObject jo = new JSONObject(data);
                ServiceBundle sb = new ServiceBundle();
                JSONArray ja = null;
                JsonValue jv = null;
                ServicePartsValue spv = null;
                if (jo.has("serviceItem")) {
                    ja = jo.optJSONArray("serviceItem");
                    if (ja != null && ja.length() > 0) {
                        sb.serviceItems = new ArrayList<ServicePayRecord>();
                        jv = td.value;
                        spv = null;
                        if (jv != null && jv instanceof ServicePartsValue)
                            spv = (ServicePartsValue) jv;
                        boolean saved = spv != null && spv.serviceItems != null && spv.serviceItems.size() > 0;
                        JSONObject tempJo = null;
                        ServicePayRecord item = null;
                        for (int i = 0; i < ja.length(); i++) {
                            tempJo = ja.optJSONObject(i);
                            if (tempJo != null) {
                                item = new ServicePayRecord(tempJo);
                                if (saved) {
                                    item.selected = false;
                                    for (ServicePayRecord spr : spv.serviceItems) {
                                        if (item.servicePayId.equals(spr.servicePayId)) {
                                            item.selected = true;
                                            break;
                                        }
                                    }
                                }

                                sb.serviceItems.add(item);
                            }
                        }
                    }
                }
                if (jo.has("partsItem")) {
                    ja = jo.optJSONArray("partsItem");
                    if (ja != null && ja.length() > 0) {
                        sb.serviceCategories = new ArrayList<MaterielItem>();
                        JSONObject tempJo = null;
                        MaterielItem item = null;
                        for (int i = 0; i < ja.length(); i++) {
                            tempJo = ja.optJSONObject(i);
                            if (tempJo != null) {
                                item = new MaterielItem(tempJo);
                                sb.serviceCategories.add(item);
                            }
                        }
                    }
                }

                tempValue = sb;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("quick_reply".equals(td.label)||"bad_reply".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    NameList nl = new NameList();
                    nl.names = new ArrayList<String>();
                    for(int i=0;i<ja.length();i++)
                        nl.names.add(ja.optString(i));

                    tempValue = nl;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("evaluate_reply".equals(td.label)) {
            try {
                JSONObject jo = new JSONObject(data);
                JSONArray ja = jo.optJSONArray("evaluate");
                JsonValue jv = td.value;
                EvaluateValue ev = null;
                if (jv != null && jv instanceof EvaluateValue && !TextUtils.isEmpty(((EvaluateValue) jv).evaluate))
                    ev = (EvaluateValue) jv;
                AttrBundle bundle = new AttrBundle();
                if (ja != null && ja.length() > 0) {
                    bundle.attrs = new ArrayList<AttrItem>();
                    AttrItem attr = null;
                    JSONObject tempJo = null;
                    for (int i = 0; i < ja.length(); i++) {
                        tempJo = ja.optJSONObject(i);
                        if (tempJo != null) {
                            attr = new AttrItem();
                            attr.id = tempJo.optString("id");
                            attr.value = tempJo.optString("value");
                            if (ev != null) {
                                attr.selected = attr.id.equals(ev.evaluate);
                                if (attr.selected)
                                    ev.note = attr.value;
                            } else
                                attr.selected = tempJo.optInt("isDefault") == 1;
                            bundle.attrs.add(attr);
                        }
                    }
                }
                ja = jo.optJSONArray("message");
                if (ja != null && ja.length() > 0) {
                    bundle.attrIds = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++)
                        bundle.attrIds.add(ja.optString(i));
                }

                tempValue = bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("leave_application".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    RecordDetail item = null;
                    ArrayList<RecordDetail> items = new ArrayList<RecordDetail>();
                    TextValue tv = null;
                    JsonValue jv = td.value;
                    if (jv != null && jv instanceof TextValue && !TextUtils.isEmpty(((TextValue) jv).value))
                        tv = (TextValue) jv;
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            item = new RecordDetail();
                            item.title = jo.optString("leave_id");
                            item.content = jo.optString("leave_start_time");
                            item.address = jo.optString("leave_end_time");
                            item.contact = jo.optString("leave_type_name");
                            item.phone = jo.optString("leave_reason");
                            if (tv != null) {
                                item.checked = item.title.equals(tv.value);
                                if (item.checked)
                                    tv.label = item.contact;
                            }
                            items.add(item);
                        }
                    }

                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("resource_radio".equals(td.label)) {
            tempValue = data;
        } else if ("file".equals(td.label)) {
            try {
                JSONObject jo = new JSONObject(data);
                AccessConfig config = new AccessConfig();
                config.readable = jo.optInt("needCamera") == 1;
                config.writable = jo.optInt("needAlbum") == 1;
                JSONArray ja = jo.optJSONArray("fileType");
                if (ja != null && ja.length() > 0) {
                    config.tags = new ArrayList<String>();
                    for (int i = 0; i < ja.length(); i++)
                        config.tags.add(ja.optString(i));
                }
                tempValue = config;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("radio_checkbox".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    AttrGroup item = null;
                    ArrayList<AttrGroup> items = new ArrayList<AttrGroup>();
                    OptionValue ov = null;
                    JsonValue jv = td.value;
                    if (jv != null && jv instanceof OptionValue && !TextUtils.isEmpty(((OptionValue) jv).id))
                        ov = (OptionValue) jv;

                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            item = new AttrGroup();
                            item.groupCode = jo.optString("id");
                            item.groupName = jo.optString("value");

                            if (ov != null) {
                                // Group selection follows the saved id, and ov.text is
                                // overwritten with the group's display value.
                                item.required = ov.id.equals(item.groupCode);
                                if (item.required)
                                    ov.text = item.groupName;
                            } else
                                item.required = jo.optInt("isDefault") == 1;
                            JSONArray ja2 = jo.optJSONArray("options");
                            if (ja2 != null && ja2.length() > 0) {
                                item.attrs = new ArrayList<AttrItem>();
                                AttrItem subItem = null;
                                JSONObject subJo = null;
                                for (int j = 0; j < ja2.length(); j++) {
                                    subJo = ja2.optJSONObject(j);
                                    if (subJo != null) {
                                        subItem = new AttrItem();
                                        subItem.id = subJo.optString("id");
                                        subItem.value = subJo.optString("value");
                                        // collect display values of the saved sub options of the selected group
                                        if (item.required && ov != null && ov.selectedOptions != null && ov.selectedOptions.size() > 0) {
                                            // Matching keeps the init option order, so saved group
                                            // "g1" with option ids ["b"] and g1 offering a and b
                                            // gives ov.options holding only b's display value; a
                                            // repeated saved id adds that value again.
                                            for (String id : ov.selectedOptions) {
                                                if (subItem.id.equals(id)) {
                                                    if (ov.options == null)
                                                        ov.options = new ArrayList<String>();
                                                    ov.options.add(subItem.value);
                                                }
                                            }
                                        }

                                        item.attrs.add(subItem);
                                    }
                                }
                            }

                            items.add(item);
                        }
                    }

                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("switch_busi_type".equals(td.label)) {
            try {
                JSONArray ja = new JSONArray(data);
                JsonValue jv = td.value;
                TextValue tv = null;
                if (jv != null && jv instanceof TextValue && !TextUtils.isEmpty(((TextValue) jv).value))
                    tv = (TextValue) jv;
                boolean value = tv != null;
                if (ja.length() > 0) {
                    JSONObject jo = null;
                    InitDataP item = null;
                    ArrayList<InitDataP> items = new ArrayList<InitDataP>();
                    for (int i = 0; i < ja.length(); i++) {
                        jo = ja.optJSONObject(i);
                        if (jo != null) {
                            item = new InitDataP();
                            item.busiTypeId = jo.optString("busiTypeId");
                            item.busiTypeName = jo.optString("busiTypeName");
                            item.selected = false;
                            if (value && item.busiTypeId.equals(tv.value)) {
                                tv.label = item.busiTypeName;
                                item.selected = true;
                            }
                            items.add(item);
                        }
                    }
                    tempValue = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("reviewScoreService".equals(td.label)){
            try{
                JSONObject jo = new JSONObject(data);
                if(jo != null){
                    InitDataQ ip = new InitDataQ();
                    ip.scoreType = jo.optInt("totalItem");
                    ip.totalScore = jo.optDouble("totalScore");
                    JSONArray ja = jo.optJSONArray("userScores");
                    if(ja != null && ja.length() > 0){
                        List<ReviewUserScoreItem> reviewlist = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            ReviewUserScoreItem reviewdata = new ReviewUserScoreItem();
                            JSONObject reviewjo = (JSONObject) ja.opt(i);
                            reviewdata.dealClass = reviewjo.optInt("dealClass");
                            reviewdata.scoreOrderId = reviewjo.optString("scoreOrderId");
                            reviewdata.totalItem = reviewjo.optInt("totalItem");
                            reviewdata.totalScore = reviewjo.optDouble("totalScore");
                            reviewdata.userId = reviewjo.optString("userId");
                            reviewdata.userName = reviewjo.optString("userName");
                            JSONArray reviewja = reviewjo.optJSONArray("scoreItem");
                            if(reviewja != null && reviewja.length() > 0){
                                List<ScoreItem> scoreItemlist = new ArrayList<>();
                                for (int j = 0; j < reviewja.length(); j++) {
                                    JSONObject reviewtempJo = reviewja.getJSONObject(j);
                                    if (reviewtempJo != null) {
                                        ScoreItem reviewItem = new ScoreItem();
                                        reviewItem.catalogName = reviewtempJo.optString("catalogName");
                                        reviewItem.remark = reviewtempJo.optString("remark");
                                        reviewItem.revScore = reviewtempJo.optDouble("revScore");
                                        reviewItem.revUseCount = reviewtempJo.optDouble("revUseCount");
                                        reviewItem.score = reviewtempJo.optDouble("score");
                                        reviewItem.scoreDesc = reviewtempJo.optString("scoreDesc");
                                        reviewItem.scoreDetailId = reviewtempJo.optInt("scoreDetailId");
                                        reviewItem.scoreName = reviewtempJo.optString("scoreName");
                                        reviewItem.scoreType = reviewtempJo.optString("scoreType");
                                        reviewItem.serviceScoreId = reviewtempJo.optString("serviceScoreId");
                                        reviewItem.unit = reviewtempJo.optString("unit");
                                        reviewItem.unitType = reviewtempJo.optInt("unitType");
                                        reviewItem.useCount = (float) reviewtempJo.optDouble("useCount");
                                        scoreItemlist.add(reviewItem);
                                    }
                                }
                                reviewdata.scoreItems = scoreItemlist;

                            }
                            reviewlist.add(reviewdata);
                        }
                        ip.reviewItems = reviewlist;
                    }

                    tempValue = ip;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("scoreService".equals(td.label)){
            try{
                JSONObject jo = new JSONObject(data);
                if(jo != null){
                    InitDataR id = new InitDataR();
                    JSONArray ja = jo.optJSONArray("users");
                    if(ja != null && ja.length() > 0){
                        id.userScores = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            UserScoreItem usitem = new UserScoreItem();
                            JSONObject ujo = (JSONObject) ja.opt(i);
                            usitem.dealClass = ujo.optInt("dealClass");
                            usitem.dealFlag = ujo.optInt("dealFlag");
                            usitem.userId = ujo.optString("userId");
                            usitem.userName = ujo.optString("userName");
                            id.userScores.add(usitem);
                        }
                    }

                    tempValue = id;
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("patrolInstList".equals(td.label)) {
            ArrayList<InspectDetail> idlist = null;
            SpotDetailListValue sdlv = null;
            JsonValue jv = td.value;
            try {
                JSONArray ja = new JSONArray(data);
                if (jv != null && jv instanceof SpotDetailListValue)
                    sdlv = (SpotDetailListValue) jv;
                if (ja != null && ja.length() > 0) {
                    InspectDetail item = null;
                    // reuse the saved details when they match the template one to one
                    if (sdlv != null && sdlv.spotDetails != null && sdlv.spotDetails.size() == ja.length()) {
                        // The saved InspectDetail objects are updated in place, so td.value and
                        // the returned list share the same objects. Matching is by position, not
                        // by id: saved enabled and remark survive, while spotDetailId and the
                        // template fields are overwritten from the init entry at the same index.
                        idlist = sdlv.spotDetails;
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            item = idlist.get(i);
                            item.inspectCriteria = jo.optString("inspectCriteria");
                            item.methodIds = jo.optString("methodIds");
                            item.methodNames = jo.optString("methodNames");
                            item.spotDetailId = jo.optString("spotDetailId");
                            item.spotDetailName = jo.optString("spotDetailName");
                        }
                    } else {
                        // When the sizes differ or no saved list exists, a fresh list is built
                        // from the template alone and any saved status or remarks are not carried
                        // over.
                        idlist = new ArrayList<InspectDetail>();
                        for (int i = 0; i < ja.length(); i++) {
                            item = new InspectDetail(ja.optJSONObject(i));
                            idlist.add(item);
                        }
                    }

                    tempValue = idlist;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Null unless the matching branch produced a result.
        return tempValue;
    }

    /**
     * Writes each pair with the fixed keys "attrInstId" and "attrValue", not the AttrKeyProvider
     * names. A null list gives null and an empty list gives an empty array; org.json leaves the
     * key out when the value is null.
     */
    public static JSONArray toJsonArray(List<AttrPair> list) {
        if (list == null)
            return null;

        JSONArray array = new JSONArray();
        JSONObject jo = null;
        try {
            for (AttrPair attr : list) {
                jo = new JSONObject();
                jo.put("attrInstId", attr.attrInstId);
                jo.put("attrValue", attr.value);

                array.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the partly built array, so callers get null rather than a
            // partial list.
            array = null;
        }
        return array;
    }

}
