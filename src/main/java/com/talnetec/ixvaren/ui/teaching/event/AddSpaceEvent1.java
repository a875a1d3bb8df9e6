package com.talnetec.ixvaren.ui.teaching.event;

import com.talnetec.ixvaren.ui.teaching.model.TSpace1;

/**
 * 添加一个关注的空间。
 */
public class AddSpaceEvent1 {

    private TSpace1 tSpace;

    public AddSpaceEvent1(TSpace1 tSpace) {
        this.tSpace = tSpace;
    }

    public TSpace1 gettSpace() {
        return tSpace;
    }
}
