package com.talnetec.ixvaren.ui.teaching.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.ui.teaching.model.TSpace1;
import com.talnetec.ixvaren.ui.teaching.model.TToken;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import java.util.List;

/**
 * 教学平台的接口。
 */
public class TeachingBiz1 extends BaseBiz {

    /**
     * 以当前用户登录教学平台，得到教学平台的token
     */
    public static TToken login() throws ZYException, BizFailure {
        return gson.fromJson(post("teaching/login", "access_token", App.getToken()), TToken.class);
    }

    /**
     * 当前用户学过的课程（空间）
     */
    public static List<TSpace1> studydCourse() throws ZYException, BizFailure {
        return gson.fromJson(get("teaching/studiedCourses", "access_token", TeachingPreference.getToken()),
                new TypeToken<List<TSpace1>>() {
                }.getType());
    }
}
