/*
 * Launches web apps in a WebView activity and logs an access for apps of type 3. The static URL
 * list is loaded once from a string-array resource when the class initialises, so App's context
 * must be ready before first use. The list decides whether the hardware-accelerated activity is
 * used. The Context overload also ignores empty entries and, for one fixed category, appends a
 * signed code, time and secret query.
 */
package com.talnetec.ixvaren.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.MD5Util;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.StatisticBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.ZyApp;
import com.talnetec.ixvaren.util.ui.WebAppActivity;
import com.talnetec.ixvaren.util.ui.WebAppHardwareAcceleratedActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OpenH5AppUtil {
    /**
     * Entry URLs matched exactly with contains. Arrays.asList returns a fixed-size list backed by
     * the resource array.
     */
    public static final List<String> NEED_PLAY_VIDEO_WEB_URL_LIST;

    static {
        NEED_PLAY_VIDEO_WEB_URL_LIST = Arrays.asList(App.getAppContext().getResources().getStringArray(R.array.need_play_video_in_web_url_array));
    }

    /**
     * This variant always uses WebAppActivity and does no empty-URL check, no URL signing and no
     * extra flags. The fragment must be attached so getActivity returns an Activity.
     */
    public static void open(Fragment fragment, ZyApp zyApp) {
        Intent intent = new Intent(fragment.getActivity(), WebAppActivity.class);
        intent.putExtra("url", zyApp.getAppEntry());
        intent.putExtra("app_type", zyApp.getType());
        intent.putExtra("title", zyApp.getAppName());
        intent.putExtra("app_id", zyApp.getId());
        fragment.startActivity(intent);

        if (zyApp.getType() == 3) {
            logAppId(zyApp.getId());
        }
    }


    /**
     * 添加支持打开 H5应用功能
     *
     * @param zyApp   在线应用
     */
    public static void open(Context context, ZyApp zyApp) {
        final String url = zyApp.getAppEntry();

        // A null or empty entry opens nothing and logs nothing.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        Intent intent;
        // Only an exact match with a listed URL selects the hardware-accelerated activity.
        if (NEED_PLAY_VIDEO_WEB_URL_LIST.contains(url)) {
            intent = new Intent(context, WebAppHardwareAcceleratedActivity.class);
        } else {
            intent = new Intent(context, WebAppActivity.class);
        }
        final String CODE_KEY = "CODE_KEY_PLACEHOLDER";
        String newUrl = zyApp.getAppEntry();
        // Only apps whose category name equals this fixed string get the signed query. getCategory
        // must be non-null for any app passed here, and a user must be logged in for the next
        // line.
        if (zyApp.getCategory().getName().equals("\u515a\u5efa\u6d4b\u8bd5")) {
            String code = App.getCurrentUser().getCode();
            // A 14-digit local-time stamp: year, month, day, hour, minute and second.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            String codeStr = code + time + CODE_KEY;
            // secret is upper(md5(upper(MD5(code + time + CODE_KEY)))), using both the MD5 and md5
            // methods exactly as written.
            String md5 = cn.ixvaren.java.utils.MD5Util.MD5(codeStr);
            md5 = cn.ixvaren.java.utils.MD5Util.md5(md5.toUpperCase());
            md5 = md5.toUpperCase();
            newUrl = newUrl + "?code=" + code + "&time=" + time + "&secret=" + md5;
            // The location flag is set only for this category.
            intent.putExtra("need_open_location", true);
        }
        intent.putExtra("url", newUrl);

        intent.putExtra("key_boolean", true);

        intent.putExtra("app_type", zyApp.getType());

        intent.putExtra("title", zyApp.getAppName());

        intent.putExtra("app_id", zyApp.getId());

        intent.putExtra("is_navigate_self", zyApp.isNavigateSelf());
        context.startActivity(intent);


        // The access is logged after the activity has started and runs on its own task, so opening
        // never waits for it.
        if (zyApp.getType() == 3) {
            logAppId(zyApp.getId());
        }
    }

    private static void logAppId(final String appId) {
        // The success handler is empty: the access log is fire-and-forget and its result is not
        // used.
        BizDataAsyncTask<Void> task = new BizDataAsyncTask<Void>(true) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                StatisticBiz.logAccess(appId);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                // 不做任何事
            }
        };
        task.execute();
    }
}
