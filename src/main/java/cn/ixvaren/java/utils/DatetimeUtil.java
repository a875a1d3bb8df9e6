package cn.ixvaren.java.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatetimeUtil {

    /**
     * 时间戳（秒或毫秒）转为 yyyy-MM-dd HH:mm
     */
    public static String convertDateTime(long time) {
        if (time <= 0) {
            return "";
        }
        if (time < 100000000000L) { // 秒
            time *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 数字串按时间戳转换，其它原样返回
     */
    public static String convertDateTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            return convertDateTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
