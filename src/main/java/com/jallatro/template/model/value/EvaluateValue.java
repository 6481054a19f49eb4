/*
 * Serializes an order evaluation to JSON. It returns an empty string when the evaluation is empty,
 * or when hasMessage is set but the message is empty. When hasMessage is false the message is sent
 * as an empty string.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单评价属性值
 */
public class EvaluateValue implements JsonValue
{
    public boolean hasMessage;
    public String evaluate;
    public String message;
    public String note;

    @Override
	public String toJson() {
    	if(TextUtils.isEmpty(evaluate)) return "";
    	if(hasMessage && TextUtils.isEmpty(message)) return "";

    	JSONObject json = new JSONObject();
    	try {
			json.put("evaluate", evaluate);
			json.put("message", hasMessage?message:"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
