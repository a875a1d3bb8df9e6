/*
 * Handles the "ZY:TCH:JINZHI_QR_LOGIN:" action. Its parameter is a comma-separated URL followed by
 * cookie name/value pairs. handleResult builds an intent for JinZhiQrLoginWebActivity carrying the
 * URL, a title and a map of the cookies, starts it, and finishes the scanning activity.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.util.ui.JinZhiQrLoginWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教师移动端 处理 WEB端 过来的扫一扫登录
 */

public class JinZhiScanLoginHandler implements IQRCodeHandler {
    //ZY:TCH:JINZHI_QR_LOGIN:url,cookieName1,cookieValue1,cookieName2,cookieValue2,...
    private static final String ACTION_JINZHI_QR_LOGIN = "ZY:TCH:JINZHI_QR_LOGIN:";

    @Override
    public void handleResult(Result result) {
        // The parameter is split on every comma, so a URL or cookie value containing a comma is
        // cut apart. For example, "u,a,1,b" gives url "u" and cookies {a=1}.
        String[] params = result.getParameter().split(",");
        String url = params[0];//解析开头的链接

        // 打开H5页面成功登录并添加COOKIE
        Intent intent = new Intent(result.getActivity(), JinZhiQrLoginWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", result.getActivity().getString(R.string.qr_login));
        try {
            HashMap<String, String> cookies = new HashMap<>();
            for (int i = 1; i + 1 < params.length; i += 2) {// 末尾不成对的名字不带值，略过
                cookies.put(params[i], params[i + 1]);
            }
            // HashMap is Serializable, so the whole map travels as one extra under "cookies".
            intent.putExtra("cookies", cookies);
        } catch (Exception e) {

        }


        result.getActivity().startActivity(intent);
        // Finishing removes the scanner from the back stack, so backing out of the web page does
        // not return to the camera.
        result.getActivity().finish();

    }

    @Override
    public List<String> getNeedHandleActionList() {
        List<String> l = new ArrayList<>();
        l.add(ACTION_JINZHI_QR_LOGIN);
        return l;
    }
}
