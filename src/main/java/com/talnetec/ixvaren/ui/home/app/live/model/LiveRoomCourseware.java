/*
 * Serializable courseware entry of a live room, holding a URL and a name. The name itself is used
 * as the local cache file name.
 */
package com.talnetec.ixvaren.ui.home.app.live.model;

import java.io.Serializable;

/**
 * 直播间课件
 */
public class LiveRoomCourseware implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    // 本地缓存用的文件名(带扩展名)
    public String getFileNameForLocalCache() {
        return name;
    }
}
