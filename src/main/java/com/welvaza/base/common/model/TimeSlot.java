package com.welvaza.base.common.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务时间段: a time of day that a service can be booked for, e.g. "09:00-11:00".
 */
public class TimeSlot implements Serializable {
	public int timesSid;
	public String timeText;

	public static TimeSlot fromJson(JSONObject json) {
		TimeSlot slot = new TimeSlot();
		slot.timesSid = json.optInt("timesSid");
		slot.timeText = json.optString("timeText");
		return slot;
	}
}
