/*
 * Pairs an id with a display value. JSON is produced only when id is non-empty, and the display
 * text falls back to an empty string when value is null or empty.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IdValue implements JsonValue, DisplayableValue
{
	public String id;
	public String value;
	
	@Override
	public String toJson() {
		if(TextUtils.isEmpty(id)) return "";
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("value", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String toDisplayText() {
		return TextUtils.isEmpty(value)?"":value;
	}
}
