/*
 * Exchanges the user's account code and password, plus this installation's id, for an access token
 * by POST, and maps the response data to Token.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.Token;
import com.talnetec.ixvaren.model.User;

public class Oauth2Biz extends BaseBiz {

    /**
     * 用账号密码（和本设备的标识）换取访问令牌
     */
    public static Token accessToken(User user) throws ZYException, BizFailure {
        // A null code or password is left out of the form, because BaseBiz drops pairs with null
        // values.
        return gson.fromJson(post("oauth2/access_token",
                "account", user.getCode(),
                "password", user.getPassword(),
                "device_id", Installation.id(App.getAppContext())), Token.class);
    }
}
