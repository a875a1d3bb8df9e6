/*
 * Teaching platform user as gson builds it; the user type decides whether a badge icon shows and
 * which one.
 */
package com.talnetec.ixvaren.ui.teaching.model;

import com.talnetec.ixvaren.R;

import java.io.Serializable;

/**
 * 教学平台的用户（教师或学生）。
 */
public class TUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEACHER = 1;
    public static final int TYPE_STUDENT = 2;

    private String name;
    private String college;
    // 大头像地址
    private String largeAvatar;
    // 用户类型：1 教师，2 学生，其它不显示图标
    private int userType;

    public String getName() {
        return name;
    }

    public String getCollege() {
        return college;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public boolean needShowUserTypeIcon() {
        return userType == TYPE_TEACHER || userType == TYPE_STUDENT;
    }

    /**
     * Any type other than teacher yields the student icon, so callers check needShowUserTypeIcon
     * first; otherwise type 0 would show a student badge.
     */
    public int getUserTypeIcon() {
        return userType == TYPE_TEACHER ? R.drawable.icon_user_type_teacher
                : R.drawable.icon_user_type_student;
    }
}
