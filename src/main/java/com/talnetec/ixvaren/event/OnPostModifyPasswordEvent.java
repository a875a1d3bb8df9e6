/*
 * Carries the account whose password was just changed; it is set once in the constructor and only
 * read afterwards.
 */
package com.talnetec.ixvaren.event;

/**
 * 密码修改完成，登录页填入该账号
 */
public class OnPostModifyPasswordEvent {
    private String account;

    public OnPostModifyPasswordEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
