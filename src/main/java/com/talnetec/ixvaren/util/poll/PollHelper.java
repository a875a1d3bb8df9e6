/*
 * Process-wide single instance, created when the class loads and reached through getInstance.
 */
package com.talnetec.ixvaren.util.poll;

/**
 * 轮询
 */
public class PollHelper {
    private static final PollHelper instance = new PollHelper();

    public static PollHelper getInstance() {
        return instance;
    }

    public void startPoll() {
    }

    public void stopPoll() {
    }
}
