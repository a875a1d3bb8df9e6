/*
 * Binds a caller-given title and message to the external storage read and write permissions.
 */
package cn.ixvaren.android.utils.permission.prompt.model;

import android.Manifest;

// 读写存储权限
public class FileSystemPermissionPrompter extends PermissionPrompter {

    public FileSystemPermissionPrompter(String title, String message) {
        super(title, message, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
