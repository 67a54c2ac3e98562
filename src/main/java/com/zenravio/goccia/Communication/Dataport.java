package com.zenravio.goccia.Communication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and text conversions with a caller-given SimpleDateFormat pattern.
 */
public class Dataport {

	public static String convertFromDate(Date date, String pattern) {
		// A new SimpleDateFormat per call, because instances are not safe to share across threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date convertToDatetime(String text, String pattern) {
		Date date = null;
		try {
			// Parsing is lenient and reads only a matching start: a month of 13 rolls into the
			// next year, and trailing text is ignored.
			date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
		}
		return date;
	}

}
