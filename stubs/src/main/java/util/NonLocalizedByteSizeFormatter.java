// Stand-in for the outside library class util.NonLocalizedByteSizeFormatter (not served).
package util;

import java.util.Locale;

/**
 * Byte counts as short text with binary units: 1536 gives "1.5 KB", 12897484 gives "12.3 MB".
 */
public class NonLocalizedByteSizeFormatter {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

	public static String getFriendlyString(double bytes) {
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return String.format(Locale.ROOT, "%.0f %s", value, UNITS[unit]);
		}
		return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
	}

	public static String getFriendlyStringFromMb(double megabytes) {
		return getFriendlyString(megabytes * 1024 * 1024);
	}
}
