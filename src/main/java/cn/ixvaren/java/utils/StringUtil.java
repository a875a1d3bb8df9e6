/*
 * Small string helpers plus a process-wide counter that hands out negative ids.
 */
package cn.ixvaren.java.utils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final AtomicInteger minusId = new AtomicInteger(0);

    public static boolean isEmpty(String s) {
        // A whitespace-only string also counts as empty.
        return s == null || s.trim().length() == 0;
    }

    // 是否是 http/https 链接
    public static boolean isUrl(String s) {
        // The whole trimmed string must be a single http or https link with no whitespace, in any
        // letter case.
        return s != null && URL.matcher(s.trim()).matches();
    }

    // 新消息数，超过99显示 99+，0 显示空
    public static String genNewMsgCountStringMax99(int count) {
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }

    // 进程内唯一的负数id（本地临时对象用，不与服务器的正数id冲突）
    public static int genMinusUniqueId() {
        // The first call returns -1, then -2, and so on. The atomic decrement gives concurrent
        // callers distinct values.
        return minusId.decrementAndGet();
    }
}
