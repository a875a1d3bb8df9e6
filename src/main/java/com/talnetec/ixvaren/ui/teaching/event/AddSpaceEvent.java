/*
 * Event object carrying one TSpace that has been added to the followed spaces; the space is fixed
 * at construction.
 */
package com.talnetec.ixvaren.ui.teaching.event;

import com.talnetec.ixvaren.ui.teaching.model.TSpace;

/**
 * 添加一个关注的空间。
 */
public class AddSpaceEvent {

    private TSpace tSpace;

    public AddSpaceEvent(TSpace tSpace) {
        this.tSpace = tSpace;
    }

    public TSpace gettSpace() {
        return tSpace;
    }
}
