/*
 * Formats counts for display, switching to the 万 unit once a threshold is reached.
 */
package tv.garvoza.base.util;

import java.util.Locale;

/**
 * 数字显示：过万以“万”为单位
 */
public class NumberUtil {

	/** 1万以上显示为1.2万 */
	public static String formatLikeNum(long num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// One decimal, rounded: 12345 gives 1.2万, and 99999 gives 10.0万.
		return String.format(Locale.CHINA, "%.1f万", num / 10000.0);
	}

	/** 100万以上显示为123万 */
	public static CharSequence formatLikeNumFor100W(long num) {
		if (num < 1000000) {
			return String.valueOf(num);
		}
		// Integer division truncates: 1234567 gives 123万.
		return String.format(Locale.CHINA, "%d万", num / 10000);
	}
}
