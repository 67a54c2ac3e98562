/*
 * Formats and parses dates in five fixed patterns, and adds small string and day-comparison
 * helpers. Each pattern sits in a ThreadLocal, so every thread lazily gets its own
 * SimpleDateFormat, a class that is not safe to share across threads. All patterns use the default
 * locale and time zone. The parse methods return null on a ParseException, and isAfter chains
 * formatByDay and parseByDay to cut a Date back to local midnight.
 */
package com.zenravio.goccia.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	private final static ThreadLocal<SimpleDateFormat> mDateFormaterd = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}
	};

	private final static ThreadLocal<SimpleDateFormat> mDateFormaterm = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		}
	};

	private final static ThreadLocal<SimpleDateFormat> mDateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
		}
	};

	private final static ThreadLocal<SimpleDateFormat> mDateFormateActivateStyle = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd|HH:mm:ss",
					Locale.getDefault());
		}
	};

	private final static ThreadLocal<SimpleDateFormat> mDateFormateMinutes = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// This minute-precision pattern puts '|' between date and time, and
			// NumberUtils.parseIndexToTime parses its base minutes with it.
			return new SimpleDateFormat("yyyy-MM-dd|HH:mm", Locale.getDefault());
		}
	};

	/**
	 * 该方法的作用是：根据传入的Date类型的参数，将他转换为字符串类型的年月日的形式（例如2018-04-26）
	 * 
	 * @param date
	 * @return
	 */
	public static String formatByDay(Date date) {
		return mDateFormaterd.get().format(date);
	}

	/*
	 * 根据该方法能够将Date类型转换为Month的Date
	 */
	public static String formatByMonth(Date date) {
		return mDateFormaterm.get().format(date);
	}

	/**
	 * 该方法通过传入的Date类型参数，然后将其返回为String类型的年月日时分秒的形式（例如2018-04-26 08:05:11）
	 * 
	 * @param date
	 * @return
	 */
	public static String format(Date date) {
		return mDateFormater.get().format(date);
	}

	public static String formatByActivateStyle(Date date) {
		return mDateFormateActivateStyle.get().format(date);
	}

	public static String formatByMinutes(Date date) {
		return mDateFormateMinutes.get().format(date);
	}

	/**
	 * 该方法的作用是：根据传入的String类型的参数，将他转换为Date类型的年月日的形式（例如2018-04-26）
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date parseByDay(String sdate) {
		Date date = null;
		try {
			// Parsing is lenient and stops at the end of the match, so trailing text is ignored
			// and out-of-range fields roll over. Only a string that does not start with the
			// pattern yields null, and nothing is logged.
			date = mDateFormaterd.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 该方法的作用是：根据传入的String类型的参数，将他转换为Date类型的年月的形式（例如2018-04）
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date parseByMonth(String sdate) {
		Date date = null;
		try {
			date = mDateFormaterm.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 该方法通过传入的String类型参数，然后将其返回为Date类型的年月日时分秒的形式（例如2018-04-26 08:05:11）
	 * 
	 * @param sdate
	 * @return
	 */
	public static Date parse(String sdate) {
		Date date = null;
		try {
			date = mDateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return date;
	}

	public static Date parseByActivateStyle(String sdate) {
		Date date = null;
		try {
			// Unlike parseByDay, parseByMonth and parse, this method prints a failure to the error
			// stream before returning null.
			date = mDateFormateActivateStyle.get().parse(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static Date parseByMinutes(String sdate) {
		Date date = null;
		try {
			date = mDateFormateMinutes.get().parse(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 判断字符串是否为null、空字符串，或只包含空格、制表符（\t）、回车、换行
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {
		// Other whitespace, such as a form feed or a non-breaking space, counts as content and
		// makes the result false.
		if (input == null || "".equals(input))
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从形如x=1&fname=aaa.patch&v=1的参数中取出aaa.patch 如果对应的数据不存在，返回空字符串
	 *
	 */
	public static String filterFileName(String jsonParam) {
		String[] params = jsonParam.split("&");
		for (String param : params) {
			// The first parameter whose name merely starts with fname wins, so fnameX also
			// matches. When there is no '=', indexOf returns -1 and the whole parameter is
			// returned.
			if (param.startsWith("fname")) {
				return param.substring(param.indexOf("=") + 1);
			}
		}
		return "";
	}

	public static boolean StringArrayContains(String[] array, String type) {
		boolean flag = false;
		// A null type returns false without scanning, but the array itself must be non-null.
		if (type != null) {
			for (String x : array) {
				if (x.equals(type)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 判断date是否不早于basicDate的下一天
	 * 
	 * @param basicDate
	 *            以basicDate日为基准
	 * @param date
	 *            判断date是否在basicDate下一天或之后
	 * @return
	 */
	public static boolean isAfter(Date basicDate, Date date) {
		Calendar calendar = Calendar.getInstance();
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving local midnight
		// of basicDate. Adding one day makes the threshold the next midnight, so a date at exactly
		// that instant returns true.
		calendar.setTime(StringUtils.parseByDay(StringUtils
				.formatByDay(basicDate)));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return date.getTime() >= calendar.getTimeInMillis();
	}

	/**
	 * 判断日期是否为同一天
	 * 
	 * @param dateA
	 *            日期a
	 * @param dateB
	 *            日期b
	 * @return 是否为同一天
	 */
	public static boolean isSameDay(Date dateA, Date dateB) {
		Calendar calDateA = Calendar.getInstance();
		calDateA.setTime(dateA);

		Calendar calDateB = Calendar.getInstance();
		calDateB.setTime(dateB);

		// Year, month and day are compared in the default time zone, so two instants minutes apart
		// on either side of local midnight count as different days.
		return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
				&& calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
				&& calDateA.get(Calendar.DAY_OF_MONTH) == calDateB
						.get(Calendar.DAY_OF_MONTH);
	}
	
}
