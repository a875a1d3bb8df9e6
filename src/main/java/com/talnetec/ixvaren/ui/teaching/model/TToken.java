/*
 * Holds the token returned by TeachingBiz.login.
 */
package com.talnetec.ixvaren.ui.teaching.model;

/**
 * 教学平台登录后的认证token。
 */
public class TToken {

    private String token;

    public String getToken() {
        return token;
    }
}
