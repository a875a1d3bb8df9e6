/*
 * Wraps a single access token string that is read only through its getter.
 */
package com.talnetec.ixvaren.model;

public class Token extends BaseModel {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
