/*
 * Calls the cloud-disk server over HTTP and unwraps its JSON envelope. Module/action calls build
 * the URL from the configured root and turn the token and name/value pairs into an ordered
 * parameter map. GET appends that map as a query string, and POST hands it to HttpUtil.post. Every
 * response goes through parse, which returns "data" when code is 0 and throws otherwise.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云盘接口: SERVER_ROOT_URL + module + "/" + action, 应答 {"code":0,"msg":"","data":...}
 */
public class BaseCloudDiskBiz {
	protected static final String SERVER_ROOT_URL = AppConfig.CLOUD_DISK_SERVER_ROOT_URL;

	public static JsonElement get(String module, String action, String token,
			Object... nameValuePairs) throws BizFailure, ZYException {
		return get(SERVER_ROOT_URL + module + "/" + action, toParams(token, nameValuePairs));
	}

	/**
	 * @param params 追加到url的查询参数, 可为null
	 */
	public static JsonElement get(String url, Map<String, String> params) throws BizFailure, ZYException {
		if (params != null && !params.isEmpty()) {
			// Uses "&" when the URL already has a query and "?" otherwise; e.g. "x?a=1" with
			// {b:"2"} becomes "x?a=1&b=2".
			StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Only values are URL-encoded as UTF-8; keys are appended as given.
					sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "utf-8")).append('&');
				}
			} catch (UnsupportedEncodingException e) {
				throw new ZYException(e);
			}
			// Drops the trailing "&" that the loop leaves behind.
			url = sb.substring(0, sb.length() - 1);
		}
		return parse(HttpUtil.get(url));
	}

	public static JsonElement post(String module, String action, String token,
			Object... nameValuePairs) throws BizFailure, ZYException {
		return parse(HttpUtil.post(SERVER_ROOT_URL + module + "/" + action, toParams(token, nameValuePairs)));
	}

	// null值不发送
	private static Map<String, String> toParams(String token, Object... nameValuePairs) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (token != null) {
			params.put("token", token);
		}
		// Reads names and values two at a time; a trailing name with no value is ignored.
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			if (nameValuePairs[i + 1] != null) {
				// Names and values are converted with String.valueOf, e.g. the number 5 is sent as
				// "5". The LinkedHashMap keeps the order they were passed in.
				params.put(String.valueOf(nameValuePairs[i]), String.valueOf(nameValuePairs[i + 1]));
			}
		}
		return params;
	}

	private static JsonElement parse(String json) throws BizFailure, ZYException {
		JsonObject jo;
		try {
			jo = JsonParser.parseString(json).getAsJsonObject();
			// A non-object response or a missing "code" raises a runtime exception, which is
			// rewrapped as ZYException.
			if (jo.get("code").getAsInt() == 0) {
				return jo.get("data");
			}
		} catch (RuntimeException e) {
			throw new ZYException(e);
		}
		// Reached only when code is not 0; the server's "msg" becomes the BizFailure message.
		throw new BizFailure(jo.get("msg").getAsString());
	}
}
