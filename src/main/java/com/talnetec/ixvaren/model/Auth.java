/*
 * Pairs an access token with the user it belongs to; both are fixed by the constructor and only
 * read afterwards.
 */
package com.talnetec.ixvaren.model;

public class Auth extends BaseModel {
    private String token;
    private User user;

    public Auth(String accessToken, User user) {
        this.token = accessToken;
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}
