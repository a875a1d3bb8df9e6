package com.talnetec.ixvaren.ui.teaching.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.BaseCloudDiskBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

public class TeachingBiz1 {

    /**
     * 教师云盘(只读)的节点列表
     */
    public static List<CloudNode> getCloudNodeList(CDSearchCondition c, int page) throws BizFailure, ZYException {
        return new Gson().fromJson(BaseCloudDiskBiz.get("teacher", "list", c.getToken(),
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
        return BaseCloudDiskBiz.get("teacher", "download", App.getToken(),
                "nodeId", nodeIds, "teacherId", teacherId).getAsJsonObject().get("key").getAsString();
    }
}
