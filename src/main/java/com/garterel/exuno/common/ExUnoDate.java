/*
 * Turns fixed points before now, from one minute to one year, into Date values and formats them as
 * yyyy-MM-dd'T'HH:mm:ssZ timestamps, and parses such timestamps or epoch counts back into Date.
 * Each Time constant works out its instant at call time through the private Calendar helper. It
 * then formats that instant with the per-thread SimpleDateFormat that every getTimestamp call
 * shares. toDate(String) picks its parser from the input length alone.
 */
package com.garterel.exuno.common;

import com.garterel.exuno.logging.ExUnoLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helper class that can obtain the Current System Time in a common format.
 */
public class ExUnoDate {

	/**
	 * Each constant's getDate is worked out again on every call, so two calls on the same constant
	 * return different instants as the clock moves on.
	 */
	public enum Time implements TimeEnum {
		NOW {
			@Override
			public String toString() {
				return "Now";
			}

			@Override
			public String getTimestamp() {
				// getDate is called here, so the timestamp reflects the moment of this call and is
				// never cached.
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return new Date();
			}
		},
		ONE_MINUTE_AGO {
			@Override
			public String toString() {
				return "1 Minute Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -1);
			}
		},
		FIVE_MINUTES_AGO {
			@Override
			public String toString() {
				return "5 Minutes Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -5);
			}
		},
		TEN_MINUTES_AGO {
			@Override
			public String toString() {
				return "10 Minutes Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -10);
			}
		},
		FIFTEEN_MINUTES_AGO {
			@Override
			public String toString() {
				return "15 Minutes Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -15);
			}
		},
		TWENTY_MINUTES_AGO {
			@Override
			public String toString() {
				return "20 Minutes Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -20);
			}
		},
		THIRTY_MINUTES_AGO {
			@Override
			public String toString() {
				return "30 Minutes Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.MINUTE, -30);
			}
		},
		ONE_HOUR_AGO {
			@Override
			public String toString() {
				return "1 Hour Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				// Calendar.add on the HOUR field still moves the instant back by one full hour,
				// rolling across noon or midnight when needed.
				return ExUnoDate.getDate(Calendar.HOUR, -1);
			}
		},
		ONE_DAY_AGO {
			@Override
			public String toString() {
				return "1 Day Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.DATE, -1);
			}
		},
		ONE_WEEK_AGO {
			@Override
			public String toString() {
				return "1 Week Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				// A week is taken as seven calendar days on the DATE field.
				return ExUnoDate.getDate(Calendar.DATE, -7);
			}
		},
		ONE_MONTH_AGO {
			@Override
			public String toString() {
				return "1 Month Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				// Calendar.add keeps the day within the shorter month, so the 31st of March
				// becomes the last day of February.
				return ExUnoDate.getDate(Calendar.MONTH, -1);
			}
		},
		ONE_YEAR_AGO {
			@Override
			public String toString() {
				return "1 Year Ago";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				return ExUnoDate.getDate(Calendar.YEAR, -1);
			}
		},
		EPOCH {
			@Override
			public String toString() {
				return "The Epoch";
			}

			@Override
			public String getTimestamp() {
				return ExUnoDate.getTimestamp(getDate());
			}

			@Override
			public Date getDate() {
				// Zero milliseconds is 1970-01-01T00:00:00 UTC, but it is formatted in the default
				// time zone, e.g. 1969-12-31T19:00:00-0500 in a zone five hours behind UTC.
				return new Date(0);
			}
		};
	}

	/**
	 * Contract each Time constant meets, where getTimestamp is getDate passed through
	 * getTimestamp(Date).
	 */
	public static interface TimeEnum {

		public String getTimestamp();

		public Date getDate();

	}

	/**
	 * Shifts the current time, in the default time zone, by offset units of the given Calendar
	 * field; a negative offset moves into the past.
	 */
	private static Date getDate(int calendarUnit, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(calendarUnit, offset);
		return calendar.getTime();
	}

	/**
	 * One per thread, because SimpleDateFormat keeps mutable state that concurrent format or parse
	 * calls would corrupt. Z writes an RFC 822 offset such as +0000, which makes a formatted
	 * timestamp exactly 24 characters.
	 */
	private static final ThreadLocal<DateFormat> DEFAULT_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
	/** yyyy-MM-dd'T'HH:mm:ssZ */
	public static final String YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Formats the given date in the format: "yyyy-MM-dd'T'HH:mm:ssZ"
	 * 
	 * @param date
	 *            to format
	 * @return timestamp
	 */
	public static String getTimestamp(Date date) {
		ExUnoLogger.trace("Converting date to timestamp with format: " + YYYY_MM_DD_T_HH_MM_SS_Z);
		// Each thread gets its own format instance, created on first use with the default time
		// zone of that moment.
		return DEFAULT_FORMAT.get().format(date);
	}

	/**
	 * Convert a long into a Date.
	 *
	 * @param millis - milliseconds since the epoch
	 * @return date
	 */
	public static Date toDate(long millis) {
		ExUnoLogger.trace("Converting milliseconds to Date: " + millis);
		return new Date(millis);
	}

	/**
	 * 
	 * @param timestamp
	 *            in the format yyyy-MM-dd'T'HH:mm:ssZ, or as milliseconds (13 digits) or seconds (10 digits) since the epoch
	 * @return Date from the timestamp
	 * @throws ExUnoException
	 *             if the format is wrong or the long could not be parsed.
	 */
	public static Date toDate(String timestamp) throws ExUnoException {

		// Length of a formatted timestamp, e.g. 2000-01-01T00:00:00+0000
		if (timestamp.trim().length() == 24) {

			ExUnoLogger.trace("Parsing Date from Timestamp: " + timestamp);

			try {
				// Passing the length check does not guarantee a match; the string must still fit
				// the pattern, including its numeric offset, or the ParseException is wrapped in
				// ExUnoException.
				return DEFAULT_FORMAT.get().parse(timestamp);
			} catch (ParseException ex) {
				ExUnoLogger.trace("Could not parse Date from: " + timestamp);
				throw new ExUnoException(ex);
			}

		} else {

			ExUnoLogger.trace("Parsing Date from Milliseconds: " + timestamp);
			try {

				// These length tests use the untrimmed string. "1234567890123 " therefore has
				// length 14 and reaches the final exception, while a 13-character string with a
				// leading space fails in parseLong.
				if (timestamp.length() == 13) {
					ExUnoLogger.trace("Parsing Date from Millseconds Since Epoch: " + timestamp);
					return new Date(Long.parseLong(timestamp));
				} else if (timestamp.length() == 10) {
					ExUnoLogger.trace("Parsing Date from Seconds Since Epoch: " + timestamp);
					// Ten characters are read as seconds: 1000000000 becomes 1000000000000
					// milliseconds.
					return new Date(Long.parseLong(timestamp) * 1000);
				}
			} catch (NumberFormatException ex) {
				ExUnoLogger.trace("Could not parse Date from: " + timestamp);
				throw new ExUnoException(ex);
			}

		}

		// Reached for any other length, such as the 8-character 20000101, because the numeric
		// branch falls through without returning.
		throw new ExUnoException("Could not parse Date from: " + timestamp);
	}

}
