/*
 * String list value whose JSON is the items written as an array, while its display text is built
 * from the separate labels list.
 */
package com.jallatro.template.model.value;

import java.util.ArrayList;

import org.json.JSONArray;

public class StringListValue implements JsonValue, DisplayableValue
{
	public ArrayList<String> items;
	public ArrayList<String> labels;
	
	public StringListValue()
	{
		
	}

	/**
	 * Always creates a one-element list, even for a null value.
	 */
	public StringListValue(String value)
	{
		items = new ArrayList<>();
		items.add(value);
	}

	public StringListValue(String[] values)
	{
		// A null or empty array leaves items null, so toJson then returns an empty string.
		if(values != null && values.length > 0)
		{
			items = new ArrayList<>();
			for(String item : values)
			{
				items.add(item);
			}
		}
	}

	public StringListValue(ArrayList<String> items)
	{
		// Keeps the caller's list object itself, so later changes to that list show up here.
		this.items = items;
	}

	@Override
	public String toJson() {
		if(items != null && items.size() > 0)
		{
			JSONArray jsonArray = new JSONArray();			
			for(String item : items)
			{
				jsonArray.put(item);
			}
			return jsonArray.toString();
		}
		return "";
	}

	@Override
	public String toDisplayText() {
		if(labels != null && labels.size() > 0)
		{
			String output = "";
			for(String item : labels)
			{
			    output += item;
				output += "，";
			}
			
			// Drops the comma added after the last label: ["a","b"] builds "a，b，" and returns
			// "a，b".
			output = output.length() > 0 ? output.substring(0, output.length() - 1) : output;
			return output;
		}
		return "";
	}
}
