/*
 * Formats and compares dates held as text or as milliseconds for on-screen labels. Some methods
 * cut fixed positions out of text shaped like "2013-05-26 08:30:00" and strip leading zeros by
 * plain string replacement. Others parse and reformat through SimpleDateFormat patterns, and a
 * third group measures against the current clock to pick labels such as 刚刚, 昨天 or 周一. The static
 * formatters and the public calendar field are shared by every caller, and getRelativeDay and
 * fillDayLabel replace calendar with a fresh instance before moving it. Where parsing fails, the
 * parsing methods return "", false or 0, or leave the DayInfo untouched, instead of throwing.
 */
package com.welvaza.base.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.raltero.framework.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*****
 * 日期处理工具类<br/>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    // yyyy-MM-dd
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Four-digit year only, used by getTimeAgo and formatFriendly to test whether two instants
     * share a calendar year by comparing the formatted strings.
     */
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Year and month, used by getTimeAgo to decide whether an older time still falls in the
     * current month.
     */
    private static SimpleDateFormat yearMonthFormat = new SimpleDateFormat(
            "yyyy-MM");
    // HH:mm
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Public and mutable; getRelativeDay and fillDayLabel reassign it on each call, so a value
     * read from it afterwards is whatever day those methods last moved it to.
     */
    public static Calendar calendar = Calendar.getInstance();

    /***
     * 截取 yyyy-MM-dd
     */
    public static String getDate(String fmt) {
        // At least ten characters are needed for the full yyyy-MM-dd prefix: "2013-05-26 08:30"
        // gives "2013-05-26", while a shorter form such as "2013-5-6" gives "".
        if (fmt != null && fmt.length() > 9) {
            return fmt.substring(0, 10);
        } else {
            return "";
        }
    }

    /**
     * 去掉秒位
     */
    public static String trimSeconds(String time) {
        // Drops the last three characters, so "2013-05-26 08:30:00" becomes "2013-05-26 08:30";
        // the length check does not test for a seconds part, and "2013-05-26" becomes "2013-05".
        if (time != null && time.length() > 9) {
            return time.substring(0, time.length() - 3);
        } else {
            return "";
        }
    }

    /**
     * 将yyyy-MM-dd 替换为 yyyy.M.d
     *
     * @return yyyy.M.d
     */
    public static String toDotDate(String fmt) {
        // 2013-05-26
        String ret = "";
        // TextUtils.isEmpty covers both null and "", and text of one to seven characters matches
        // none of the length branches, so all of these return "".
        if (!TextUtils.isEmpty(fmt)) {
            // Ten or more characters keep only the yyyy-MM-dd prefix; nine or eight keep the whole
            // text, which allows single-digit months or days such as "2013-5-26" or "2013-5-6".
            if (fmt.length() > 9) {
                ret = fmt.substring(0, 10);
            } else if (fmt.length() == 9) {
                ret = fmt.substring(0, 9);
            } else if (fmt.length() == 8) {
                ret = fmt.substring(0, 8);
            }
            // Dashes become dots first, then ".0" loses its zero: "2013-05-06" turns into
            // "2013.05.06" and then "2013.5.6", while "2013-10-20" ends as "2013.10.20" because no
            // ".0" occurs.
            ret = ret.replace("-", ".").replace(".0", ".");
        }
        return ret;
    }

    /**
     * 去零
     *
     * @return yyyy-M-d
     */
    public static String trimDateZeros(String fmt) {
        // 2013-05-26
        if (fmt != null && fmt.length() > 9) {
            fmt = fmt.substring(0, 10);
            // Only "-0" pairs are removed, so "2013-05-06" gives "2013-5-6" and two-digit fields
            // such as in "2013-10-20" stay as they are.
            fmt = fmt.replace("-0", "-");
            return fmt;
        } else {
            return "";
        }
    }

    /**
     * 获取是否是今天或者昨天
     *
     * @param fmt 2014-11-12，2014-11-12 05:30
     * @return 今天、昨天，否则为去零后的日期
     */
    public static String getRelativeDay(String fmt) {
        if (StringUtils.isEmpty(fmt)) {
            return "";
        } else {
            // Only the text before the first space is compared, so "2014-11-12" and "2014-11-12
            // 05:30" are judged by the same date.
            String[] str = fmt.split(" ");
            String d = str[0];
            SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd");
            // 昨天
            calendar = Calendar.getInstance();
            // Yesterday is tested first on a fresh calendar moved back one day, and calendar is
            // rebuilt before the today test so the subtraction does not carry over.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            if (d.equals(forma.format(calendar.getTime()))) {
                return "昨天";
            }
            // 今天
            calendar = Calendar.getInstance();
            if (d.equals(forma.format(calendar.getTime()))) {
                return "今天";
            } else {
                // Other dates keep ten characters with "-0" removed, so "2014-01-05 05:30" gives
                // "2014-1-5"; text under ten characters that is neither day throws
                // StringIndexOutOfBoundsException here.
                return fmt.substring(0, 10).replace("-0", "-");
            }
        }
    }

    /**
     * 截取到分钟并去掉月、日、时的前导零
     */
    public static String formatDateMinute(String fmt) {
        if (fmt != null && fmt.length() > 15) {
            fmt = fmt.substring(0, 16);
            // Removing "-0" and " 0" strips zeros from month, day and hour but not minutes:
            // "2013-05-06 08:05:00" gives "2013-5-6 8:05".
            fmt = fmt.replace("-0", "-").replace(" 0", " ");
            return fmt;
        } else {
            return "";
        }
    }

    /**
     * 转化为月和天
     */
    public static String toMonthDay(String fmt) {
        // 2013-05-26
        String ret = fmt;
        ret = ret.replace("-", ".").replace(".0", ".");
        if (ret.length() > 5)
            ret = ret.substring(5, ret.length());

        return ret;
    }

    public static String getDateMinute(String fmt) {
        // Returns the yyyy-MM-dd HH:mm prefix unchanged, zeros kept, or "" for text under sixteen
        // characters.
        if (fmt != null && fmt.length() > 15) {
            return fmt.substring(0, 16);
        } else {
            return "";
        }
    }

    /**
     * 按照规则输出对应的文本
     *
     * @param time 时间
     * @return 返回值 如 刚刚 1分钟前 1小时前 昨天 前天 1月前 1年前 日期文本
     */
    public static String getTimeAgo(Long time) {
        // A null time fails when unboxed and ends in the catch below, so the result is "".
        try {
            Calendar ca = Calendar.getInstance();

            int cmonth = ca.get(Calendar.MONTH) + 1;// 当前月份
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            int minute = ca.get(Calendar.MINUTE);
            int second = ca.get(Calendar.SECOND);
            // Milliseconds elapsed since local midnight, leaving out the millisecond field: at
            // 08:30:15 this is (28800 + 1800 + 15) * 1000 = 30615000.
            int time2 = (hour * 60 * 60 + minute * 60 + second) * 1000;// 当日毫秒数

            Calendar cb = Calendar.getInstance();
            cb.setTimeInMillis(time);
            int month = cb.get(Calendar.MONTH) + 1;// 历史月份

            long current = System.currentTimeMillis();
            // Whole minutes between now and time; a time in the future gives a negative count and
            // is reported as 刚刚.
            long diff = (int) ((current - time) / (60 * 1000));
            if (diff < 1) { // 1分钟内
                return "刚刚";
            } else if (diff < 60) { // 1小时内
                return String.valueOf(diff) + "分钟前";
            } else {
                // Subtracting the time of day from now gives the start of today, off only by the
                // current sub-second part; any time at or after it is today.
                long temp = current - time2;
                if (time >= temp) { // 今天
                    temp = current - time;
                    diff = temp / (60 * 60 * 1000);
                    // Whole hours by integer division, so 90 minutes ago shows 1小时前.
                    return String.valueOf(diff) + "小时前";
                } else {// 历史
                    // How far time lies before the start of today: up to one day is 昨天, up to two
                    // days is 前天.
                    long internel = temp - time;
                    if (internel <= 24L * 60L * 60L * 1000L) {// 昨日
                        return "昨天";
                    } else if (internel <= (24L * 60L * 60L * 1000L) * 2) {// 前天
                        return "前天";
                    } else {// 本月
                        // format receives the Long itself, which DateFormat.format(Object) accepts
                        // as milliseconds; in the current month the count is internel in whole
                        // days plus one, so a time 2.5 days before today's start shows 3天前.
                        if (yearMonthFormat.format(new Date()).equals(
                                yearMonthFormat.format(time))) {
                            diff = internel / (24 * 60 * 60 * 1000);// 天数
                            return String.valueOf(diff + 1) + "天前";
                        }
                        // 本年
                        else if (yearFormat.format(new Date()).equals(
                                yearFormat.format(time))) {
                            // Within the current year only month numbers are compared, so any day
                            // in January seen in March gives 2个月前.
                            diff = cmonth - month;// 相差月份
                            return String.valueOf(diff) + "个月前";
                        } else {
                            // Earlier years show only the year followed by 年, such as "2012年".
                            String strDate = yearFormat.format(new Date(time));
                            return strDate + "年";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 日期格式化
     *
     * @param time 时间
     * @return 如 yyyy-MM-dd
     */
    public static String normalizeDate(String time) {
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing accepts one-digit fields and ignores text after the date, then formatting
            // pads them: "2013-5-6 08:30" gives "2013-05-06"; unreadable text leaves "".
            str = sdf.format(sdf.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 日期格式化 显示到分
     *
     * @param time 时间
     * @return 如 yyyy-M-d HH:mm
     */
    public static String normalizeDateTime(String time) {
        String str = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm");
            // The reverse of normalizeDate for month and day: "2013-05-06 08:30" gives "2013-5-6
            // 08:30", while HH still pads the hour.
            str = sdf.format(sdf.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static void fillDayLabel(com.welvaza.base.common.model.DayInfo times) {
        SimpleDateFormat formatShort = new SimpleDateFormat("yyyy-M-d");
        Date date;
        try {
            // The date text is rewritten as yyyy-M-d, then the same formatter switched to M-d
            // fills shortDate, so "2014-03-05" gives "2014-3-5" and "3-5".
            date = formatShort.parse(times.date);
            times.date = formatShort.format(date);
            formatShort.applyPattern("M-d");
            times.shortDate = formatShort.format(date);

            // 今天
            calendar = Calendar.getInstance();
            // Matching uses month and day only, so the year of the input plays no part in choosing
            // 今天, 明天 or 后天.
            if (times.shortDate.equals(formatShort.format(calendar.getTime()))) {
                times.label = "今天";
            } else {
                // 明天
                calendar.roll(Calendar.DAY_OF_YEAR, 1);
                if (times.shortDate.equals(formatShort.format(calendar
                        .getTime()))) {
                    times.label = "明天";
                } else {
                    // 后天
                    calendar.roll(Calendar.DAY_OF_YEAR, 1);
                    if (times.shortDate.equals(formatShort.format(calendar
                            .getTime()))) {
                        times.label = "后天";
                    } else {
                        calendar.setTime(date);
                        // Argument 7 is Calendar.DAY_OF_WEEK, which counts Sunday as 1, so
                        // subtracting one maps Sunday to 0 and Saturday to 6, the range the labels
                        // below cover.
                        int dayOfWeek = calendar.get(7) - 1;
                        if (dayOfWeek < 0) {
                            dayOfWeek = 0;
                        }
                        if (dayOfWeek == 0) {
                            times.label = "周日";
                        } else if (dayOfWeek == 1) {
                            times.label = "周一";
                        } else if (dayOfWeek == 2) {
                            times.label = "周二";
                        } else if (dayOfWeek == 3) {
                            times.label = "周三";
                        } else if (dayOfWeek == 4) {
                            times.label = "周四";
                        } else if (dayOfWeek == 5) {
                            times.label = "周五";
                        } else if (dayOfWeek == 6) {
                            times.label = "周六";
                        }
                    }
                }
            }
        } catch (ParseException e1) {
            // A date that can't be parsed leaves the DayInfo fields as they were.
            e1.printStackTrace();
        }

    }


    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    /** The month, 1 for January. */
    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Unlike formatDay there is no padding: 3 gives "3".
     */
    public static String formatMonth(int month) {
        return String.valueOf(month);
    }

    /** The day of the month in two digits, as 05. */
    public static String formatDay(int day) {
        return day < 10 ? "0" + day : String.valueOf(day);
    }

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
        // Calendar.MONTH counts from 0, so one is added to give 1 for January.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(Long timestamp, String format) {
        // format is any SimpleDateFormat pattern; a malformed pattern throws
        // IllegalArgumentException and a null timestamp throws on unboxing.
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
        // This local calendar shadows the static field, so the shared calendar is left untouched.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timeTamp);
        calendar.setTime(date);
        return currentYear == calendar.get(Calendar.YEAR);
    }

    public static String formatFriendly(long timeStamp) {
        try {
            // Zero or negative times give "".
            if(timeStamp<=0){
                return "";
            }
            String result = "";
            Date date = new Date(timeStamp);
            long seconds = System.currentTimeMillis();
            // The same local date shows only HH:mm, the same year shows MM-dd and older times show
            // yyyy, such as just "2013"; the long from currentTimeMillis is formatted as a Number.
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
        // Zero or negative times give "".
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
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
                Date parsedDate = sdf.parse(strTime);
                // Formatting now and parsing it back gives the start of today, so only days are
                // compared and any time on today's date counts as true.
                Date today = sdf.parse(sdf.format(new Date()));//当前时间
                long l = parsedDate.getTime() - today.getTime();//ms数
                if (l >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty or unreadable text, or a date before today, gives false.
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
            // Parses to local midnight of that date in the default time zone; a parse failure
            // returns 0.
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
        // add carries into the year, so with num 3 a current month of 201403 gives "201312", and
        // num 0 gives the current month.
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
            Date dt = dateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            // Parsing yyyyMM gives the first of that month and add carries across years: "201311"
            // with 3 gives "201402"; unreadable text returns "".
            c.add(Calendar.MONTH, num);
            return dateFormat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }

    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(MINUTE, Locale.CHINA).format(new Date(millis));
    }

    /** Whether the first time ("yyyy-MM-dd HH:mm") is not after the second; false if either can't be read. */
    public static boolean isBeforeOrEqual(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(MINUTE, Locale.CHINA);
        try {
            // Equal times count as true, and anything after the minutes, such as seconds, is
            // ignored by parse.
            return !format.parse(first).after(format.parse(second));
        } catch (ParseException e) {
            return false;
        }
    }
}
