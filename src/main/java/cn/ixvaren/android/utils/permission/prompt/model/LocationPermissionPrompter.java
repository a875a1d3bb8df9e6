/*
 * Location prompter with a fixed title and message. fine=true asks for fine and coarse location,
 * and fine=false asks only for coarse.
 */
package cn.ixvaren.android.utils.permission.prompt.model;

import android.Manifest;

// 定位权限
public class LocationPermissionPrompter extends PermissionPrompter {

    // @param fine 是否需要精确定位；否则只要粗略定位
    public LocationPermissionPrompter(boolean fine) {
        super("定位权限", "获取当前位置需要开启定位权限", fine
                ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }
}
