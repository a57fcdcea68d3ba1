/*
 * Wall-clock helpers in epoch milliseconds; format always uses Locale.US.
 */
package kr.pridero.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil
{
	/**
	 * Milliseconds since the epoch.
	 */
	public static long now()
	{
		return System.currentTimeMillis();
	}

	/**
	 * How far to is after from, e.g. diff(1000, 4000) = 3000; negative when to has passed.
	 */
	public static long diff(long from, long to)
	{
		return to - from;
	}

	public static String format(long ms, String pattern)
	{
		// The date is formatted in the device's default time zone, for example with the pattern
		// "HH:mm".
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
	}
}
