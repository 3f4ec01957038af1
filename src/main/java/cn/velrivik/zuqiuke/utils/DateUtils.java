/*
 * Converts between date text in a few fixed patterns, Date objects and epoch milliseconds, and
 * does calendar arithmetic such as day shifts, ages, quarter and week bounds, and relative-time
 * labels. The class holds no fields, and formatters and calendars are created per call, so results
 * follow the default locale and time zone. Parsing stays lenient, so out-of-range fields roll over
 * instead of being rejected. Many string methods parse with one pattern and pass the Date to a
 * sibling overload that formats it. A failed parse travels as null and ends up as null, an empty
 * string or a fallback value, depending on the method.
 */
package cn.velrivik.zuqiuke.utils;

import android.annotation.SuppressLint;

import cn.velrivik.zuqiuke.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * @ClassName: DateUtils
 * @Description:日期工具类
 */
public class DateUtils {
    /**
     * @param string
     * @return Date
     * @Title: parseDateString
     * @Description:按给定格式把字符串转化成日期
     */
    public static Date parseDateString(String args, String string) {
        // The pattern comes from the caller. A ParseException is printed and swallowed, so a bad
        // string gives null instead of an exception.
        SimpleDateFormat sdf = new SimpleDateFormat(args);
        Date date = null;
        try {
            // Input that WTSTool.isEmptyString reports as empty is never parsed, so the null
            // initial value is returned.
            if (!WTSTool.isEmptyString(string)) {
                date = sdf.parse(string);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * @param date
     * @return String
     * @Title: getFormatString
     * @Description:根据格式转换字符串
     */
    public static String getFormatString(String args, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(args);
        // A null date gives an empty string, which lets the three-argument overload below turn a
        // failed parse into "" without its own check.
        if (date != null) {
            return sdf.format(date);
        } else {
            return "";
        }
    }

    /**
     * Reformats text from pattern args to pattern outArgs. For example, args "yyyy-MM-dd" and
     * outArgs "MM/dd" turn a string ending in "-07-04" into "07/04". Empty or unparsable input
     * gives "", because parseDateString returns null and the Date overload maps null to "".
     */
    public static String getFormatString(String args, String outArgs, String string) {
        Date date = parseDateString(args, string);

        return getFormatString(outArgs, date);

    }

    /**
     * @param time
     * @return String
     * @Title: getDate
     * @Description:返回MM-dd HH:mm格式的日期
     */
    public static String getDate(long time) {

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is formatted
        // without building a Date. The year and seconds are dropped.
        return format.format(time);

    }

    /**
     * @param dateStr
     * @return String
     * @Title: tranToStandardString
     * @Description:把yyyy-MM-dd的字符串格式转化成MM月dd日
     */
    public static String tranToStandardString(String dateStr) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat tarsdf = new SimpleDateFormat("MM月dd日");
        // Any exception from parsing or formatting is caught and gives null. On success the output
        // matches getMonthAndDay(String).
        try {
            Date date = srcsdf.parse(dateStr);
            String tarStr = tarsdf.format(date);
            return tarStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param date
     * @return String
     * @Title: getDateString
     * @Description:把字符串规范成yyyy-MM-dd格式
     */
    public static String getDateString(String date) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing and formatting with the same pattern normalizes the text. A single-digit month
        // or day gains a leading zero, and trailing text after the day, such as a time part, is
        // dropped because parse reads only a prefix. Failure gives null.
        try {
            Date dateObj = srcsdf.parse(date);
            return srcsdf.format(dateObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param dateString
     * @return Date
     * @Title: parseStandardStringWithoutTime
     * @Description:字符串转换成不带时分秒yyyy-MM-dd的格式
     */
    public static Date parseStandardStringWithoutTime(String dateString) {
        // There is no empty-string check here, so empty input reaches parse, fails, and comes back
        // as null through the catch. A successful result is local midnight.
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = srcsdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param dateString
     * @return long
     * @Title: parseStandardStringToLong
     * @Description:yyyy-MM-dd HH:mm:ss格式的字符串转换成时间戳
     */
    public static long parseStandardStringToLong(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Time-of-day fields are required, so a date-only string fails here.
        try {
            Date date = srcsdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure falls back to the current time, so callers cannot tell a bad string from
        // "now".
        return System.currentTimeMillis();
    }

    /**
     * @param dateString
     * @return Date
     * @Title: parseStandardStringToDate
     * @Description:yyyy-MM-dd HH:mm:ss格式的字符串转换成日期
     */
    public static Date parseStandardStringToDate(String dateString) {
        // Shared parser for yyyy-MM-dd HH:mm:ss text. getFutureDate, getBeforeDate and
        // getTimeStringWithoutSecond rely on its null result for empty or unparsable input.
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            if (!WTSTool.isEmptyString(dateString)) {
                return srcsdf.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return Date
     * @Title: parseSimpleStringToDate
     * @Description:字符串转换成yyyy-MM-dd 00:00:00的格式
     */
    public static Date parseSimpleStringToDate(String dateString) {
        // Only the date part is parsed, so the result is local midnight and any time text after
        // the day is ignored.
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if (!WTSTool.isEmptyString(dateString)) {
                return srcsdf.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param dateString
     * @return Date
     * @Title: parseSimpleHourStringToDate
     * @Description:字符串转换成HH:mm:ss的时间格式
     */
    public static Date parseSimpleHourStringToDate(String dateString) {
        // The pattern has no date fields, so the parsed value falls on the epoch's calendar day in
        // the default time zone. Only its time-of-day fields are meaningful.
        SimpleDateFormat srcsdf = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        try {
            date = srcsdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Shifts by exact milliseconds, not by calendar fields. Pass a long, since an int argument
     * selects the day-shifting overload below. An empty or unparsable date gives null, here and in
     * the two methods below.
     */
    public static Date getFutureDate(String oldDateStr, long milSeconds) {
        Date date = parseStandardStringToDate(oldDateStr);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to the millisecond value shifts by an exact span. For example, 3,600,000 adds one
        // hour whatever the calendar fields are.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + milSeconds);
        return calendar.getTime();
    }

    public static Date getBeforeDate(String oldDateStr, int days) {
        Date date = parseStandardStringToDate(oldDateStr);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Writes an out-of-range day of month that the lenient calendar normalizes. For example,
        // day 3 minus 5 is day -2, which becomes the third-to-last day of the previous month,
        // because day 0 means the last day. The time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - days);
        return calendar.getTime();
    }

    /**
     * Shifts a Date by whole days and keeps its time of day.
     */
    public static Date getFutureDate(Date oldDate, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        // For example, day 30 of a 31-day month plus 5 gives day 35, which leniency turns into day
        // 4 of the next month. A negative addDays moves backward the same way.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + addDays);
        return calendar.getTime();
    }

    /**
     * Same rolling day shift as the Date overload. The input must be yyyy-MM-dd HH:mm:ss, and the
     * method returns null when parseStandardStringToDate rejects it.
     */
    public static Date getFutureDate(String oldDateStr, int addDays) {
        Date date = parseStandardStringToDate(oldDateStr);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + addDays);
        return calendar.getTime();
    }

    /**
     * Shifts like getFutureDate(Date, int), then renders through getStandardDateString, so the
     * output keeps the time of day in yyyy-MM-dd HH:mm:ss form.
     */
    public static String getFutureDateString(Date oldDate, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(oldDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + addDays);
        return getStandardDateString(calendar.getTime());
    }

    /**
     * @param dateString
     * @return String
     * @Title: getMonthAndDay
     * @Description: 字符串yyyy-MM-dd转化成"MM月dd日"的表示方式
     */
    public static String getMonthAndDay(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dstsdf = new SimpleDateFormat("MM月dd日");
        Date date = null;
        try {
            // Text after the day is ignored by parse. A parse failure leads to the null return
            // below.
            date = srcsdf.parse(dateString);

            return dstsdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param dateString
     * @return String
     * @Title: getMonthAndYear
     * @Description: 字符串yyyy-MM-dd转化成"yyyy年MM月"的表示方式
     */
    public static String getMonthAndYear(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月");
        Date date = null;
        try {
            // Same parse rules as getMonthAndDay(String). Only the year and month survive, and
            // failure gives null.
            date = srcsdf.parse(dateString);

            return dstsdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param date
     * @return String
     * @Title: getMonthAndYear
     * @Description: 日期转化成"yyyy年MM月"的表示方式
     */
    public static String getMonthAndYear(Date date) {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月");
        // The date is formatted directly, with no null check here.
        return dstsdf.format(date);

    }

    /**
     * @param date
     * @return String
     * @Title: getMonthAndDay
     * @Description:格式化时间
     */
    public static String getMonthAndDay(Date date) {
        SimpleDateFormat dstsdf = new SimpleDateFormat("MM月dd日");
        return dstsdf.format(date);

    }
    
    public static String getSimpleMonthAndDay(Date date) {
        // Same fields as getMonthAndDay(Date), but numeric and hyphen-separated, with no character
        // suffixes.
        SimpleDateFormat dstsdf = new SimpleDateFormat("MM-dd");
        return dstsdf.format(date);
    }

    /**
     * @param date
     * @return String
     * @Title: getWeekDay
     * @Description:格式化周
     */
    public static String getWeekDay(Date date) {
        // EEEE gives the full weekday name in the default locale, so its language follows device
        // settings. The weekday arrays used elsewhere in this class are fixed.
        SimpleDateFormat dstsdf = new SimpleDateFormat("EEEE");
        return dstsdf.format(date);

    }

    /**
     * @param date
     * @return String
     * @Title: getDateString
     * @Description:date日期变为yyyy年MM月dd日
     */
    public static String getDateString(Date date) {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月dd日");
        return dstsdf.format(date);

    }

    /**
     * @param date
     * @return String
     * @Title: getSimpleDateString
     * @Description:date日期变为yyyy-MM-dd
     */
    public static String getSimpleDateString(Date date) {
        // Null maps to an empty string. getSimpleDateString(String) relies on this for empty or
        // unparsable input.
        if (date == null) {
            return "";
        }
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd");
        return dstsdf.format(date);

    }

    /**
     * @param dateString
     * @return String
     * @Title: getString
     * @Description:yyyy-MM-dd HH:mm:ss 转化yyyy年MM月dd日
     */
    public static String getString(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // On failure, date stays null, and the ternary below returns "" instead of passing
            // null to getDateString(Date).
            date = srcsdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? "" : getDateString(date);
    }

    /**
     * @param year
     * @param month
     * @param day
     * @return String
     * @Title: getSimpleDateString
     * @Description:year,month,day直接转换成yyyy-MM-dd
     */
    public static String getSimpleDateString(int year, int month, int day) {

        Calendar calendar = Calendar.getInstance();
        // set takes a zero-based month and keeps the current time of day, which the date-only
        // output hides. Out-of-range values roll over, so month 12 becomes January of year + 1.
        calendar.set(year, month, day);
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd");
        return dstsdf.format(calendar.getTime());
    }

    /**
     * @param dateString yyyy-MM-dd HH:mm:ss
     * @return String
     * @Title: getSimpleDateStringDot
     * @Description:获取yyyy.MM.dd
     */
    public static String getSimpleDateStringDot(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            // Empty input skips parsing. Empty or unparsable input leaves date null, which the
            // Date overload turns into "".
            if (!WTSTool.isEmptyString(dateString)) {
                date = srcsdf.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getSimpleDateStringDot(date);
    }

    /**
     * @param date
     * @return String
     * @Title: getSimpleDateStringDot
     * @Description: 获取yyyy.MM.dd
     */
    public static String getSimpleDateStringDot(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy.MM.dd");
        return dstsdf.format(date);
    }

    /**
     * @param dateString yyyy-MM-dd HH:mm:ss
     * @return String
     * @Title: getSimpleDateString
     * @Description:获取yyyy-MM-dd
     */
    public static String getSimpleDateString(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            // Same null path as getSimpleDateStringDot(String): empty or bad input reaches the
            // Date overload as null and yields "".
            if (!WTSTool.isEmptyString(dateString)) {
                date = srcsdf.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getSimpleDateString(date);
    }

    /**
     * @param dateString
     * @return String
     * @Title: getStandardDateStringWithoutSceond
     * @Description: 去掉秒的日期
     */
    public static String getStandardDateStringWithoutSceond(String dateString) {
        // Empty input returns "" early. Unparsable input reaches the Date overload as null and
        // also gives "".
        if (WTSTool.isEmptyString(dateString)) {
            return "";
        }
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = srcsdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getStandardDateStringWithoutSceond(date);
    }

    /**
     * @param date
     * @return String
     * @Title: getWeekDayString
     * @Description:获取yyyy年MM月dd日 星期几
     */
    @SuppressLint("SimpleDateFormat")
    public static String getWeekDayString(Date date) {
        String outDateString = "";
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月dd日");
        // The date part is formatted before the try block, so only the weekday lookup is guarded
        // by the catch.
        outDateString = dstsdf.format(date);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
            // this Sunday-first array. For example, Wednesday is 4, which gives index 3.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) {
                w = 0;
            }
            outDateString += " " + weekDays[w];
        } catch (Exception e) {
            // If the weekday lookup throws, null replaces the partly built string.
            outDateString = null;
        }

        return outDateString;
    }

    /**
     * @param dataString
     * @return String
     * @Title: getWeekDayString
     * @Description:获取生成yyyy年MM月dd日星期几 转化的字符串必须是yyyy-MM-dd HH:mm:ss的格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getWeekDayString(String dataString) {

        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            // A parse failure returns null at once. The string must include the time fields.
            date = srcsdf.parse(dataString);
        } catch (ParseException e1) {
            return null;
        }

        String outDateString = "";
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月dd日");
        outDateString = dstsdf.format(date);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        // The weekday is appended with no separating space, unlike the Date overload, which
        // inserts one.
        outDateString += weekDays[w];

        return outDateString;
    }

    /**
     * @param dateString
     * @return String
     * @Title: parseSimpleStringToWeekDay
     * @Description:由yyyy-MM-dd转化成yyyy年MM月dd日 星期几
     */
    @SuppressLint("SimpleDateFormat")
    public static String parseSimpleStringToWeekDay(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // The input is date-only yyyy-MM-dd, and parse ignores trailing text. Failure gives
            // null.
            date = srcsdf.parse(dateString);

        } catch (ParseException e1) {
            e1.printStackTrace();
            return null;
        }

        String outDateString = "";
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月dd日");
        outDateString = dstsdf.format(date);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        outDateString += " " + weekDays[w];
        return outDateString;
    }

    /**
     * @param date
     * @return String
     * @Title: parseSimpleStringToWeekDay
     * @Description:由日期转化成yyyy年MM月dd日 星期几
     */
    @SuppressLint("SimpleDateFormat")
    public static String parseSimpleStringToWeekDay(Date date) {

        String outDateString = "";
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy年MM月dd日");
        outDateString = dstsdf.format(date);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        // Same weekday indexing as getWeekDayString(Date), but nothing here catches an exception.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        outDateString += " " + weekDays[w];
        return outDateString;
    }

    /**
     * @param date
     * @return String
     * @Title: getWeekday
     * @Description:获取所在的日期所在的周几
     */
    public String getWeekday(Date date) {
        // This is an instance method, so callers need a DateUtils object. It uses the same
        // Sunday-first indexing as the static weekday methods.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }


    /**
     * @param date
     * @return String
     * @Title: getDateStringWithWeek
     * @Description: 获取MM月dd日 星期几
     */
    public static String getDateStringWithWeek(Date date) {
        String outDateString = "";
        SimpleDateFormat dstsdf = new SimpleDateFormat("MM月dd日");
        outDateString = dstsdf.format(date);
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Same index rule: the Calendar weekday minus one selects from the Sunday-first array.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        outDateString += " " + weekDays[w];
        return outDateString;
    }

    /**
     * @param date
     * @return String
     * @Title: getStandardDateString
     * @Description:生成yyyy-MM-dd HH:mm:ss格式的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStandardDateString(Date date) {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String outDateString = "";
        // A null date, or any formatting exception, leaves the empty string as the result.
        if (date != null) {
            try {
                outDateString = dstsdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        return outDateString;
    }

    /**
     * @param date
     * @return String
     * @Title: getStandardDateStringWithoutSceond
     * @Description: 获取yyyy-MM-dd HH:mm格式的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStandardDateStringWithoutSceond(Date date) {

        // Null gives "". The String overload depends on this for unparsable input.
        if (date == null) {
            return "";
        }
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dstsdf.format(date);

    }

    /**
     * @param dateString
     * @return String
     * @Title: getStandardDateStringWithoutYear
     * @Description: 把yyyy-MM-dd HH:mm:ss的内容转换成MM月dd日
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStandardDateStringWithoutYear(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dstsdf = new SimpleDateFormat("MM月dd日");
        // date starts as the current time, so a parse failure formats today's month and day
        // instead of returning null.
        Date date = new Date();
        try {
            date = srcsdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return dstsdf.format(date);
    }

    /**
     * @param timeString
     * @return String
     * @Title: getSimpleTimeString
     * @Description: HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleTimeString(String timeString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dstsdf = new SimpleDateFormat("HH:mm");
        // date starts as now, so a parse failure yields the current clock time in HH:mm.
        Date date = new Date();
        try {
            date = srcsdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return dstsdf.format(date);
    }

    /**
     * @param date
     * @return String
     * @Title: getTimeString
     * @Description:获取HH:mm格式的时间
     */
    public static String getTimeString(Date date) {

        // A null date gives "", which lets getTimeString(String) absorb parse failures.
        if (date != null) {
            SimpleDateFormat dstsdf = new SimpleDateFormat("HH:mm");
            return dstsdf.format(date);
        } else {
            return "";
        }

    }

    /**
     * @param dateString
     * @return String
     * @Title: getTimeStringWithoutSecond
     * @Description: 获取yyyy-MM-dd HH:mm:ss的字符串中的HH:mm
     */
    public static String getTimeStringWithoutSecond(String dateString) {
        // Relies on parseStandardStringToDate returning null for empty or bad text, which then
        // gives "".
        Date date = parseStandardStringToDate(dateString);
        if (date != null) {
            SimpleDateFormat dstsdf = new SimpleDateFormat("HH:mm");
            return dstsdf.format(date);
        } else {
            return "";
        }

    }

    /**
     * @param date
     * @return String
     * @Title: getTimeStringWithSecond
     * @Description: HH:mm:ss
     */
    public static String getTimeStringWithSecond(Date date) {

        // The date is formatted directly, with no null check.
        SimpleDateFormat dstsdf = new SimpleDateFormat("HH:mm:ss");
        return dstsdf.format(date);
    }

    /**
     * @param dateString
     * @return String
     * @Title: getTimeString
     * @Description:把yyyy-MM-dd HH:mm:ss转化成HH:mm的表示格式
     */
    public static String getTimeString(String dateString) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = srcsdf.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves date null, which the Date overload maps to "".
        return getTimeString(date);
    }

    /**
     * @param birthDay
     * @return int
     * @throws Exception
     * @Title: getAge
     * @Description: 通过生日返回年龄
     */
    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();

        // A birthday later than the current moment raises IllegalArgumentException. The same
        // Calendar is reused below for the birth fields, so the current fields are read first.
        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is after Now.It's unbelievable!");
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead: an earlier month, or the same month with an earlier day. For example, born in
        // month 5 on day 20, today month 5 day 10, 24 years apart, gives 23. Both months are
        // zero-based, so the comparison is unaffected.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * @param str
     * @return boolean
     * @Title: isFuture
     * @Description:该日期是否在当前日期之后
     */
    public static boolean isFuture(String str) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(str);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(date);

            // after is strict, and cal holds the moment before parsing. A parse failure returns
            // false.
            return c2.after(cal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFuture(Date date) {
        Calendar cal = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);

        // Strictly later than the current moment counts as future. An equal instant does not.
        return c2.after(cal);

    }

    /**
     * @param str
     * @return boolean
     * @Title: isToday
     * @Description:判断日期是否是当天
     */
    public static boolean isToday(String str) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Only the date part is parsed, so a time in the string is ignored. The year and
            // day-of-year match decides the result, and a parse failure returns false.
            Date date = sdf.parse(str);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(date);
            if (c2.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && c2.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && c2.get(Calendar.DAY_OF_YEAR) == cal
                    .get(Calendar.DAY_OF_YEAR)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param str
     * @return int
     * @Title: getDiffenerceHour
     * @Description:返回该日期离当前日期的时间差
     */
    public static int getDiffenerceHour(String str) {

        int day = 0;
        Calendar cal = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            c2.setTime(sdf.parse(str));
            // Combines calendar fields: the day-of-year gap times 24 plus the hour-of-day gap.
            // Minutes are ignored and years are not compared. For example, target tomorrow at
            // 09:40 and now 15:10 gives 1×24 + 9 − 15 = 18. A parse failure returns 0.
            day = (c2.get(Calendar.DAY_OF_YEAR))
                    - (cal.get(Calendar.DAY_OF_YEAR));
            day = day * 24;
            day = day + (c2.get(Calendar.HOUR_OF_DAY));
            day = day - (cal.get(Calendar.HOUR_OF_DAY));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * @param dateString
     * @return String
     * @Title: getWeekDay
     * @Description:获取日期生成格式为"星期几"
     */
    public static String getWeekDay(String dateString) {

        // Any exception, including a parse failure, falls through to the null return.
        try {
            SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
            String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

            Calendar cal = Calendar.getInstance();
            cal.setTime(srcsdf.parse(dateString));
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) {
                w = 0;
            }

            return weekDays[w];
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @param year
     * @param month
     * @param date
     * @return String
     * @Title: getWeekDayString
     * @Description:由year,month,date获取 星期几
     */
    public static String getWeekDayString(int year, int month, int date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        try {
            Calendar cal = Calendar.getInstance();
            // The month is zero-based, as in Calendar.set, and out-of-range values roll over
            // before the weekday is read.
            cal.set(year, month, date);
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0) {
                w = 0;
            }
            return weekDays[w];
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @return String
     * @Title: getCurrentDateString
     * @Description:返回yyyy-MM-dd格式的日期
     */
    public static String getCurrentDateString() {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formats the current moment as a date only.
        return dstsdf.format(new Date());
    }

    /**
     * @return String
     * @Title: getCurrentDateStandardString
     * @Description:获取yyyy-MM-dd HH:mm:ss格式的当前日期
     */
    public static String getCurrentDateStandardString() {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats the current moment with seconds.
        return dstsdf.format(new Date());
    }

    /**
     * @return Date
     * @Title: getCurrentDate
     * @Description:获取当前日期
     */
    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getTime here is the current moment, the same as new Date().
        return calendar.getTime();
    }

    /**
     * @param year
     * @return String[]
     * @Title: getFirstDayAndLastDayOfYear 你要查询的第一天和最后一天
     * @Description:获取某一年的第一天和最后一天
     */
    public static String[] getFirstDayAndLastDayOfYear(int year) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] result = new String[2];
        Calendar c;
        c = Calendar.getInstance();
        // Year 0 means the current year.
        if (year == 0) {
            year = c.get(Calendar.YEAR);
        }
        // clear resets every field, so setting YEAR alone yields January 1 at midnight.
        c.clear();
        c.set(Calendar.YEAR, year);
        result[0] = format.format(c.getTime());
        // roll wraps within the year without changing YEAR, so stepping back from day 1 lands on
        // day 365 or 366, the last day of that same year.
        c.roll(Calendar.DAY_OF_YEAR, -1);
        result[1] = format.format(c.getTime());
        return result;
    }

    /**
     * @param date
     * @return int
     * @Title: getSeasonOfYear
     * @Description:获取日期所在季节数
     */
    public static int getSeasonOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        // MONTH is zero-based, and integer division groups three months per quarter. For example,
        // MONTH 7 gives 7/3 + 1 = 3.
        int season = month / 3 + 1;
        return season;
    }

    public static int getSeaseonOfYearByMonth(int year, int monthNo) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // monthNo is 1-based here, hence the minus one. Leniency maps 13 to January of the next
        // year, which is quarter 1.
        c.set(year, monthNo - 1, 1);
        int month = c.get(Calendar.MONTH);
        int season = month / 3 + 1;
        return season;
    }

    /**
     * @param year
     * @param month
     * @return String[]
     * @Title: getFirstDayAndLastDayOfMonth 你要查询的第一天和最后一天
     * @Description:获取某一月的第一天和最后一天 month 从0开始
     */
    public static String[] getFirstDayAndLastDayOfMonth(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] result = new String[2];
        Calendar c;
        c = Calendar.getInstance();
        // The month is zero-based. set keeps the current time of day, but the output shows only
        // the date.
        c.set(year, month, 1);
        result[0] = format.format(c.getTime());
        // Rolling back from day 1 wraps to the month's last day without changing the month. For
        // example, month 1 in a leap year gives the 29th.
        c.roll(Calendar.DAY_OF_MONTH, -1);
        result[1] = format.format(c.getTime());
        return result;
    }

    /**
     * @param year
     * @param season 1 2 3 4
     * @return String[]
     * @Title: getFirstDayAndLastDayOfSeason 你查询的第一天和最后一天
     * @Description:获取某个季度的第一天和最后一天 season 从1开始0表示当前季度
     */
    public static String[] getFirstDayAndLastDayOfSeason(int year, int season) {
        Calendar c;
        c = Calendar.getInstance();
        // Season 0 is replaced by the quarter the current date falls in.
        if (season == 0) {
            season = getSeasonOfYear(c.getTime());
        }
        // setMonth starts as the current month, so a season outside 1–4 uses the current month's
        // bounds for both ends.
        int setMonth = c.get(Calendar.MONTH);
        if (season == 1) {
            setMonth = Calendar.JANUARY;
        } else if (season == 2) {
            setMonth = Calendar.APRIL;
        } else if (season == 3) {
            setMonth = Calendar.JULY;
        } else if (season == 4) {
            setMonth = Calendar.OCTOBER;
        }
        // The start comes from the quarter's first month, and the end from its last month below.
        // For example, season 2 spans the first of April to the 30th of June of year.
        String[] month = getFirstDayAndLastDayOfMonth(year, setMonth);
        String[] result = new String[2];
        result[0] = month[0];
        setMonth = c.get(Calendar.MONTH);
        if (season == 1) {
            setMonth = Calendar.MARCH;
        } else if (season == 2) {
            setMonth = Calendar.JUNE;
        } else if (season == 3) {
            setMonth = Calendar.SEPTEMBER;
        } else if (season == 4) {
            setMonth = Calendar.DECEMBER;
        }
        month = getFirstDayAndLastDayOfMonth(year, setMonth);
        result[1] = month[1];
        return result;
    }

    /**
     * @param year
     * @param season
     * @return int
     * @Title: getFirstMonthOfSeason
     * @Description:获取某个季度的第一个月 season 从1开始 0表示当前季度,返回时1代表一月...12表示12月
     */
    public static int getFirstMonthOfSeason(int year, int season) {
        Calendar c = Calendar.getInstance();
        if (season == 0) {
            season = getSeasonOfYear(c.getTime());
        }
        int setMonth = c.get(Calendar.MONTH);
        if (season == 1) {
            setMonth = Calendar.JANUARY;
        } else if (season == 2) {
            setMonth = Calendar.APRIL;
        } else if (season == 3) {
            setMonth = Calendar.JULY;
        } else if (season == 4) {
            setMonth = Calendar.OCTOBER;
        }
        // 下一个月的0基序号即为本月的1基序号
        String[] month = getFirstDayAndLastDayOfMonth(year, setMonth + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing the first day back and reading zero-based MONTH gives the 1-based number.
            // For example, season 3: JULY is 6, plus one is 7, and that month's first day parses
            // to MONTH 7, meaning July.
            c.setTime(format.parse(month[0]));
            return c.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing the first day fails.
        return 1;

    }

    /**
     * @return String
     * @Title: getStandardDate
     * @Description:获取yyyy-MM-dd HH:mm 的当前日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getStandardDate() {
        SimpleDateFormat dstsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Current moment without seconds.
        return dstsdf.format(new Date());
    }

    /**
     * @return int
     * @Title: getCurrentDateWeek 获取当月内的第几周
     */
    public static int getCurrentDateWeek() {
        // The zeros in this pattern are literal text, not pattern letters, so the format-parse
        // round trip pins the time to local midnight. WEEK_OF_MONTH then follows the locale's
        // first day of week and minimal days in the first week.
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        String dateString = srcsdf.format(new Date());
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        try {
            date = srcsdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * @return Map<String, Integer>
     * @Title: getCurrentDateYearAndMonth 返回year和month的整数
     * @Description:获取当前的年和月
     */
    public static Map<String, Integer> getCurrentDateYearAndMonth() {
        Map<String, Integer> ymMap = new HashMap<String, Integer>();

        Calendar calendar = Calendar.getInstance();
        int iYear = calendar.get(Calendar.YEAR);
        int iMonth = calendar.get(Calendar.MONTH);

        ymMap.put("year", iYear);
        // Calendar months are zero-based, so one is added to store the month as 1-based.
        ymMap.put("month", (iMonth + 1));
        return ymMap;

    }

    /**
     * @param dateStr yyyy-MM-dd
     * @return Map<String, Integer>
     * @Title: getYearToDate 返回year、month和day的整数
     * @Description:获取日期字符串的年、月、日
     */
    public static Map<String, Integer> getYearToDate(String dateStr) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A parse failure returns null instead of an empty map. Trailing text after the day is
            // ignored.
            date = srcsdf.parse(dateStr);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Map<String, Integer> ymMap = new HashMap<String, Integer>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int iYear = calendar.get(Calendar.YEAR);
        int iMonth = calendar.get(Calendar.MONTH);
        int iDay = calendar.get(Calendar.DAY_OF_MONTH);
        ymMap.put("year", iYear);
        // The month is stored 1-based, while the day is DAY_OF_MONTH as is.
        ymMap.put("month", (iMonth + 1));
        ymMap.put("day", iDay);
        return ymMap;

    }

    /**
     * @return Map<String, Long>
     * @Title: getWeekDay
     * @Description:获取一周开始和结束的日期的时间戳
     */
    public static Map<String, Long> getWeekDay() {
        Map<String, Long> timeMap = new HashMap<String, Long>();

        // DAY_OF_WEEK is changed within the week that contains now, as the locale's first day of
        // week defines it. The current time of day is kept, so both timestamps carry now's clock
        // time.
        Calendar c1 = Calendar.getInstance();

        // 设置当前星期为星期天(默认时以星期天为一周的第一天，
        // 如果是中国或其他以星期一为一周的第一天的国家或地区，则需要将星期一设置为第一天。)
        c1.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // 获取当前星期为星期天的那一天的时间戳
        Date date1 = c1.getTime();
        timeMap.put("startdate", date1.getTime());

        // 获取当前星期为星期六的那一天的时间戳
        c1.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);// 设置当前星期为星期六
        // c1 is reused, so Saturday resolves within the same week as the Sunday above.
        Date date2 = c1.getTime();
        timeMap.put("enddate", date2.getTime());
        return timeMap;
    }

    /**
     * @param year
     * @param month
     * @param weekOfMonth
     * @return String
     * @Title: getWeekFirstday
     * @Description:获取第几周的第一天日期
     */

    public static String getWeekFirstday(int year, int month, int weekOfMonth) {

        // The result comes from WEEK_OF_MONTH and DAY_OF_WEEK, the most recently set fields, and
        // month is 1-based. Sunday of week 1 can fall in the previous month. For example, when the
        // 1st is a Wednesday, the result is three days before it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 当前月 week就是本月的某一周
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // 月份从0开始
        c.set(Calendar.MONTH, month - 1);
        // 当月的第几周
        c.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        // 设置当前星期为星期天(默认时以星期天为一周的第一天，
        // 如果是中国或其他以星期一为一周的第一天的国家或地区，则需要将星期一设置为第一天。)
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // 获取当前星期为星期天的那一天的日期
        Date cTime = c.getTime();
        String firstday = sdf.format(cTime);
        return firstday;
    }

    /**
     * @param year
     * @param month
     * @param week
     * @return String
     * @Title: getWeekLastday
     * @Description:获取当前第某周的最后一天
     */
    public static String getWeekLastday(int year, int month, int week) {

        // Same field resolution as getWeekFirstday, but for Saturday. The Saturday of the last
        // week can fall in the following month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 当前月 week就是本月的某一周
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // 月份从0开始
        c.set(Calendar.MONTH, month - 1);
        // 当月的第几周
        c.set(Calendar.WEEK_OF_MONTH, week);
        // 设置当前星期为星期六
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        // 获取当前星期为星期六的那一天的日期
        Date date = c.getTime();
        String lastday = sdf.format(date);

        return lastday;
    }

    /**
     * @param year
     * @param month
     * @param weekOfMonth 1表示第1周 2表示第2周
     * @return Map<String, Long>
     * @Title: getWeekDay
     * @Description:获取日历上面的某一周的时间戳
     */
    public static Map<String, Long> getWeekDay(int year, int month,
                                               int weekOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Map<String, Long> timeMap = new HashMap<String, Long>();

        // 当前月 week就是本月的某一周
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // 月份从0开始
        c.set(Calendar.MONTH, month - 1);
        // 当月的第几周
        c.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        // 设置当前星期为星期天(默认时以星期天为一周的第一天，
        // 如果是中国或其他以星期一为一周的第一天的国家或地区，则需要将星期一设置为第一天。)
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // 获取当前星期为星期天的那一天的时间戳
        Date date1 = c.getTime();
        // The round trip through the pattern with literal zeros strips the clock time, so both
        // values are local midnight. The end value is the start of Saturday.
        String time = sdf.format(date1);
        try {
            date1 = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeMap.put("startdate", date1.getTime());

        // 获取当前星期为星期六的那一天的时间戳
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);// 设置当前星期为星期六
        Date date2 = c.getTime();
        String time2 = sdf.format(date2);
        try {
            date2 = sdf.parse(time2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeMap.put("enddate", date2.getTime());

        return timeMap;
    }

    /**
     * @param year
     * @param month
     * @return int
     * @Title: getMonthOfWeekCount
     * @Description:获取某年某月有几周
     */
    public static int getMonthOfWeekCount(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // 月份从0开始
        c.set(Calendar.MONTH, month - 1);
        // Anchoring on day 1 keeps the calendar inside the requested month before getActualMaximum
        // counts its weeks.
        c.set(Calendar.DAY_OF_MONTH, 1);
        // 以星期天为一周的第一天
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        // The count also depends on the locale's minimal days in the first week. For example, a
        // 31-day month starting on a Saturday, with one-day first weeks allowed, spans six weeks:
        // 1, 2–8, 9–15, 16–22, 23–29, 30–31.
        return c.getActualMaximum(Calendar.WEEK_OF_MONTH);// 获取当月最大周数
    }

    public static int getNextYear(int nextYearCount) {
        Calendar c = Calendar.getInstance();
        // Plain addition to the current year. A negative count goes back.
        return c.get(Calendar.YEAR) + nextYearCount;

    }

    public static int getNextMonth(int nextMonthCount) {
        Calendar c = Calendar.getInstance();

        // The base is the zero-based MONTH, and nothing wraps. For example, MONTH 11 plus 2
        // returns 13.
        return c.get(Calendar.MONTH) + nextMonthCount;

    }

    public static int getNextWeek(int nextWeekCount) {
        Calendar c = Calendar.getInstance();

        // The current WEEK_OF_YEAR, per locale rules, plus the count, with no wrap into a new
        // year.
        return c.get(Calendar.WEEK_OF_YEAR) + nextWeekCount;

    }

    /**
     * @param dateStr
     * @return String
     * @Title: tranTime
     * @Description:由yyyy-MM-dd HH:mm:ss获取一周内的时间长短，以HH:mm为格式
     */
    public static String tranTime(String dateStr) {
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat hoursdf = new SimpleDateFormat("HH:mm");

        String value = null;
        try {
            Calendar currentDate = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(srcsdf.parse(dateStr));
            long currentS = currentDate.get(Calendar.DAY_OF_YEAR);
            long destS = target.get(Calendar.DAY_OF_YEAR);

            // Days and years are compared as calendar fields. "Yesterday" means the previous
            // calendar day, not 24 hours, and across a year boundary the other-year branch wins.
            long iDay = currentS - destS;
            int iYear = currentDate.get(Calendar.YEAR)
                    - target.get(Calendar.YEAR);

            if (iYear == 0) {
                Date currentDateObj = new Date();
                long diffMills = currentDateObj.getTime()
                        - srcsdf.parse(dateStr).getTime();
                // Positive for past times. A future time gives a negative value, which falls into
                // the first branch.
                long diffSeconds = diffMills / 1000;// s

                if (iDay == 0) {
                    if (diffSeconds < 60) {
                        value = "刚刚";
                        value = "刚刚 " + hoursdf.format(srcsdf.parse(dateStr));
                    } else if (diffSeconds < 3600) {
                        // For example, 125 seconds earlier the same day gives 125/60 = 2 minutes,
                        // followed by the target's HH:mm.
                        value = (diffSeconds / 60) + "分钟前";
                        value = (value + " " + hoursdf.format(srcsdf
                                .parse(dateStr)));

                    } else if (diffSeconds < 3600 * 24) {
                        value = (diffSeconds / 3600) + "小时前";
                        value = (value + " " + hoursdf.format(srcsdf
                                .parse(dateStr)));

                    }
                } else if (iDay == 1) {
                    value = "昨天";
                    value = "昨天 " + hoursdf.format(srcsdf.parse(dateStr));
                } else {
                    // Older days in the same year show month, day and time.
                    value = new SimpleDateFormat("MM月dd日 HH:mm")
                            .format(srcsdf.parse(dateStr));

                }
            } else {
                // Other years show a two-digit year, month and day.
                value = new SimpleDateFormat("yy年MM月dd日").format(srcsdf
                        .parse(dateStr));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stays null when the string cannot be parsed.
        return value;

    }

    /**
     * @param dateStr
     * @return String
     * @Title: tranInteractTime
     * @Description:由yyyy-MM-dd HH:mm:ss获取距当前的时间描述
     */
    public static String tranInteractTime(String dateStr) {
        // Same branching as tranTime, but with labels only and no HH:mm suffix, and other years
        // show only the two-digit year and month.
        SimpleDateFormat srcsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat hoursdf = new SimpleDateFormat("HH:mm");
        String value = null;
        try {
            Calendar currentDate = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(srcsdf.parse(dateStr));
            long currentS = currentDate.get(Calendar.DAY_OF_YEAR);
            long destS = target.get(Calendar.DAY_OF_YEAR);

            long iDay = currentS - destS;
            int iYear = currentDate.get(Calendar.YEAR)
                    - target.get(Calendar.YEAR);

            Date currentDateObj = new Date();
            long diffMills = currentDateObj.getTime()
                    - srcsdf.parse(dateStr).getTime();
            // Computed before branching. For example, 7,300 seconds earlier the same day gives
            // 7300/3600 = 2 hours.
            long diffSeconds = diffMills / 1000;// s
            if (iYear == 0) {
                if (iDay == 0) {
                    if (diffSeconds < 60) {
                        value = "刚刚";
                    } else if (diffSeconds < 3600) {
                        value = (diffSeconds / 60) + "分钟前";

                    } else if (diffSeconds < 3600 * 24) {
                        value = (diffSeconds / 3600) + "小时前";

                    }
                } else if (iDay == 1) {
                    value = "昨天";
                } else {
                    value = new SimpleDateFormat("MM月dd日")
                            .format(srcsdf.parse(dateStr));
                }
            } else {
                value = new SimpleDateFormat("yy年MM月").format(srcsdf
                        .parse(dateStr));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Null when parsing fails.
        return value;

    }

    /**
     * @param birthDayString
     * @return String
     * @Title: birthDayToAge
     * @Description:通过生日计算年龄
     */
    public static String birthDayToAge(String birthDayString) {
        try {
            // Empty input reports age "0" without parsing.
            if (WTSTool.isEmptyString(birthDayString)) {
                return "0";
            }
            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            // A future birthday throws inside the try. Like a parse failure, it ends in the catch
            // with a toast and "0".
            if (cal.getTime().before(srcFormat.parse(birthDayString))) {
                throw new IllegalArgumentException(
                        "The birthDay is before Now.It's unbelievable!");
            }
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DATE);

            cal.setTime(srcFormat.parse(birthDayString));
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DATE);

            // Same age rule as getAge. Adding one to both months changes no comparison.
            int age = yearNow - yearBirth;

            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }

            return age + "";
        } catch (Exception e) {
            // Every failure in the try is reported through ToastUtil and turned into "0", so
            // callers always get a numeric string.
            ToastUtil.show(MyApplication.getContext(), "年龄出错");
            return "0";
        }

    }

    /**
     * @return String
     * @Title: getTimeAfterAWeek
     * @Description:当前日期的一周后格式化为yyyy-MM-dd HH:00的日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeAfterAWeek() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
        // 7×24×3600×1000 = 604,800,000, within int range, is added to the long time. The pattern
        // writes literal 00 for minutes, so the output is truncated to the hour.
        return sdf.format(new Date().getTime() + 7 * 24 * 3600 * 1000);
    }

    /**
     * @param mill
     * @return String
     * @Title: getMonthAndDay
     * @Description:把millisecond格式型数据转化为MM-dd HH:mm
     */
    public static String getMonthAndDay(long mill) {

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // The long is formatted as epoch milliseconds, the same output as getDate(long).
        return format.format(mill);

    }

    /**
     * @return String
     * @Title: getYearMonthDay
     * @Description:获取yyyy-MM-dd 日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getYearMonthDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The millisecond value is formatted as a Number, giving today's date only.
        return format.format(new Date().getTime());
    }

}
