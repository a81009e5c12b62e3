package com.garterel.exuno.common;

import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoDuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A {@link ThreadLocal} class used to collect time points and log durations.
 */
public final class ExUnoTimer {

	/** The time the timer was initialized on this thread. */
	private static final InheritableThreadLocal<Date> THREAD_LOCAL_START_TIME = new InheritableThreadLocal<Date>();
	/** Time points that were captured in this thread */
	private static final InheritableThreadLocal<ConcurrentSkipListMap<String, Date>> THREAD_LOCAL_TIME_POINTS = new InheritableThreadLocal<ConcurrentSkipListMap<String, Date>>();
	/** Time points that were captured in this thread as end times for other time points. */
	private static final InheritableThreadLocal<ConcurrentSkipListMap<String, Date>> THREAD_LOCAL_END_TIME_POINTS = new InheritableThreadLocal<ConcurrentSkipListMap<String, Date>>();

	// Prevent instantiation of a very static class. 
	private ExUnoTimer() {
	}

	/**
	 * @return {@link #THREAD_LOCAL_START_TIME}.get()
	 */
	private static Date getStartTime() {
		return THREAD_LOCAL_START_TIME.get();
	}

	/**
	 * Returns the {@link #THREAD_LOCAL_TIME_POINTS}.get() map or <code>null</code> if it does not exist.
	 * 
	 * @return table of all time points
	 */
	private static ConcurrentSkipListMap<String, Date> getTimePoints() {
		return THREAD_LOCAL_TIME_POINTS.get();
	}

	/**
	 * Returns the {@link #THREAD_LOCAL_END_TIME_POINTS}.get() map or <code>null</code> if it does not exist.
	 * 
	 * @return table of all end time points
	 */
	private static ConcurrentSkipListMap<String, Date> getEndTimePoints() {
		return THREAD_LOCAL_END_TIME_POINTS.get();
	}

	/**
	 * @return <code>true</code> if the Timer has been initialized on this thread.
	 */
	public static boolean initialized() {
		// All three values are set together by init(), so a missing one means the timer has not
		// been set up on this thread, or was unset.
		return getStartTime() != null && getTimePoints() != null && getEndTimePoints() != null;
	}

	/** Initializes this <code>ThreadLocal</code> and sets the start time to be now. */
	public static void init() {
		ExUnoLogger.trace("Setting ThreadLocal ExUnoTimer");

		// A fresh init discards earlier time points and restarts the overall duration on this
		// thread.
		THREAD_LOCAL_START_TIME.set(new Date());
		THREAD_LOCAL_TIME_POINTS.set(new ConcurrentSkipListMap<String, Date>());
		THREAD_LOCAL_END_TIME_POINTS.set(new ConcurrentSkipListMap<String, Date>());

		ExUnoLogger.trace("ThreadLocal ExUnoTimer Set");
	}

	/** Unsets this <code>ThreadLocal</code> and resets the start time to be null. */
	public static void unset() {
		ExUnoLogger.trace("Unsetting ThreadLocal ExUnoTimer");

		THREAD_LOCAL_START_TIME.remove();
		THREAD_LOCAL_TIME_POINTS.remove();
		THREAD_LOCAL_END_TIME_POINTS.remove();

		ExUnoLogger.trace("ThreadLocal ExUnoTimer Unset");
	}

	/**
	 * Saves the current time as a time point with the given name.
	 * <p>
	 * You may use {@link #logSecondsSince(String)} to calculate and print the time since this time point.
	 * 
	 * @param timePointName
	 *            name used to save the time point as.
	 */
	public static void captureTime(String timePointName) {
		ExUnoLogger.trace("Saving Time Point as: " + timePointName);

		// Capturing lazily initializes, so the overall start time is the first capture when init()
		// was never called.
		if (!initialized()) {
			init();
		}

		ExUnoLogger.debug("Time Point '" + timePointName + "'");
		Date now = new Date();

		// A name captured again overwrites its earlier start time.
		getTimePoints().put(timePointName, now);
	}

	/**
	 * Calculates the time since a time point and prints this out with its time point name.
	 * 
	 * @param timePointName
	 *            name of the time point, once logged this point is considered an end time point for this time point.
	 */
	public static void logSecondsSince(String timePointName) {
		ExUnoTimer.logSecondsSince(timePointName, "");
	}

	/**
	 * Calculates the time since a time point and prints this out with its time point name.
	 * 
	 * @param timePointName
	 *            name of the time point, once logged this point is considered an end time point for this time point.
	 * @param message
	 *            some message to print.
	 */
	public static void logSecondsSince(String timePointName, String message) {
		ExUnoLogger.trace("Logging Seconds Since: " + timePointName);

		Date timePoint = getTimePoint(timePointName);

		if (timePoint == null) {
			ExUnoLogger.error("Time Point Not Found: " + timePointName);
			return;
		}

		Date now = new Date();

		// Consider this as an end time point
		getEndTimePoints().put(timePointName, now);

		// Log it
		ExUnoDuration duration = new ExUnoDuration("Run Time Since '" + timePointName, timePoint, now);
		ExUnoLogger.debug("Run Time Since '" + timePointName + "': " + duration.getSeconds() + " seconds. " + message);

	}

	/**
	 * Calculates the time since the given time point in milliseconds.
	 * 
	 * @param timePoint
	 *            to determine the time since.
	 * @return the calculated milliseconds, or 1 on error.
	 */
	public static Long millisecondsSince(String timePoint) {
		ExUnoLogger.trace("Calculating Time Since: " + timePoint);

		if (!initialized()) {
			ExUnoLogger.warn("Time Point not found: " + timePoint);
			// 1 rather than 0 is the fallback when no point is found; callers cannot tell it from
			// a real one-millisecond result.
			return 1L;
		}

		Date origin = getTimePoint(timePoint);

		if (origin == null) {
			ExUnoLogger.warn("Time Point not found: " + timePoint);
			return 1L;
		}

		long milliseconds = new ExUnoDuration(origin).getMilliseconds();

		ExUnoLogger.trace("Time Since '" + timePoint + "' calculated as: " + milliseconds);
		return milliseconds;
	}

	/**
	 * The duration in millseconds between two time points, or 1 if the timer was not initialized.
	 * 
	 * @param timePointOne
	 *            first time point name
	 * @param timePointTwo
	 *            second time point name
	 * @return the duration or 1.
	 */
	public static Long millisecondsBetween(String timePointOne, String timePointTwo) {

		ExUnoLogger.trace("Calculating Time Between Time Points '" + timePointOne + "' and '" + timePointTwo + "'");

		if (!initialized()) {
			ExUnoLogger.warn("Time Point not found: " + timePointOne);
			ExUnoLogger.warn("Time Point not found: " + timePointTwo);
			return 1L;
		}

		long sinceOne = millisecondsSince(timePointOne);
		long sinceTwo = millisecondsSince(timePointTwo);

		// Absolute difference, so argument order does not matter. If either point is missing, its
		// fallback of 1 is used as if it were a real value.
		return sinceOne > sinceTwo ? sinceOne - sinceTwo : sinceTwo - sinceOne;
	}

	/**
	 * Logs all time points that have an end time point, as well as the overall duration, as a visual report with
	 * one line per duration: the label, the duration in seconds and a bar showing where the duration lies within
	 * the overall duration.
	 */
	public static void logDurations() {
		ExUnoLogger.debug("Generating Run Time Duration Report");
		if (!initialized()) {
			ExUnoLogger.debug("No durations to log");
			return;
		}

		// The overall duration runs from the init time to now and is the scale for every bar.
		ExUnoDuration overallDuration = new ExUnoDuration("Overall Duration", getStartTime());

		List<ExUnoDuration> durations = getDurations(overallDuration);
		durations = sortDurationsByStartTime(durations);

		// The list always holds the overall duration, so it is never empty here; a report with
		// just that line is still logged.
		if (durations == null || durations.size() == 0) {
			ExUnoLogger.debug("No durations to log");
			return;
		} else {
			ExUnoLogger.debug("Logging " + durations.size() + " durations.");
		}

		StringBuffer visualReport = getVisualReport(overallDuration, durations);

		ExUnoLogger.debug(visualReport.toString());

		ExUnoLogger.trace("Done Logging All Time Points");
	}

	/**
	 * Gets a visual representation of the durations passed in.
	 * 
	 * @param overallDuration
	 *            duration the bars are drawn relative to
	 * @param durations
	 *            durations to report
	 * @return the report, one line per duration
	 */
	private static StringBuffer getVisualReport(ExUnoDuration overallDuration, List<ExUnoDuration> durations) {

		int longestLabel = getLengthOfLongestLabel(durations);

		StringBuffer visualReport = new StringBuffer();

		for (ExUnoDuration duration : durations) {
			String label = padLeftWithSpaces(duration.getLabel(), longestLabel);
			String seconds = formatSeconds(duration.getSeconds());
			
			// Need a new line, and some white space on the left.
			visualReport.append("\n  " + label + " " + seconds + "s " + duration.toVisualTimeString(overallDuration, 120));
		}
		return visualReport;
	}

	/**
	 * Returns the overall duration followed by a duration for every time point that has an end time point.
	 * 
	 * @param overallDuration
	 *            duration added first to the list
	 * @return the durations, unsorted
	 */
	private static List<ExUnoDuration> getDurations(ExUnoDuration overallDuration) {
		ExUnoLogger.trace("Getting durations ordered by start time.");
		ConcurrentSkipListMap<String, Date> startTimes = getTimePoints();
		ConcurrentSkipListMap<String, Date> endTimes = getEndTimePoints();

		List<ExUnoDuration> durations = new ArrayList<ExUnoDuration>();
		durations.add(overallDuration);

		// The maps are shared with child threads through InheritableThreadLocal, so a child
		// capturing points adds to the parent's same map; the concurrent map allows that.
		for (Map.Entry<String, Date> entry : startTimes.entrySet()) {
			String timePointName = entry.getKey();
			Date startTime = entry.getValue();

			// Only time points that have been logged have an end time.
			Date endTime = endTimes.get(timePointName);
			if (endTime != null) {
				ExUnoLogger.trace("Detected duration '" + timePointName + "' from '" + startTime + "' to '" + endTime);
				durations.add(new ExUnoDuration(timePointName, startTime, endTimes.get(timePointName)));
			}
		}

		ExUnoLogger.trace("Done ordering durations by start time.");
		return durations;
	}

	/**
	 * Calculates the length of the longest duration label.
	 * 
	 * @return the longest length, or 0 if there are no durations.
	 */
	private static int getLengthOfLongestLabel(Collection<ExUnoDuration> durations) {
		ExUnoLogger.trace("Determining Longest Time Point Label");
		int longest = 0;

		for (ExUnoDuration duration : durations) {
			String label = duration.getLabel();
			if (label.length() > longest) {
				longest = label.length();
			}
		}
		ExUnoLogger.trace("Longest Time Point Label: " + longest);
		return longest;
	}

	/**
	 * Formats a <code>double</code> time representation as a string with trailing decimals.
	 * 
	 * @param seconds
	 *            to format
	 * @return the seconds as a <code>String</code>.
	 */
	private static String formatSeconds(double seconds) {
		// Eight characters wide with three decimals keeps the seconds column aligned, e.g. 1.5
		// becomes "   1.500".
		return String.format("%8.3f", seconds);
	}

	/**
	 * Pads <code>string</code> to the left so it is at least <code>overallLength</code> characters long.
	 * <p>
	 * E.G. "foo", 8 --> "     foo"
	 * 
	 * @param string
	 *            to pad
	 * @param overallLength
	 *            the length of the return string
	 * @return the padded string
	 */
	private static String padLeftWithSpaces(String string, int overallLength) {
		// Right-aligns the label. A width of 0 would make the pattern "%1$0s", which String.format
		// rejects, so this must not be called with an empty longest label.
		return String.format("%1$" + overallLength + "s", string);
	}

	/**
	 * Pads <code>string</code> to the right so it is at least <code>overallLength</code> characters long.
	 * <p>
	 * E.G. "foo", 8 --> "foo     "
	 * 
	 * @param string
	 *            to pad
	 * @param overallLength
	 *            the length of the return string
	 * @return the padded string
	 */
	private static String padRightWithSpaces(String string, int overallLength) {
		return String.format("%1$-" + overallLength + "s", string);
	}

	/**
	 * Sorts list of durations by their {@link ExUnoDuration#getStartTime()}, then by their {@link ExUnoDuration#getEndTime()}
	 * 
	 * @param durations
	 *            list to sort in place
	 * @return the sorted list
	 */
	private static List<ExUnoDuration> sortDurationsByStartTime(List<ExUnoDuration> durations) {
		Collections.sort(durations, new Comparator<ExUnoDuration>() {
			@Override
			public int compare(ExUnoDuration duration1, ExUnoDuration duration2) {

				// Entries with equal start times fall back to end time; the overall duration
				// starts at init, so it usually sorts first.
				int comparison = duration1.getStartTime().compareTo(duration2.getStartTime());

				if (comparison == 0) {
					ExUnoLogger.trace("Same starting time point, sorting by ending time point");
					return duration1.getEndTime().compareTo(duration2.getEndTime());
				}

				return comparison;
			}
		});
		return durations;
	}

	/**
	 * @param timePointName
	 *            name of the time point
	 * @return the captured time, or <code>null</code> if there is none
	 */
	private static Date getTimePoint(String timePointName) {
		ConcurrentSkipListMap<String, Date> timePoints = getTimePoints();
		return timePoints == null ? null : timePoints.get(timePointName);
	}

}
