/*
 * Pairs a teacher id with the fragment class to create for one tab of a teacher's space; both are
 * fixed at construction.
 */
package com.talnetec.ixvaren.ui.teaching.model;

/**
 * 教师空间中一个tab的meta数据。
 */
public class TeacherTab {

    private long teacherId;
    private Class<?> fragmentClass;

    public TeacherTab(long teacherId, Class<?> fragmentClass) {
        this.teacherId = teacherId;
        this.fragmentClass = fragmentClass;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
