/*
 * Central server addresses and feature flags. Every URL here is built once, at class load, from
 * SERVER.
 */
package com.talnetec.ixvaren;

public class AppConfig {
    /**
     * 服务器地址，以"/"结尾；系统属性 ixvaren.server 可指向别的服务器（如测试用的本机服务器）
     */
    public static final String SERVER = System.getProperty("ixvaren.server", "http://portal.school.example/");

    public static final String SERVER_HOST = SERVER;
    /**
     * True only for a host written as four dot-separated numbers, with an optional port and a
     * following slash; a name-based host gives false.
     */
    public static final boolean SERVER_HOST_IS_IP = SERVER_HOST.matches("https?://\\d+(\\.\\d+){3}(:\\d+)?/.*");
    public static final String SERVER_PATH = "ixvaren/";
    /**
     * SERVER_ROOT_URL and the URLs built from it rely on SERVER ending with a slash.
     */
    public static final String SERVER_ROOT_URL = SERVER_HOST + SERVER_PATH;
    public static final String API_URL = SERVER_ROOT_URL + "api/";
    public static final String VERIFY_DEVICE_INFO_URL = SERVER_ROOT_URL + "verify/device";

    // 云盘
    public static final String CLOUD_DISK_SERVER_ROOT_URL = SERVER_HOST + "cloud/";
    public static final String CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL = SERVER_HOST + "cloud/download";

    // 在线预览文档
    public static final String OPEN_PDF_ONLINE_URL = SERVER_ROOT_URL + "open/pdf?file=";
    public static final String OPEN_PDF_PROXY_SERVER_URL = SERVER_ROOT_URL + "open/proxy?url=";
    public static final String OPEN_FILE_ONLINE_URL = SERVER_ROOT_URL + "open/file?src=";

    public static final String CACHE_ROOT_NAME = "ixvaren";
    public static final String APK_NAME_FOR_SAVE = "ixvaren.apk";

    public static final boolean NEED_PROMPT_BIND_MOBILE = true;
    /**
     * Not final, unlike the other flags, so it can be changed at run time.
     */
    public static boolean IS_FORCIBLE_BIND_MOBILE = false;
    public static final boolean IS_SUPPLY_DEMAND_CONTAIN_SHARE_COMMUNITY = false;

    // 官方社区
    public static final int OFFICIAL_ORG_ID = -1;

    public static class ActionCode {
        public static final String ACTION_KEY = "action_code";
    }
}
