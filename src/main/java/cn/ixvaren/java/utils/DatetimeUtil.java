/*
 * Formats timestamps for display; zero or negative input gives an empty string.
 */
package cn.ixvaren.java.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeUtil {

    // 时间戳（毫秒，或秒）转为 yyyy-MM-dd HH:mm
    public static String convertDateTime(long time) {
        if (time <= 0) {
            return "";
        }
        // Values below this threshold are treated as seconds. For example, 1500000000 becomes
        // 1500000000000 ms before formatting.
        if (time < 100000000000L) { // 秒
            time *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
