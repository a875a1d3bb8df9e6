/*
 * Shared request layer for the API classes. get builds a query string and post sends a form, both
 * against API_URL, and parse unwraps the server's envelope. A non-zero code becomes a BizFailure
 * with the server message, code 2 also posts a VerifyDeviceEvent on the default EventBus, and a
 * malformed answer becomes a ZYException. Subclasses pass parameters as alternating name and value
 * strings.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.event.VerifyDeviceEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 业务接口基类：服务器的应答统一为 {"code":0,"msg":"","data":...}
 */
public class BaseBiz {
    /** 设备未验证 */
    public static final int CODE_DEVICE_NOT_VERIFIED = 2;

    /** 公共服务器（各学校共用的版本服务），与学校服务器同源配置 */
    private static final String PUBLIC_SERVER_ROOT_URL = AppConfig.SERVER_HOST + "public/";

    public static String CURRENT_APP_ID;

    protected static final Gson gson = new Gson();

    protected static JsonElement get(String action, String... nameValuePairs) throws ZYException, BizFailure {
        StringBuilder url = new StringBuilder(AppConfig.API_URL).append(action);
        // Continues with '&' when the action already has a query. For example, action "a?x=1" with
        // p=2 gives "a?x=1&p=2".
        char sep = action.indexOf('?') == -1 ? '?' : '&';
        // Names and values are URL-encoded as UTF-8. Their order follows the HashMap, not the
        // order of the arguments.
        for (Map.Entry<String, String> e : toParams(nameValuePairs).entrySet()) {
            url.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return parse(HttpUtil.get(url.toString()));
    }

    protected static JsonElement post(String action, String... nameValuePairs) throws ZYException, BizFailure {
        return parse(HttpUtil.post(AppConfig.API_URL + action, toParams(nameValuePairs)));
    }

    /**
     * 获取最新版本描述（json）
     */
    public static String getVersionDescription() throws ZYException, BizFailure {
        return get("version/latest", "platform", "android").toString();
    }

    /**
     * 从公共服务器获取最新版本描述（json）
     */
    public static String getVersionDescriptionFromPublicServer() throws ZYException, BizFailure {
        // Uses the public server root instead of API_URL, with the query written inline, but goes
        // through the same envelope parsing.
        return parse(HttpUtil.get(PUBLIC_SERVER_ROOT_URL + "version/latest?platform=android")).toString();
    }

    /** 值为null的参数不发送 */
    private static Map<String, String> toParams(String... nameValuePairs) {
        Map<String, String> params = new HashMap<String, String>();
        // Reads pairs starting at even indexes. A trailing name without a value is ignored, a null
        // value drops its pair, and a repeated name keeps the last value. For example, ("a", "1",
        // "b", null, "c") gives {a=1}.
        for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
            if (nameValuePairs[i + 1] != null) {
                params.put(nameValuePairs[i], nameValuePairs[i + 1]);
            }
        }
        return params;
    }

    private static String encode(String s) throws ZYException {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new ZYException(e);
        }
    }

    private static JsonElement parse(String answer) throws ZYException, BizFailure {
        JsonObject envelope;
        try {
            // Text that cannot be parsed, or an answer that is not a JSON object, becomes a
            // ZYException.
            envelope = JsonParser.parseString(answer).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ZYException(e);
        }
        JsonElement code = envelope.get("code");
        if (code == null || !code.isJsonPrimitive()) {
            throw new ZYException("bad answer: " + answer);
        }
        if (code.getAsInt() != 0) {
            // The event is posted before the failure is thrown, so subscribers are notified even
            // if the caller ignores the exception.
            if (code.getAsInt() == CODE_DEVICE_NOT_VERIFIED) {
                EventBus.getDefault().post(new VerifyDeviceEvent());
            }
            JsonElement msg = envelope.get("msg");
            // A missing or JSON-null msg gives an empty message.
            throw new BizFailure(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = envelope.get("data");
        // Missing data comes back as JsonNull rather than null, so toString yields "null" and gson
        // maps it to a null object.
        return data == null ? JsonNull.INSTANCE : data;
    }
}
