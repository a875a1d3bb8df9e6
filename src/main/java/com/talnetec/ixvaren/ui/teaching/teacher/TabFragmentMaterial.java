/*
 * Lists the teacher's course names, one per line, inside the teacher_courses string.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.teaching.model.TCourse;

/**
 * 教师空间：资料（教师的课程）
 */
public class TabFragmentMaterial extends TextTabFragment {

    @Override
    protected CharSequence getText() {
        StringBuilder names = new StringBuilder();
        for (TCourse c : courses) {
            // Each name is preceded by a newline, so courses A and B give "\nA\nB", and no courses
            // give an empty list.
            names.append('\n').append(c.getName());
        }
        return getString(R.string.teacher_courses, names);
    }
}
