package com.talnetec.ixvaren.ui.teaching.model;

import java.io.Serializable;

/**
 * 教师开设的课程。
 */
public class TCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
