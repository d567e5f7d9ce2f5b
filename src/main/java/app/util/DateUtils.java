/*
 * Converts between dates and strings with a set of shared static SimpleDateFormat instances, and
 * turns the gap between a time and the current clock into a short label. Server time strings go
 * through parseServerTime, which picks a format from the string's shape; the relative-time methods
 * then sort the millisecond gap into minute, hour and day ranges and append a suffix read from the
 * app's string resources. parseDate and formatDate switch isoUtc to UTC before use, while the
 * other formats stay in the default zone. formatSmartTime and formatSmartDate pick a clock time, a
 * weekday name or a slash date depending on how far back the time lies.
 */
package app.util;

import com.alneto.app.R;
import com.alneto.app.app.AppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * Millisecond lengths of a minute, an hour and a day, used as the range limits by the
	 * relative-time methods; a day is counted as exactly 24 hours.
	 */
	private static final long MINUTE_IN_MILLIS = 60000L;
	private static final long HOUR_IN_MILLIS = 3600000L;
	private static final long DAY_IN_MILLIS = 86400000L;

	/**
	 * These formats are static and shared by every caller, so a time-zone change made on one of
	 * them lasts for all later calls.
	 */
	public static final SimpleDateFormat dateTimeSeconds = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat dateTimeMinutes = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat dateChinese = new SimpleDateFormat("yyyy年MM月dd日");
	public static final SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");
	public static final SimpleDateFormat year = new SimpleDateFormat("yyyy");
	public static final SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd");
	public static final SimpleDateFormat shortDate = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat compactDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final SimpleDateFormat compactDate = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat slashDate = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * The Z is a quoted literal, so the pattern does not read a zone from the text; the zone comes
	 * from setTimeZone in parseDate and formatDate.
	 */
	public static final SimpleDateFormat isoUtc = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	public static final SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat monthDayTime = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday sits at index 0.
	 */
	private static final String[] weekdayLong = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };
	private static final String[] weekdayShort = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };


	/**
	 * 用指定格式解析日期字符串后再用同一格式输出，如果输入无效返回空字符串
	 */
	public static String reformat(String dateString, SimpleDateFormat format)
	{
		if(dateString == null || format == null)
			return "";

		// A string that fails to parse gives null, which formatDate turns into ""; a lenient match
		// comes back normalized, e.g. "2021-1-5" with shortDate returns "2021-01-05".
		return formatDate(parseDate(dateString, format), format);
	}

	
	public static Date parseDate(String dateString, SimpleDateFormat format)
	{
		if(dateString == null || format == null)
			return null;
		
		try
		{
			// UTC is set on the shared isoUtc instance before parsing and stays set afterwards.
			if(format == isoUtc)
				format.setTimeZone(TimeZone.getTimeZone("UTC"));

			// parse(String) only needs a matching prefix, so text after the pattern is ignored; a
			// failure is printed and null is returned.
			return format.parse(dateString);
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses a time sent by the server: an ISO UTC string ("2021-08-01T12:00:00.000Z") with
	 * isoUtc, "yyyy-MM-dd HH:mm" (16 characters or fewer, as event and poll times are written) with
	 * dateTimeMinutes, any other string as "yyyy-MM-dd HH:mm:ss"; the last two in the default zone.
	 * Null if the string does not fit.
	 */
	private static Date parseServerTime(String timeString) {
		// Any 'T' in the string selects the ISO form.
		if (timeString.indexOf('T') >= 0) {
			return parseDate(timeString, isoUtc);
		}
		// "2021-08-01 12:00" is exactly 16 characters and takes the minute format; "2021-08-01
		// 12:00:30" (19) falls through to the seconds format.
		if (timeString.length() <= 16) {
			return parseDate(timeString, dateTimeMinutes);
		}
		return parseDate(timeString, dateTimeSeconds);
	}

	/**
	 * 返回指定时间Date对象对应的星期，如 "星期一"
	 */
	public static String getWeekdayName(Date dateTime) {
		if (dateTime == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateTime);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so a Monday gives 2 - 1 = 1 and returns "星期一";
		// the guard keeps the index from going below zero.
		int weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (weekday < 0) {
			weekday = 0;
		}
		return weekdayLong[weekday];
	}

	/**
	 * 返回指定时间距离当前的剩余时间的描述，如 "xx分钟后"；如果时间差超过1天，根据参数
	 * exactlyToDays的值决定是返回 "xx天后" 还是返回完整日期（"yyyy-MM-dd"）
	 * 
	 * @param utcString
	 *            目标时间，GMT日期（ISO UTC），或 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatTimeUntil(String utcString, boolean exactlyToDays) {
		if (utcString == null) {
			return "";
		}
		Date date = parseServerTime(utcString);
		if (date == null) {
			return "";
		}
		// 当前系统时间
		long timeNow = System.currentTimeMillis();
		// 目标时间与当前系统时间之间的差值
		long delta = date.getTime() - timeNow;

		// A gap of one minute or less, including any time already past (negative delta), returns
		// the one-minute label.
		if (delta <= DateUtils.MINUTE_IN_MILLIS) {
			return AppApplication.getInstance().getString(R.string.one_minute_after);
		} else if (delta < DateUtils.HOUR_IN_MILLIS) {
			// Whole minutes are truncated: a gap of 150000 ms gives 2.
			return new StringBuilder()
					.append((int) (delta / DateUtils.MINUTE_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.minutes_after))
					.toString();
		} else if (delta < DateUtils.DAY_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.HOUR_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.hours_after))
					.toString();
		} else if (exactlyToDays) {
			// Whole days are truncated: a gap of 36 hours gives 1.
			return new StringBuilder()
					.append((int) (delta / DateUtils.DAY_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.days_after))
					.toString();
		} else {
			// Without day resolution, anything a day or more ahead shows only its date.
			return formatDate(date, shortDate);
		}
	}

	/**
	 * 根据跟当前时间的差值，格式化用一个串表示时间间隔的描述，如 "3分钟"；不会出现 "x天前" 等表达
	 * 
	 * @param utcString
	 *            时间，使用UTC格式的日期，或 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String formatElapsed(String utcString) {
		if (utcString == null) {
			return "";
		}
		Date date = parseServerTime(utcString);
		if (date == null) {
			return "";
		}

		// 当前系统时间
		long timeNow = System.currentTimeMillis();
		// 当前系统时间与指定时间之间的差值
		long delta = timeNow - date.getTime();

		// A time in the future gives a negative delta and also lands here.
		if (delta <= DateUtils.MINUTE_IN_MILLIS) {
			return AppApplication.getInstance().getString(R.string.one_minute);
		} else if (delta < DateUtils.HOUR_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.MINUTE_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.minutes))
					.toString();
		} else {
			// There is no day range: a time three days back gives 72 followed by the hours suffix.
			return new StringBuilder()
					.append((int) (delta / DateUtils.HOUR_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.hours))
					.toString();
		}
	}

	/**
	 * 格式化用串表示的与当前时间的差值描述，如 "xx分钟前"；如果时间差超过1天，根据参数
	 * resolveDay的值决定是返回 "xx天前" 还是返回完整日期（"yyyy-MM-dd"）
	 * 
	 * @param utcString
	 *            时间，使用UTC格式的日期，或 "yyyy-MM-dd HH:mm:ss"
	 * @param resolveDay
	 *            True 表示返回精确到天的描述；否则返回完整日期
	 */
	public static String formatTimeAgoFromString(String utcString,
			boolean resolveDay) {
		if (utcString == null) {
			return "";
		}
		Date date = parseServerTime(utcString);
		if (date == null) {
			return "";
		}

		// 当前系统时间
		long timeNow = System.currentTimeMillis();
		// 当前系统时间与指定时间之间的差值
		long delta = timeNow - date.getTime();

		// Same ranges as formatTimeUntil, but measured backwards from now.
		if (delta <= DateUtils.MINUTE_IN_MILLIS) {
			return AppApplication.getInstance().getString(R.string.one_minute_ago);
		} else if (delta < DateUtils.HOUR_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.MINUTE_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.minutes_ago))
					.toString();
		} else if (delta < DateUtils.DAY_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.HOUR_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.hours_ago))
					.toString();
		} else if (resolveDay) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.DAY_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.days_ago))
					.toString();
		} else {

			return formatDate(date, shortDate);
		}
	}

	/**
	 * 格式化用时间戳表示的与当前时间的差值描述，如 "xx分钟前"；如果时间差超过1天，根据参数 resolveDay的值决定是返回
	 * "xx天前" 还是返回完整日期时间（"yyyy-MM-dd HH:mm"）
	 * 
	 * @param timeStemp
	 *            时间，使用Unix时间戳表示，即utc时间戳
	 * @param resolveDay
	 *            True 表示返回精确到天的描述；否则返回完整日期时间
	 */
	public static String formatTimeAgo(long timeStemp,
			boolean resolveDay) {
		// 当前系统时间
		long timeNow = System.currentTimeMillis();
		// 当前系统时间与指定时间之间的差值
		long delta = timeNow - timeStemp;

		// Takes epoch milliseconds directly, so there is no parse step and no empty-string return.
		if (delta <= DateUtils.MINUTE_IN_MILLIS) {
			return AppApplication.getInstance().getString(R.string.one_minute_ago);
		} else if (delta < DateUtils.HOUR_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.MINUTE_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.minutes_ago))
					.toString();
		} else if (delta < DateUtils.DAY_IN_MILLIS) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.HOUR_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.hours_ago))
					.toString();
		} else if (resolveDay) {
			return new StringBuilder()
					.append((int) (delta / DateUtils.DAY_IN_MILLIS))
					.append(AppApplication.getInstance().getString(R.string.days_ago))
					.toString();
		} else {

			// The fallback here includes hours and minutes, unlike the date-only fallback of
			// formatTimeAgoFromString.
			return formatMillis(timeStemp, dateTimeMinutes);
		}
	}

	/**
	 * 用格式化输出日期时间
	 * 
	 * @param millis
	 *            输入的数据，毫秒数
	 * @param format
	 *            输出的日期格式
	 */
	public static String formatMillis(long millis, SimpleDateFormat format) {
		// format must not be null; isoUtc gets no zone change here and uses whatever zone it
		// currently holds.
		return format.format(new Date(millis));
	}

	/**
	 * 格式化输出日期时间
	 * 
	 * @param date
	 *            输入的日期
	 * @param format
	 *            输出的日期格式
	 */
	public static String formatDate(Date date, SimpleDateFormat format) {
		if(date == null || format == null)
			return "";

		// Sets UTC on the shared isoUtc instance so its literal Z matches the printed time.
		if(format == isoUtc)
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

		return format.format(date);
	}

	/**
	 * 格式化指定时间戳：1天之内及未来的时间用 "HH:mm" 表示；7天之内用 "星期x" 表示；更早的用 "yyyy/MM/dd" 表示
	 */
	public static String formatSmartTime(long timeStamp) {
		long delta = System.currentTimeMillis() - timeStamp;

		// Times at or after now show their clock time, the same as times within the last day.
		if (delta <= 0) {
			return hourMinute.format(new Date(timeStamp));
		} else if (delta <= DAY_IN_MILLIS) {// 1天之内
			return hourMinute.format(new Date(timeStamp));
		} else if (delta <= 604800000) {// 7天之内, 星期x
			return getWeekdayName(new Date(timeStamp));
		} else {
			return slashDate.format(new Date(timeStamp));
		}

	}

	/**
	 * 格式化时间，使用粗粒度时间描述方式，用"HH:mm"、"星期x"、yyyy/MM/dd；未来的时间返回空字符串
	 */
	public static String formatSmartDate(long timeStamp) {
		long delta = System.currentTimeMillis() - timeStamp;
		// The same ranges as formatSmartTime, except that a gap of zero or less returns "".
		if (delta > 0) {
			if (delta <= DAY_IN_MILLIS) {// 1天之内
				return hourMinute.format(new Date(timeStamp));
			} else if (delta <= 604800000) {// 7天之内, 星期x
				return getWeekdayName(new Date(timeStamp));
			} else {
				return slashDate.format(new Date(timeStamp));
			}
		} else {
			return "";
		}

	}

}
