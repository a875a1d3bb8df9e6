/*
 * Holds the intent action strings that mark a screen as opened from a message notification or from
 * a system notification.
 */
package com.talnetec.ixvaren.ui;

public class ExtraConfig {
    public static class BaseReceiverAction {
        public static final String ACTION_COME_FROM_MESSAGE_NOTIFICATION = "com.talnetec.ixvaren.COME_FROM_MESSAGE_NOTIFICATION";
        public static final String ACTION_COME_FROM_SYSTEM_NOTIFICATION = "com.talnetec.ixvaren.COME_FROM_SYSTEM_NOTIFICATION";
    }
}
