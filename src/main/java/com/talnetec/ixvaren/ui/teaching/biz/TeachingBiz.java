/*
 * Static wrappers over the teaching platform's endpoints, each turning a BaseBiz or
 * BaseCloudDiskBiz response into model objects with the shared gson. login has to come first: it
 * exchanges the app's own token for a TToken. Once that token is saved with
 * TeachingPreference.saveToken, the user, course, follow-status and studied-course calls read it
 * back. The cloud-disk calls take their token from the search condition or from App instead.
 */
package com.talnetec.ixvaren.ui.teaching.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.BaseCloudDiskBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.ui.teaching.model.TCourse;
import com.talnetec.ixvaren.ui.teaching.model.TSpace;
import com.talnetec.ixvaren.ui.teaching.model.TToken;
import com.talnetec.ixvaren.ui.teaching.model.TUser;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import java.util.List;

/**
 * 教学平台的接口。教师相关的接口使用登录教学平台时保存的token。
 */
public class TeachingBiz extends BaseBiz {

    public static TUser getUserDetail(long userId) throws ZYException, BizFailure {
        // Arguments after the path are key and value pairs, and the numeric id is sent as text.
        return gson.fromJson(get("teaching/user", "access_token", TeachingPreference.getToken(),
                "userId", String.valueOf(userId)), TUser.class);
    }

    public static List<TCourse> getCourseListByTeacherId(long teacherId) throws ZYException, BizFailure {
        // The anonymous TypeToken keeps the List<TCourse> element type, which a plain List.class
        // would lose, so gson builds TCourse objects.
        return gson.fromJson(get("teaching/teacherCourses", "access_token", TeachingPreference.getToken(),
                "teacherId", String.valueOf(teacherId)), new TypeToken<List<TCourse>>() {
        }.getType());
    }

    /**
     * @return 1 已关注，0 未关注
     */
    public static int getFollowStatus(long teacherId, int userId) throws ZYException, BizFailure {
        // The response is read directly as an int; TabFragmentDiscuss treats only 1 as followed.
        return get("teaching/followStatus", "access_token", TeachingPreference.getToken(),
                "teacherId", String.valueOf(teacherId), "userId", String.valueOf(userId)).getAsInt();
    }

    /**
     * 教师云盘(只读)的节点列表
     */
    public static List<CloudNode> getCloudNodeList(CDSearchCondition c, int page) throws BizFailure, ZYException {
        // The condition supplies its own token and every filter; enum-valued filters are sent as
        // their toString text, and page is passed as given.
        return gson.fromJson(BaseCloudDiskBiz.get("teacher", "list", c.getToken(),
                "teacherId", c.getTeacherId(),
                "nodeId", c.getNodeId(),
                "class", c.getCdFileType().toString(),
                "key", c.getOrderKey(),
                "order", c.getOrderValue(),
                "search", c.getSearchWord(),
                "listType", c.getCdListType().toString(),
                "page", page), new TypeToken<List<CloudNode>>(){}.getType());
    }

    /**
     * @param nodeIds 形如"[3]"
     */
    public static String getDownloadKey(String nodeIds, String teacherId) throws BizFailure, ZYException {
        // Uses the app token rather than the teaching token; the response must be a JSON object,
        // and its "key" member is returned as a string.
        return BaseCloudDiskBiz.get("teacher", "download", App.getToken(),
                "nodeId", nodeIds, "teacherId", teacherId).getAsJsonObject().get("key").getAsString();
    }

    /**
     * 以当前用户登录教学平台，得到教学平台的token
     */
    public static TToken login() throws ZYException, BizFailure {
        // Posted with App.getToken, since the stored teaching token is what this call produces.
        return gson.fromJson(post("teaching/login", "access_token", App.getToken()), TToken.class);
    }

    /**
     * 当前用户学过的课程（空间）
     */
    public static List<TSpace> studydCourse() throws ZYException, BizFailure {
        // Returns the spaces in the order gson builds them; any sorting by TSpace's compareTo is
        // left to callers.
        return gson.fromJson(get("teaching/studiedCourses", "access_token", TeachingPreference.getToken()),
                new TypeToken<List<TSpace>>() {
                }.getType());
    }
}
