/*
 * Formats a millisecond duration as a clock string, dropping the hour field when it is zero.
 */
package tv.garvoza.base.util;

import java.util.Locale;

public class TimeUtil {

	/** 毫秒转为时:分:秒，不足一小时为分:秒 */
	public static String generateTime(long time) {
		// Leftover milliseconds are truncated; 3725000 ms gives 1 h, 2 min, 5 s and prints
		// 01:02:05.
		long totalSeconds = time / 1000;
		long seconds = totalSeconds % 60;
		long minutes = totalSeconds / 60 % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}
}
