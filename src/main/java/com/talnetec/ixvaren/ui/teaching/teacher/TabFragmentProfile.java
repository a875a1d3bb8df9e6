/*
 * Shows the teacher's name with the college on the next line.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

/**
 * 教师空间：简介
 */
public class TabFragmentProfile extends TextTabFragment {

    @Override
    protected CharSequence getText() {
        return teacher.getName() + "\n" + teacher.getCollege();
    }
}
