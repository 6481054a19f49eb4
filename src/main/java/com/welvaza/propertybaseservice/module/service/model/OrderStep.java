/*
 * Parses one timeline step from JSON, recursing so that each task is itself an OrderStep with the
 * same fields and its own tasks.
 */
package com.welvaza.propertybaseservice.module.service.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A step of an order's timeline (60013) with the tasks done in it. */
public class OrderStep implements Serializable {
	public String code;
	public String name;
	public String status;
	public String time;
	public String supInfo;
	public String forwardInfo;
	public String hangInfo;
	public String commentInfo;
	public String urgentInfo;
	public ArrayList<OrderStep> tasks = new ArrayList<OrderStep>();

	/** A null object gives null. */
	public static OrderStep parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		OrderStep step = new OrderStep();
		// optString gives an empty string, not null, for a missing key, so every text field is
		// non-null after parsing.
		step.code = obj.optString("code");
		step.name = obj.optString("name");
		step.status = obj.optString("status");
		step.time = obj.optString("time");
		step.supInfo = obj.optString("supInfo");
		step.forwardInfo = obj.optString("forwardInfo");
		step.hangInfo = obj.optString("hangInfo");
		step.commentInfo = obj.optString("commentInfo");
		step.urgentInfo = obj.optString("urgentInfo");
		// A missing or non-array tasks value leaves the list empty.
		JSONArray tasks = obj.optJSONArray("tasks");
		if (tasks != null) {
			for (int i = 0; i < tasks.length(); i++) {
				// A non-object entry parses to null and is still added, so the list may hold
				// nulls; nested tasks are parsed the same way to any depth.
				step.tasks.add(parse(tasks.optJSONObject(i)));
			}
		}
		return step;
	}
}
