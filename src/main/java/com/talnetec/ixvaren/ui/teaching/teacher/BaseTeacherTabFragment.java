/*
 * Holds the data a teacher-space tab shows: follow status, teacher, courses and the tab
 * RadioGroup. The setters must be called before subclasses build their text, because they read
 * these fields directly.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

import android.widget.RadioGroup;

import com.talnetec.ixvaren.ui.fragment.BaseFragment;
import com.talnetec.ixvaren.ui.teaching.model.TCourse;
import com.talnetec.ixvaren.ui.teaching.model.TUser;

import java.util.List;

/**
 * 教师空间里各个tab的碎片基类，数据由TeacherSpaceFragment在添加前设置
 */
public abstract class BaseTeacherTabFragment extends BaseFragment {
    /**
     * 1 means followed, as TeachingBiz.getFollowStatus returns it; the value is 0 until it is set.
     */
    protected int followStatus;
    protected TUser teacher;
    protected List<TCourse> courses;
    protected RadioGroup rpTabs;

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setTeacher(TUser teacher) {
        this.teacher = teacher;
    }

    public void setCourses(List<TCourse> courses) {
        this.courses = courses;
    }

    public void setRpTabs(RadioGroup rpTabs) {
        this.rpTabs = rpTabs;
    }
}
