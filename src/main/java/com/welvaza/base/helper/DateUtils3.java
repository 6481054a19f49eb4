package com.welvaza.base.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils3 {
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must be used from one thread
     * at a time.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    /**
     * 获取当前年份
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }


    /**
     * 获取当前月份
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(Long timestamp, String format) {
        // Unboxing a null timestamp throws.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(timestamp));

    }

    public static boolean isToday(long timeStamp) {
        // Adding the local zone offset before dividing by the day length counts local days, not
        // UTC days, so times on one local date compare equal.
        long oneDay = 24 * 60 * 60 * 1000;
        long currentTimestamp = System.currentTimeMillis();
        long todayTimestamp = (currentTimestamp + TimeZone.getDefault().getOffset(currentTimestamp)) / oneDay;
        long yesterdayTimestamp = (timeStamp + TimeZone.getDefault().getOffset(timeStamp)) / oneDay;
        return todayTimestamp == yesterdayTimestamp;
    }

    public static boolean isSameYear(long timeTamp) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timeTamp);
        calendar.setTime(date);
        return currentYear == calendar.get(Calendar.YEAR);
    }

    /**
     * Returns "HH:mm" for today, "MM-dd" for other days of the current year, and "yyyy" otherwise.
     * A non-positive timestamp gives "".
     */
    public static String formatFriendly(long timeStamp) {
        try {
            if(timeStamp<=0){
                return "";
            }
            String result = "";
            Date date = new Date(timeStamp);
            long seconds = System.currentTimeMillis();
            // Compares formatted local dates, so unlike isToday this uses local calendar days.
            if (dateFormat.format(seconds).equals(dateFormat.format(date))) {
                result = hourMinuteFormat.format(date);
            } else {
                String curYear = yearFormat.format(seconds);
                String dateYear = yearFormat.format(date);
                if (curYear.equals(dateYear)) {
                    result = monthDayFormat.format(date);
                } else {
                    result = yearFormat.format(date);
                }
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTimeMinute(long time) {
        if(time>0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(time);// 转换为date
            return simpleDateFormat.format(date);
        }
        return "";
    }

    /**
     * 判断是否今天或者之后
     */
    public static boolean isTodayOrLater(String strTime) {
        try {
            if (!TextUtils.isEmpty(strTime)) {
                // "yyyy-M-d" accepts both one- and two-digit months and days.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                Date parsedDate = sdf.parse(strTime);
                // Formatting and re-parsing "now" gives local midnight, so any time today counts
                // as today or later.
                Date today = sdf.parse(sdf.format(new Date()));//当前时间
                long l = parsedDate.getTime() - today.getTime();//ms数
                if (l >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析日期(yyyy-MM-dd)为毫秒
     */
    @SuppressLint("SimpleDateFormat")
    public static long parseDateToMillis(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(time);

            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前时间（yyyy-MM-dd）
     *
     * @return Date时间字符连
     */
    public static String getToday() {
        SimpleDateFormat dateFormatOutput = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatOutput.format(new Date());
    }

    /**
     * 获取几个月前(yyyyMM)
     */
    public static String getYearMonthBefore(int num) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the year over, so num = 2 in January gives November of the previous
        // year.
        c.add(Calendar.MONTH, -num);
        String currentYearMonth = dateFormat.format(c.getTime());
        return currentYearMonth;
    }

    /**
     * 在指定日期加几个月
     *
     * @param date yyyyMM
     */
    public static String addMonths(String date, int num) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
            // Parsing "yyyyMM" sets day 1, so adding months never clamps a month end. Unparseable
            // input returns "".
            Date dt = dateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            c.add(Calendar.MONTH, num);
            return dateFormat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }
}
