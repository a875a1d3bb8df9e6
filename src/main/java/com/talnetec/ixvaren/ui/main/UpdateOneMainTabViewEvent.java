/*
 * EventBus message naming which main tab to redraw; the tag is fixed at construction.
 */
package com.talnetec.ixvaren.ui.main;

import com.talnetec.ixvaren.ui.main.model.MainTabItemTag;

/**
 * 请求主界面刷新某一个tab（如未读数）。
 */
public class UpdateOneMainTabViewEvent {

    private MainTabItemTag tag;

    public UpdateOneMainTabViewEvent(MainTabItemTag tag) {
        this.tag = tag;
    }

    public MainTabItemTag getTag() {
        return tag;
    }
}
