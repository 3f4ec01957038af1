package cn.velrivik.zuqiuke.utils;

import java.util.Date;

/**
 * 日期解析，交给 DateUtils
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转日期，空串或格式不对时为 null
     */
    public static Date getDateFromString(String dateString) {
        return DateUtils.parseStandardStringToDate(dateString);
    }
}
