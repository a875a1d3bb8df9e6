/*
 * Shows the teacher's name above a followed or not-followed line, treating any followStatus other
 * than 1 as not followed.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

import com.talnetec.ixvaren.R;

/**
 * 教师空间：讨论（教师及当前用户的关注状态）
 */
public class TabFragmentDiscuss extends TextTabFragment {

    @Override
    protected CharSequence getText() {
        return teacher.getName() + "\n"
                + getString(followStatus == 1 ? R.string.teacher_followed : R.string.teacher_not_followed);
    }
}
