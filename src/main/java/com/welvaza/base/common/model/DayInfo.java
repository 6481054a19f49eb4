package com.welvaza.base.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务日期: a day that a service can be booked on, with its free time slots. DateUtils.fillDayLabel
 * fills shortDate (M-d) and label (今天, 明天, 后天 or the weekday) from date (yyyy-M-d).
 */
public class DayInfo implements Serializable {
	public String date;
	public String shortDate;
	public String label;
	public ArrayList<TimeSlot> times = new ArrayList<TimeSlot>();
}
