/*
 * EventBus message carrying the tag of the entry check that just passed. The interceptor compares
 * it with its current check.
 */
package com.talnetec.ixvaren.ui.intercept.event;

/**
 * 进入主界面前的某一项检查已通过
 */
public class OnOneCheckCompletedEvent {
    private String checkerTag;

    public OnOneCheckCompletedEvent(String checkerTag) {
        this.checkerTag = checkerTag;
    }

    public String getCheckerTag() {
        return checkerTag;
    }
}
