/*
 * Course record that is serialized with teacher data; only its name is read, by
 * TabFragmentMaterial.
 */
package com.talnetec.ixvaren.ui.teaching.model;

import java.io.Serializable;

/**
 * 教师开设的课程。
 */
public class TCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
