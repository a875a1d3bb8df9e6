/*
 * Returns the same identifier for every call in a process and across restarts. The value lives in
 * the app's files directory and is held in sID after the first read.
 */
package cn.ixvaren.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

// 安装标识：首次调用时生成 UUID 并写入 files/INSTALLATION
public class Installation {

    private static String sID;

    /**
     * Synchronized so two first calls cannot both create the file. Any I/O failure is rethrown
     * unchecked and leaves sID null, so a later call tries again.
     */
    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                sID = FileUtil.readFileContentAsString(file.getPath()).trim();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
