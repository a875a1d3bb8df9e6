/*
 * Server's description of the newest app version: IVersionDescription exposes the latest and
 * minimum supported version numbers, while the description text and download URL are extra
 * getters.
 */
package com.talnetec.ixvaren.model;

import cn.ixvaren.android.utils.version.IVersionDescription;

/**
 * 服务器上的最新版本描述
 */
public class VersionDescription extends BaseModel implements IVersionDescription {
    private int latestVersion;
    private int supportMinVersion;
    private String description;
    private String downloadUrl;

    @Override
    public int getLatestVersion() {
        return latestVersion;
    }

    @Override
    public int getSupportMinVersion() {
        return supportMinVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
