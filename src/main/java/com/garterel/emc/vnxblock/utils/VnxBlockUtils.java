package com.garterel.emc.vnxblock.utils;

import com.garterel.emc.vnxblock.collectors.commands.ICommand;
import com.garterel.emc.vnxblock.constants.CollectorConstants;
import com.garterel.exuno.common.ExUnoTimer;
import com.garterel.exuno.logging.ExUnoLogger;
import com.garterel.exuno.result.ExUnoMetric;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VnxBlockUtils {

	/**
	 * Calculates delta between two ExUnoMetrics. Should only be used for time values between two collections (example [t2.value - t1.value])
	 *
	 */
	public static long getDelta(CounterCollection collection1, CounterCollection collection2, String field) {
		ExUnoLogger.debug("Getting time delta for field: " + field);
		ExUnoLogger.trace("Collection1: " + collection1);
		ExUnoLogger.trace("Collection2: " + collection2);
		
		ExUnoMetric metricOne = collection1.getMetric(field);
		ExUnoMetric metricTwo = collection2.getMetric(field);
		
		ExUnoLogger.trace("Metric1: " + metricOne);
		ExUnoLogger.trace("Metric2: " + metricTwo);
		
		// A field missing from a collection yields the NOT_PRESENT metric, whose value 0 then goes
		// into the delta.
		Number numberValueOne = metricOne.getNumberValue();
		Number numberValueTwo = metricTwo.getNumberValue();
		
		ExUnoLogger.trace("Number1: " + numberValueOne);
		ExUnoLogger.trace("Number2: " + numberValueTwo);
		
		long t1 = numberValueOne.longValue();
		long t2 = numberValueTwo.longValue();
		
		ExUnoLogger.trace("Time1: " + t1);
		ExUnoLogger.trace("Time2: " + t2);
		
		// If t2 is less than t1, t2 is returned as is; for example t1=900, t2=50 gives 50, not
		// -850. A field missing from both collections reads 0 and gives 0.
		return t2 >= t1
				? t2 - t1
				: t2; // if t2 < t1, then the value wrapped, so we'll just return t2 instead of calculating the delta
	}

	/**
	 * Combines values that label a time scope into a time scope label for metric definition.
	 * 
	 * @param scopes
	 * @return
	 */
	public static String timeScope(String... scopes) {
		if ( scopes.length == 0) {
			return "Undefined Time Scope";
		}
		
		// Joins with " - "; for example ("lun5", "T1") gives "lun5 - T1", the key format
		// calculateTimeDelta uses.
		StringBuffer scopeLabel = new StringBuffer(scopes[0]);
		for ( int i = 1; i < scopes.length; i++) {
			scopeLabel.append(" - " + scopes[i]);
		}
		
		return scopeLabel.toString();
	}
	
	/**
	 * Parses a long from the fields map for the provided label. A default value of 0 will be returned if the parsing fails.
	 * 
	 * @param fields
	 * @param label
	 * @return
	 */
	public static long parseLongValue(Map<String, String> fields, String label) {
		return parseLongValue(fields, label, 0);
	}
	
	/**
	 * Parses a long from the fields map for the provided label. The default value argument will be returned if the parsing fails.
	 * 
	 * @param fields
	 * @param label
	 * @param defaultValue
	 * @return
	 */
	public static long parseLongValue(Map<String, String> fields, String label, long defaultValue) {
		// A missing label gives null, which Long.parseLong rejects with NumberFormatException, so
		// the default is returned.
		String rawValue = fields.get(label);
		try {
			return Long.parseLong(rawValue);
		}
		catch (NumberFormatException ex) {
			ExUnoLogger.debug("Could not parse long value '" + rawValue + "' for field: " + label);
			return defaultValue;
		}
	}
	
	/**
	 * Parses a double from the fields map for the provided label. A default value of 0 will be returned if the parsing fails.
	 * 
	 * @param fields
	 * @param label
	 * @return
	 */
	public static double parseDoubleValue(Map<String, String> fields, String label) {
		return parseDoubleValue(fields, label, 0);
	}
	
	/**
	 * Parses a double from the fields map for the provided label. The default value argument will be returned if the parsing fails.
	 * 
	 * @param fields
	 * @param label
	 * @param defaultValue
	 * @return
	 */
	public static double parseDoubleValue(Map<String, String> fields, String label, double defaultValue) {
		String rawValue = fields.get(label);
		// Checked up front because Double.parseDouble throws NullPointerException on null, not
		// NumberFormatException.
		if (rawValue == null) {
			ExUnoLogger.debug("Could not parse double value '" + rawValue + "' for field: " + label);
			return defaultValue;
		}
		try {
			return Double.parseDouble(rawValue);
		}
		catch (NumberFormatException ex) {
			ExUnoLogger.debug("Could not parse double value '" + rawValue + "' for field: " + label);
			return defaultValue;
		}
	}


	/**
	 * Calculates time delta from T1 and T2 for the given resource in seconds
	 * 
	 * @param resourceName
	 * @param mc
	 * @return
	 */
	public static BigDecimal calculateTimeDelta(String resourceName, MathContext mc) {
		// get time
		BigDecimal delta = new BigDecimal(ExUnoTimer.millisecondsBetween(timeScope(resourceName, "T1"),
				timeScope(resourceName, "T2")).longValue(), mc);
		
		// Millisecond delta divided by MS_TO_SEC; the divide is rounded to mc, so no
		// non-terminating exception is thrown.
		return delta.divide(new BigDecimal(CollectorConstants.MS_TO_SEC.doubleValue(), mc), mc);
	}

	/**
	 * Separates multiple luns into separate entries
	 * 
	 * @param input
	 * @return
	 */
	public static String[] separateLuns(String input) {
		// The lookahead splits before each header and keeps it, so each piece still starts with
		// "LOGICAL UNIT NUMBER".
		return lines(input, "(?=LOGICAL UNIT NUMBER)");
	}
	
	public static String[] separateDisks(String input) {
		// The lookahead keeps each "Bus N Enclosure N Disk N" header at the start of its own
		// piece.
		return lines(input, "(?=Bus\\s*\\d+\\s*Enclosure\\s*\\d+\\s*Disk\\s*\\d+)");
	}


	/**
	 * Extracts the pool id from the full pool info collection
	 * 
	 * @param input
	 * @return
	 */
	public static String extractPoolId(String input) {
		Pattern poolIdPattern = Pattern.compile("Pool ID:\\s*(\\d+)");
		Matcher poolMatcher = poolIdPattern.matcher(input);
		
		if ( poolMatcher.find()) {
			return poolMatcher.group(1);
		}
		else {
			return "";
		}
	}

	/**
	 * Extracts a the lun id from a lun info collection
	 * 
	 * @param input
	 * @return
	 */
	public static String extractLunId(String input) {
		Pattern lunIdPattern = Pattern.compile("LOGICAL UNIT NUMBER\\s*(\\d+)");
		Matcher lunMatcher = lunIdPattern.matcher(input);
		
		if ( lunMatcher.find()) {
			return lunMatcher.group(1);
		}
		else {
			return "";
		}
	}

	/**
	 * Extracts the disk id
	 * 
	 * @param input
	 * @return
	 */
	public static String extractDiskId(String input) {
		Pattern diskIdPattern = Pattern.compile("Bus\\s*(\\d+)\\s*Enclosure\\s*(\\d+)\\s*Disk\\s*(\\d+)");
		Matcher diskMatcher = diskIdPattern.matcher(input);
		
		if ( diskMatcher.find()) {
			// For example "Bus 0 Enclosure 1 Disk 4" gives "0:1:4".
			return diskMatcher.group(1) + ':' + diskMatcher.group(2) + ':' + diskMatcher.group(3); // {bus num}:{enclosure number}:{disk number}
		}
		else {
			return "";
		}
	}
	/**
	 * Extracts the disk name
	 * 
	 * @param input
	 * @return
	 */
	public static String extractDiskName(String input) {
		Pattern diskIdPattern = Pattern.compile("(Bus\\s*\\d+\\s*Enclosure\\s*\\d+\\s*Disk\\s*\\d+)");
		Matcher diskMatcher = diskIdPattern.matcher(input);
		if ( diskMatcher.find()) {
			return diskMatcher.group(1);
		}
		else {
			return "";
		}
	}

	/**
	 * Separates fields into a TreeMap, with the field name as the key. Whitespace and the characters ( ) - + * / [ ] , ' in field names are replaced with '_'.
	 * Each field's value will be trimmed of its white space and have '%' removed.
	 * Any fields that are missing a value will be given an empty string as its value.
	 * 
	 * @param string
	 * @return
	 */
	public static TreeMap<String, String> separateFields(String string) {
		ExUnoLogger.debug("Separating Fields: " + string);
		// Case-insensitive keys, so "serial_no" and "Serial_No" find the same entry.
		TreeMap<String,String> pairs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		// A LUN block's first line holds the id without a colon, so it is taken out as lun_id
		// before the fields are split.
		if ( string.startsWith("LOGICAL UNIT NUMBER")) {
			// split apart lun id
			String[] lines = lines(string, "\\r?\\n", 2);
			pairs.put("lun_id", extractLunId(lines[0]));
			string = lines[1];
		}
		
		for (String field : lines(string)) {
			// Splits only on the first ':' or '=', so values that contain colons, such as times,
			// stay whole.
			String[] parts = lines(field, "\\s*[:=]\\s*", 2);
			pairs.put(
					parts[0].trim().replaceAll("[\\s\\(\\)\\-\\+\\*\\/\\[\\]\\,\\']", "_"), 
					parts.length > 1 
					? parts[1].trim().replaceAll("%", "")
							: ""
			);
		}

		return pairs;
	}

	/**
	 * Calculates a utilization value given idle ticks and busy ticks
	 * 
	 * @param busyTicks
	 * @param idleTicks
	 * @param mc
	 * @return
	 */
	public static double calculateUtilization(long busyTicks, long idleTicks, MathContext mc) {
		BigDecimal busyTicks_bd = new BigDecimal(busyTicks, mc);
		BigDecimal idleTicks_bd = new BigDecimal(idleTicks, mc);
		BigDecimal util = BigDecimal.ZERO;
		
		// Avoids dividing by zero; no ticks at all gives 0% utilization.
		if ( !busyTicks_bd.add(idleTicks_bd, mc).equals(BigDecimal.ZERO) ) {
			// For example busy=25, idle=75 gives 25/100*100 = 25.0.
			util = busyTicks_bd.divide(busyTicks_bd.add(idleTicks_bd, mc), mc).multiply(new BigDecimal(100, mc), mc);
		}
		return util.doubleValue();
	}

	/**
	 * Returns a proper name for a storage processor given its short name
	 * 
	 * @param storageProcessorName
	 * @return
	 */
	public static String getStorageProcessorLabel(String storageProcessorName) {
		// Any name other than "SP A", ignoring case, is labelled B.
		return storageProcessorName.equalsIgnoreCase("SP A") 
				? "Storage Processor A"
						: "Storage Processor B";
	}

	public static Integer parseHitRatio(String value) {
		ExUnoLogger.debug("Parsing Hit Ratio: " + value);
		try {
			Integer integer = Integer.parseInt(value);
			// Parsed values are clamped to 0..100; unparsable input gives 0.
			if ( integer < 0) {
				return 0;
			}
			else if ( integer > 100) {
				return 100;
			}
			else {
				return integer;
			}
		}
		catch (NumberFormatException ex) {
			ExUnoLogger.debug("Hit Ratio was not a parsable number: " + value);
			return 0;
		}
	}

	/**
	 * Joins a String[] into one String using the argument sep to separate the different elements
	 * 
	 * @param stringArray
	 * @param sep
	 * @return
	 */
	public static String joinStringArray(String[] stringArray, String sep) {
        StringBuilder sbStr = new StringBuilder();
        for (int i = 0, il = stringArray.length; i < il; i++) {
            if (i > 0) {
                sbStr.append(sep);
            }
            sbStr.append(stringArray[i]);
        }
        // The joined result is trimmed, so leading or trailing whitespace from the first or last
        // element is lost.
        return sbStr.toString().trim();
	}

	public static String trimTrailingAndLeadingCharacter(String input, String character)
	{
		String string = input;
		
		// Removes at most one character from each end; only the last and first characters are
		// checked, so this assumes a one-character argument.
		if (string.endsWith(character)) 
		{
			string = string.substring(0, string.length() - 1);
		}
		
		if(string.startsWith(character))
		{
			string = string.substring(1, string.length());
		}
		
		return string;
	}
	
	/**
	 * Splits string on line breaks
	 * 
	 * @param string
	 * @return
	 */
	public static String[] lines(String string) {
		// Runs of line breaks count as one break, so blank lines give no empty elements.
		return lines(string, "(\\r?\\n)+");
	}


	public static String[] lines(String string, String regex) {
		// String.split drops trailing empty strings.
		return string.split(regex);
	}
	private static String[] lines(String string, String regex, int times) {
		// A limit of 2 splits at most once.
		return string.split(regex, times);
	}


	public static String getSerialNumber(HashMap<String, String> commandOutputs, ICommand arrayCommand) {
		String arrayInfo = commandOutputs.get(arrayCommand.getCommandName());
		
		// A command with no output has no serial number.
		if (arrayInfo == null) {
			return null;
		}
		Map<String, String> fields = separateFields(arrayInfo);
		
		// Returns null when no Serial No field is present; the key matches because separateFields
		// turns spaces into '_'.
		return fields.get("Serial_No");
	}

}
