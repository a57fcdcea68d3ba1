/*
 * Formats numbers for display with Locale.US, so the separators and digits don't follow the device
 * locale.
 */
package kr.pridero.core;

import java.util.Locale;

public class TextUtil
{
	/**
	 * A count with thousands separators, e.g. 12345 gives "12,345".
	 */
	public static String format(int value)
	{
		return String.format(Locale.US, "%,d", value);
	}

	/**
	 * A duration in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
	 */
	public static String format(long ms)
	{
		long seconds = ms / 1000;
		// Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
