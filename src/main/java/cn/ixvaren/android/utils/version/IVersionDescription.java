/*
 * Version data supplied by the app: two version codes compared against the installed one, plus a
 * description and a download link that both default to null.
 */
package cn.ixvaren.android.utils.version;

import java.io.Serializable;

// 版本描述，由app实现（Intent 传递，故 Serializable）
public interface IVersionDescription extends Serializable {

    int getLatestVersion();

    int getSupportMinVersion();

    /** 新版本说明，没有则为 null */
    default String getDescription() {
        return null;
    }

    /** 安装包下载地址，没有则为 null */
    default String getDownloadUrl() {
        return null;
    }
}
