/*
 * Carries either a text or a string resource id; the field the chosen constructor leaves unset
 * stays null or 0.
 */
package com.talnetec.ixvaren.ui.home.event;

/**
 * 让主界面弹出一个toast
 */
public class ToastEvent {
    private String message;
    private int messageRes;

    public ToastEvent(String message) {
        this.message = message;
    }

    public ToastEvent(int messageRes) {
        this.messageRes = messageRes;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageRes() {
        return messageRes;
    }
}
