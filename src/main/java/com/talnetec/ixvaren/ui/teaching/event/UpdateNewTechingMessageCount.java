/*
 * Event holding a signed change to the new teaching message count; for example, 3 adds three and
 * -2 removes two.
 */
package com.talnetec.ixvaren.ui.teaching.event;

/**
 * 教学新消息数的变化量（可为负数）。
 */
public class UpdateNewTechingMessageCount {

    private int updateCount;

    public UpdateNewTechingMessageCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
