package cn.velrivik.zuqiuke.utils;

import android.util.Log;

import cn.velrivik.zuqiuke.module.entities.DateStyle;
import cn.velrivik.zuqiuke.module.entities.Week;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期処理工具
 * 
 */
public class DateTool {

	public static final String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";
	public static String getSimpleDate(String dateTime){
        String dateStr = "";
        if(dateTime ==null||!dateTime.contains(":"))
            return dateStr;
        dateStr = stringToString(dateTime, DateStyle.YYYY_MM_DD);
        return dateStr == null ? "": dateStr;
    }
    public static String getSimpleTime(String dateTime){
        String dateStr = "";
        if(dateTime ==null||!dateTime.contains(":"))
            return dateStr;
        dateStr = stringToString(dateTime, DateStyle.HH_MM);
        return dateStr == null ? "": dateStr;
    }
	private static final ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>();
	private static final Object object = new Object();

	// 获取SimpleDateFormat
	private static SimpleDateFormat getDateFormat(String pattern)
			throws RuntimeException {

		SimpleDateFormat dateFormat = threadLocal.get();

		if (dateFormat == null) {

			synchronized (object) {
				if (dateFormat == null) {
					dateFormat = new SimpleDateFormat(pattern);
					dateFormat.setLenient(false);
					threadLocal.set(dateFormat);
				}
			}
		}
		dateFormat.applyPattern(pattern);

		return dateFormat;
	}

	/**
	 * 
	 * 
	 * @param date
	 *            時間
	 * @param c
	 * @return
	 */
	private static int getInteger(Date date, int c) {

		int result = 0;

		Calendar calendar = Calendar.getInstance();

		if (date != null) {

			calendar.setTime(date);
			result = calendar.get(c);
		}

		return result;
	}

	/**
	 * 
	 * 
	 * @param dateString
	 *            時間
	 * @param c
	 *            カレンダーフィールド
	 * @param interval
	 *            時間差
	 * @return 適用
	 */
	private static String addInteger(String dateString, int c, int interval) {

		String result = null;
		DateStyle dateStyle = getDateStyle(dateString);

		if (dateStyle != null) {

			Date myDate = stringToDate(dateString, dateStyle);
			myDate = addInteger(myDate, c, interval);
			result = dateToString(myDate, dateStyle);
		}

		return result;
	}

	/**
	 * 
	 * 
	 * @param date
	 *            時間
	 * @param c
	 *            カレンダーフィールド
	 * @param interval
	 *            時間差
	 * @return 適用
	 */
	private static Date addInteger(Date date, int c, int interval) {

		Date result = null;

		if (date != null) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(c, interval);
			result = calendar.getTime();
		}

		return result;
	}

	/**
	 * 時間さく正確なリスト
	 * 
	 * @param dates
	 *            時間リスト
	 * @return 近日
	 */
	private static Date getAccurateDate(List<Long> dates) {

		long delta = 0;
		long result = 0;
		List<Long> dateList = new ArrayList<Long>();
		Map<Long, long[]> map = new HashMap<Long, long[]>();

		if (dates != null && dates.size() > 0) {

			if (dates.size() > 1) {

				for (int i = 0; i < dates.size(); i++) {

					for (int j = (i + 1); j < dates.size(); j++) {

						long mid = dates.get(i);
						long after = dates.get(j);

						delta = Math.abs((after - mid));
						dateList.add(delta);
						long[] dateArr = { mid, after };
						map.put(delta, dateArr);
					}
				}

				if (!dateList.isEmpty()) {

					delta = dateList.get(0);

					for (int i = 1; i < dateList.size(); i++) {

						if (delta > dateList.get(i)) {

							delta = dateList.get(i);
						}
					}
				} else {

					delta = -1;
				}

				// 差
				if (delta != -1) {

					long[] resultArr = map.get(delta);

					// 時間さく計算されて割に着信する時間
					if (dateList.size() > 0) {

						// 時間１が系と時間２は（-）より、つまり時間１、時間２が同樣であるとき、後の時間を着信する時間にします。
						if (Math.abs(resultArr[0]) > Math.abs(resultArr[1])) {

							result = resultArr[0];
						} else {

							result = resultArr[1];
						}
					}
				} else {

					result = 0;
				}
			} else {

				result = dates.get(0);
			}
		} else {

			result = 0;
		}

		return (result != 0) ? (new Date(result)) : null;
	}

	/**
	 * 毎日時間　例:1814-05-09,1814-09-2...
	 * 
	 * @param dateString
	 *            時間
	 * @return 日付として解析できれば true
	 */
	public static boolean isDate(String dateString) {

		return (dateString != null && getDateStyle(dateString) != null) ? true
				: false;
	}

	/**
	 * 時間
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 時間形式
	 */
	public static DateStyle getDateStyle(String dateString) {

		DateStyle resultStyle = null;// 結果
		Map<Long, DateStyle> tempMap = new HashMap<Long, DateStyle>();
		List<Long> datesTime = new ArrayList<Long>();

		for (DateStyle style : DateStyle.values()) {

			if (style.isShowOnly()) {

				continue;
			}

			// 例:yyyy-M-d..
			Date myDate = null;

			if (dateString != null) {

				try {

					ParsePosition pos = new ParsePosition(0);
					myDate = getDateFormat(style.getValue()).parse(dateString,
							pos);

					if (pos.getIndex() != dateString.length()) {

						myDate = null;
					}
				} catch (Exception e) {

				}
			}

			if (myDate != null) {

				datesTime.add(myDate.getTime());
				tempMap.put(myDate.getTime(), style);
			}
		}

		Date accurateDate = getAccurateDate(datesTime);

		if (accurateDate == null) {

			resultStyle = null;
		} else {

			resultStyle = tempMap.get(accurateDate.getTime());
		}

		return resultStyle;
	}

	/**
	 * 文字列型の時間を時間型に変換
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 時間
	 */
	public static Date stringToDate(String dateString) {

		DateStyle dateStyle = getDateStyle(dateString);

		return stringToDate(dateString, dateStyle);
	}

	/**
	 * 
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param pattern
	 *            パターン時間
	 * @return 時間
	 */
	public static Date stringToDate(String dateString, String pattern) {

		Date result = null;

		if (dateString != null) {

			try {

				result = getDateFormat(pattern).parse(dateString);
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * 特定の形式で文字列の内容を時間に変換します
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param dateStyle
	 *            時間形式
	 * @return 時間
	 */
	public static Date stringToDate(String dateString, DateStyle dateStyle) {

		Date result = null;

		if (dateStyle != null) {

			result = stringToDate(dateString, dateStyle.getValue());
		}

		return result;
	}

	// 時間を文字列に変換
	public static String dateToString(Date date, String pattern) {

		String result = null;

		if (date != null) {

			try {

				result = getDateFormat(pattern).format(date);
			} catch (Exception e) {

			}
		}

		return result;
	}

	// 時間を文字列に変換
	public static String dateToString(Date date, DateStyle dateStyle) {

		String result = null;

		if (dateStyle != null) {

			result = dateToString(date, dateStyle.getValue());
		}

		return result;
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param pattern
	 *            パターン時間
	 * @return フォーマット
	 */
	public static String stringToString(String dateString, String pattern) {

		DateStyle oldDateStyle = getDateStyle(dateString);

		return stringToString(dateString, oldDateStyle, pattern);
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param newDateStyle
	 *            時間形式
	 * @return フォーマット
	 */
	public static String stringToString(String dateString, DateStyle newDateStyle) {

		DateStyle oldDateStyle = getDateStyle(dateString);

		return stringToString(dateString, oldDateStyle, newDateStyle);
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param oldPattern
	 *            元の時間文字列形式
	 * @param newPattern
	 *            新しい時間文字列形式
	 * @return フォーマット
	 */
	public static String stringToString(String dateString, String oldPattern,
			String newPattern) {

		return dateToString(stringToDate(dateString, oldPattern), newPattern);
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param oldDateStyle
	 *            元の時間文字列形式
	 * @param newPattern
	 *            新しい時間文字列形式
	 * @return フォーマット
	 */
	public static String stringToString(String dateString,
			DateStyle oldDateStyle, String newPattern) {

		String result = null;

		if (oldDateStyle != null) {

			result = stringToString(dateString, oldDateStyle.getValue(),
					newPattern);
		}

		return result;
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param oldPattern
	 *            元の時間文字列形式
	 * @param newDateStyle
	 *            新しい時間文字列形式
	 * @return フォーマット
	 */
	public static String stringToString(String dateString, String oldPattern,
			DateStyle newDateStyle) {

		String result = null;

		if (newDateStyle != null) {

			result = stringToString(dateString, oldPattern,
					newDateStyle.getValue());
		}

		return result;
	}

	/**
	 * 文字列を特定の形式を別の文字列の内容に変換します。
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param oldDateStyle
	 *            元の時間文字列形式
	 * @param newDateStyle
	 *            新しい時間文字列形式
	 * @return フォーマット
	 */
	public static String stringToString(String dateString,
			DateStyle oldDateStyle, DateStyle newDateStyle) {

		String result = null;

		if (oldDateStyle != null && newDateStyle != null) {

			result = stringToString(dateString, oldDateStyle.getValue(),
					newDateStyle.getValue());
		}

		return result;
	}

	/**
	 * 増加年
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param yearAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addYear(String dateString, int yearAmount) {

		return addInteger(dateString, Calendar.YEAR, yearAmount);
	}

	/**
	 * 増加年
	 * 
	 * @param date
	 *            時間
	 * @param yearAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addYear(Date date, int yearAmount) {

		return addInteger(date, Calendar.YEAR, yearAmount);
	}

	/**
	 * 増加月
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param monthAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addMonth(String dateString, int monthAmount) {

		return addInteger(dateString, Calendar.MONTH, monthAmount);
	}

	/**
	 * 増加月
	 * 
	 * @param date
	 *            時間
	 * @param monthAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addMonth(Date date, int monthAmount) {

		return addInteger(date, Calendar.MONTH, monthAmount);
	}

	/**
	 * 増加日
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param dayAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addDay(String dateString, int dayAmount) {

		return addInteger(dateString, Calendar.DATE, dayAmount);
	}

	/**
	 * 増加日
	 * 
	 * @param date
	 *            時間
	 * @param dayAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addDay(Date date, int dayAmount) {

		return addInteger(date, Calendar.DATE, dayAmount);
	}

	/**
	 * 増加時間
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param hourAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addHour(String dateString, int hourAmount) {

		return addInteger(dateString, Calendar.HOUR_OF_DAY, hourAmount);
	}

	/**
	 * 増加時間
	 * 
	 * @param date
	 *            時間
	 * @param hourAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addHour(Date date, int hourAmount) {

		return addInteger(date, Calendar.HOUR_OF_DAY, hourAmount);
	}

	/**
	 * 増加分
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param minuteAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addMinute(String dateString, int minuteAmount) {

		return addInteger(dateString, Calendar.MINUTE, minuteAmount);
	}

	/**
	 * 増加分
	 * 
	 * @param date
	 *            時間
	 * @param minuteAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addMinute(Date date, int minuteAmount) {

		return addInteger(date, Calendar.MINUTE, minuteAmount);
	}

	/**
	 * 増加秒
	 * 
	 * @param dateString
	 *            時間文字列
	 * @param secondAmount
	 *            増加数（負数も可能）
	 * @return 時間文字列
	 */
	public static String addSecond(String dateString, int secondAmount) {

		return addInteger(dateString, Calendar.SECOND, secondAmount);
	}

	/**
	 * 増加秒
	 * 
	 * @param date
	 *            時間
	 * @param secondAmount
	 *            増加数（負数も可能）
	 * @return 時間
	 */
	public static Date addSecond(Date date, int secondAmount) {

		return addInteger(date, Calendar.SECOND, secondAmount);
	}

	/**
	 * 文字列型日付の年
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 年
	 */
	public static int getYear(String dateString) {

		return getYear(stringToDate(dateString));
	}

	/**
	 * 時間の年
	 * 
	 * @param date
	 *            時間
	 * @return 年
	 */
	public static int getYear(Date date) {

		return getInteger(date, Calendar.YEAR);
	}

	/**
	 * 文字列型日付の月
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 月
	 */
	public static int getMonth(String dateString) {
		return getMonth(stringToDate(dateString));
	}

	/**
	 * 時間の月
	 * 
	 * @param date
	 *            時間
	 * @return 月
	 */
	public static int getMonth(Date date) {

		return getInteger(date, Calendar.MONTH) + 1;
	}

	/**
	 * 日付を文字列型の日
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 日
	 */
	public static int getDay(String dateString) {

		return getDay(stringToDate(dateString));
	}

	/**
	 * 時間の日
	 * 
	 * @param date
	 *            時間
	 * @return 日
	 */
	public static int getDay(Date date) {

		return getInteger(date, Calendar.DATE);
	}

	/**
	 * 文字列型日付時間
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 時間
	 */
	public static int getHour(String dateString) {

		return getHour(stringToDate(dateString));
	}

	/**
	 * 時間の時間
	 * 
	 * @param date
	 *            時間
	 * @return 時間
	 */
	public static int getHour(Date date) {

		return getInteger(date, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 文字型の日付の分
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 分
	 */
	public static int getMinute(String dateString) {

		return getMinute(stringToDate(dateString));
	}

	/**
	 * 時間の分
	 * 
	 * @param date
	 *            時間
	 * @return 分
	 */
	public static int getMinute(Date date) {

		return getInteger(date, Calendar.MINUTE);
	}

	/**
	 * 時間文字列日の秒
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 秒
	 */
	public static int getSecond(String dateString) {

		return getSecond(stringToDate(dateString));
	}

	/**
	 * 時間秒
	 * 
	 * @param date
	 *            時間
	 * @return 秒
	 */
	public static int getSecond(Date date) {

		return getInteger(date, Calendar.SECOND);
	}

	/**
	 * 文字列の時間情報
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 日付
	 */
	public static String getDate(String dateString) {

		return stringToString(dateString, DateStyle.YYYY_MM_DD);
	}

	/**
	 * 時間の日情報
	 * 
	 * @param date
	 *            時間
	 * @return 日付
	 */
	public static String getDate(Date date) {

		return dateToString(date, DateStyle.YYYY_MM_DD);
	}

	/**
	 * 時間文字列を時間文字列日を取得
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 時間
	 */
	public static String getTime(String dateString) {

		return stringToString(dateString, DateStyle.HH_MM_SS);
	}

	/**
	 * 時間を時間文字列の時間取り
	 * 
	 * @param date
	 *            時間
	 * @return 時間
	 */
	public static String getTime(Date date) {

		return dateToString(date, DateStyle.HH_MM_SS);
	}

	/**
	 * ストリング時間文字列年月日取得
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 時間
	 */
	public static String getDateTime(String dateString) {

		return stringToString(dateString, DateStyle.YYYY_MM_DD_HH_MM_SS);
	}

	/**
	 * 時間文字列を取得年月日
	 * 
	 * @param date
	 *            時間
	 * @return 時間
	 */
	public static String getDateTime(Date date) {

		return dateToString(date, DateStyle.YYYY_MM_DD_HH_MM_SS);
	}

	/**
	 * ストリング型時日付日
	 * 
	 * @param dateString
	 *            時間文字列
	 * @return 周
	 */
	public static Week getWeek(String dateString) {

		Week week = null;
		DateStyle dateStyle = getDateStyle(dateString);

		if (dateStyle != null) {

			Date myDate = stringToDate(dateString, dateStyle);
			week = getWeek(myDate);
		}

		return week;
	}

	/**
	 * 時間の日に対応する
	 * 
	 * @param date
	 *            時間
	 * @return 周
	 */
	public static Week getWeek(Date date) {

		Week week = null;
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		switch (c.get(Calendar.DAY_OF_WEEK) - 1) {

		case 0:

			week = Week.SUNDAY;
			break;

		case 1:

			week = Week.MONDAY;
			break;

		case 2:

			week = Week.TUESDAY;
			break;

		case 3:

			week = Week.WEDNESDAY;
			break;

		case 4:

			week = Week.THURSDAY;
			break;

		case 5:

			week = Week.FRIDAY;
			break;

		case 6:

			week = Week.SATURDAY;
			break;
		}

		return week;
	}

	/**
	 * 文字列の差を求めます。
	 * 
	 * @param dateString1
	 *            時間文字列
	 * @param dateString2
	 *            時間文字列
	 * @return 本差
	 */
	public static int getIntervalDays(String dateString1, String dateString2) {

		return getIntervalDays(stringToDate(dateString1),
				stringToDate(dateString2));
	}

	/**
	 * 時間差を求めます。
	 * 
	 * @param date1
	 *            時間
	 * @param date2
	 *            時間
	 * @return 本差
	 */
	public static int getIntervalDays(Date date1, Date date2) {

		// 日付部分のみに揃える
		date1 = stringToDate(getDate(date1), DateStyle.YYYY_MM_DD);
		date2 = stringToDate(getDate(date2), DateStyle.YYYY_MM_DD);

		long quot = -1;

		if (date1 != null && date2 != null) {

			quot = date1.getTime() - date2.getTime();
			quot = Math.abs(quot);
			quot = Math.round(quot / (1000.0 * 60 * 60 * 24));
		}

		return (int) quot;
	}

	public static int getIntervalMintus(Date date, Date date2) {
		int result = -1;
		long quot = -1;
		if (date != null && date2 != null) {
			quot = date.getTime() - date2.getTime();
			quot = Math.abs(quot);
			result = (int) (quot / (60 * 1000));
			Log.i("t2", result + "  IntervalMintus   " + quot);
		}

		return result;
	}

	/**
	 * 時間まで
	 * 
	 * @param date1
	 *            時間
	 * @param date2
	 *            時間
	 * @return 年齢
	 */
	public static String getAge(Date date1, Date date2) {
		int days = getIntervalDays(date1, date2);
		int year = days / 365;
		int month = (days % 365) / 30;
		int day = (days % 365) % 30;
		return (year > 0 ? (year + "岁") : "") + (month > 0 ? (month + "个月") : "")
				+ (day) + "天";
	}
}
