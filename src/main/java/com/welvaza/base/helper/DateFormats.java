/*
 * Shared SimpleDateFormat constants for clock time, month-day and full date-time patterns, some
 * using Chinese year, month and day markers.
 */
package com.welvaza.base.helper;

import java.text.SimpleDateFormat;

/**
 * 通用常用时间格式
 */
public interface DateFormats {

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Gives two-digit zero-padded fields, e.g. 03月05日 14:07.
     */
    SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");

    SimpleDateFormat yearMonthDayTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    SimpleDateFormat dateTimeMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
