/*
 * Combines a resource id/value pair with a start and an end time. JSON nests them as resource and
 * time objects, getSummary joins the two times with a hyphen, and toDisplayText shows the resource
 * value. JSON is produced only when all three fields are non-null.
 */
package com.jallatro.template.model.value;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceTimeValue implements JsonValue, SummaryValue
{
	public String startTime;
	public String endTime;
	public IdValue resource;
	
	@Override
	public String toJson() {
		if(resource == null || startTime == null || endTime == null) return "";
		
		JSONObject json = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			object.put("id", resource.id);
			object.put("value", resource.value);
			
			json.put("resource", object);
			json.put("time", new JSONObject().put("startTime", startTime).put("endTime", endTime));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String getSummary() {
		if(startTime == null || endTime == null) return "";
		
		// For example, "09:00" and "10:00" give "09:00-10:00".
		return startTime + "-" + endTime;
	}

	@Override
	public String toDisplayText() {
		if(resource == null || resource.value == null) return "";
		
		return resource.value;
	}
}
