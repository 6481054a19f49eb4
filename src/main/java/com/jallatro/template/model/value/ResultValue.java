/*
 * Carries a result's id, title, numeric code and message, and offers two JSON forms: toJson sends
 * all four, with code written as text so that 0 becomes "0", while toBriefJson sends only id and
 * title.
 */
package com.jallatro.template.model.value;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果属性值
 */
public class ResultValue implements JsonValue
{
    public boolean flag;
	/**
	 * 返回码
	 */
	public int code;
    public String message;
    public String id;
    public String title;
    
	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("title", title);
			json.put("code", Integer.toString(code));
			json.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public String toBriefJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
