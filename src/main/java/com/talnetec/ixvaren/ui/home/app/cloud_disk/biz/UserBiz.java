/*
 * Signs in to the cloud-disk service either with a username and password or by exchanging a login
 * token at an addon path, returning the session token from each response. It also checks a file
 * key. These calls pass null where the other helpers take a token.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.JsonObject;

public class UserBiz extends BaseCloudDiskBiz {
	private static final String MODULE_NAME = "user";
	
	public static String login(String username, String password) throws BizFailure, ZYException {
		JsonObject data = post(MODULE_NAME, "login", null,
				"username", username,
				"password", password).getAsJsonObject();
		return data.get("token").getAsString();
	}
	
	public static String login(String loginToken) throws BizFailure, ZYException {
		String url = SERVER_ROOT_URL + "addon/talnetec/tokenLogin?token=" + loginToken;
		JsonObject data = get(url, null).getAsJsonObject();
		return data.get("token").getAsString();
	}
	
	public static boolean checkFile(String key) throws BizFailure, ZYException {
		// The response data must be a JSON boolean; getAsBoolean fails on other shapes.
		return get(MODULE_NAME, "fileKey", null, "key", key).getAsBoolean();
	}
}
