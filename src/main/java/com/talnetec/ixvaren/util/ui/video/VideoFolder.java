package com.talnetec.ixvaren.util.ui.video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one folder, named by the folder's bare name.
 */
public class VideoFolder {

    private String folderName;
    private List<VideoInFolder> videoList = new ArrayList<VideoInFolder>();

    public VideoFolder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<VideoInFolder> getVideoList() {
        // Returns the live list: callers add videos to the folder through it.
        return videoList;
    }
}
