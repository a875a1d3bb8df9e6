/*
 * Reads the user for a given token. Update posts the user, serialised to JSON under the name
 * "user", together with the current token.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.User;

public class UserBiz extends BaseBiz {

    public static User getUserInfo(String accessToken) throws ZYException, BizFailure {
        return gson.fromJson(get("user/info", "access_token", accessToken), User.class);
    }

    /**
     * 修改当前用户信息
     */
    public static void update(User user) throws ZYException, BizFailure {
        post("user/update", "access_token", App.getToken(), "user", gson.toJson(user));
    }
}
