package tv.garvoza.play.util;

import java.util.Locale;

/**
 * 直播时长
 */
public class TimeUtil {

    /** Time since startTime (epoch seconds) as hh:mm:ss. */
    public static String formatDuration(long startTime) {
        long seconds = Math.max(0, System.currentTimeMillis() / 1000 - startTime);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
