/*
 * Process-wide single instance, created when the class loads and reached through getInstance.
 */
package com.talnetec.ixvaren.util.poll;

/**
 * 配置轮询
 */
public class ConfigPollHelper {
    private static final ConfigPollHelper instance = new ConfigPollHelper();

    public static ConfigPollHelper getInstance() {
        return instance;
    }

    public void stopPoll() {
    }
}
