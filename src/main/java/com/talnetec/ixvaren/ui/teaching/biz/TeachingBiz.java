package com.talnetec.ixvaren.ui.teaching.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.ui.teaching.model.TCourse;
import com.talnetec.ixvaren.ui.teaching.model.TUser;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import java.util.List;

/**
 * 教学平台中教师相关的接口，使用登录教学平台时保存的token。
 */
public class TeachingBiz extends BaseBiz {

    public static TUser getUserDetail(long userId) throws ZYException, BizFailure {
        return gson.fromJson(get("teaching/user", "access_token", TeachingPreference.getToken(),
                "userId", String.valueOf(userId)), TUser.class);
    }

    public static List<TCourse> getCourseListByTeacherId(long teacherId) throws ZYException, BizFailure {
        return gson.fromJson(get("teaching/teacherCourses", "access_token", TeachingPreference.getToken(),
                "teacherId", String.valueOf(teacherId)), new TypeToken<List<TCourse>>() {
        }.getType());
    }

    /**
     * @return 1 已关注，0 未关注
     */
    public static int getFollowStatus(long teacherId, int userId) throws ZYException, BizFailure {
        return get("teaching/followStatus", "access_token", TeachingPreference.getToken(),
                "teacherId", String.valueOf(teacherId), "userId", String.valueOf(userId)).getAsInt();
    }
}
