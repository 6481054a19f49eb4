/*
 * Holds several user references, serializing them as a JSON array of id, value and userType
 * objects and showing their values joined by a full-width comma. A null or empty list gives an
 * empty string for both.
 */
package com.jallatro.template.model.value;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserValueList implements JsonValue, DisplayableValue
{
	public ArrayList<UserValue> items;
	
	@Override
	public String toJson() {
		if(items != null && items.size() > 0)
		{
			JSONArray array = new JSONArray();
			JSONObject json;
			try
			{
				for(UserValue item : items)
				{
					json = new JSONObject();
					json.put("id", item.id);
					json.put("value", item.value);
					json.put("userType",item.userType);
					array.put(json);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A failure on any item drops the whole array and returns an empty string.
				return "";
			}
			return array.toString();
		}
		return "";
	}

	@Override
	public String toDisplayText() {
		if(items != null && items.size() > 0)
		{
			String output = "";
			for(UserValue item : items)
			{
			    output += item.value;
				output += "，";
			}
			
			// Removes the comma added after the last value, so "a，b，" becomes "a，b".
			output = output.length() > 0 ? output.substring(0, output.length() - 1) : output;
			return output;
		}
		return "";
	}
}
