package com.talnetec.ixvaren.event;

/**
 * 用户点击了退出登录
 */
public class OnPostLogoutEvent {
}
