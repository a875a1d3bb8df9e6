/*
 * Runs on the IntentService worker thread. It asks the configured callback for the latest version
 * and, when one is returned, writes it as UTF-8 JSON to the version file in the configured cache
 * directory. Any earlier contents of that file are replaced.
 */
package cn.ixvaren.android.utils.version;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;

// 后台取最新版本，写入缓存文件（下次启动时 LatestVersionHelper 读它判断是否强制升级）
public class CheckVersionService extends IntentService {

    public CheckVersionService() {
        super("CheckVersionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        VersionConfiguration conf = Config.getInstance().getVersionConfiguration();
        try {
            IVersionDescription version = conf.getCallback().getLatestVersion();
            // A null answer leaves the existing cache file untouched.
            if (version != null) {
                File file = new File(conf.getCacheDir(), conf.getVersionFileName());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new Gson().toJson(version).getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            // Failures from the callback or from the file write are logged and swallowed, so the
            // service ends without rethrowing.
            LogUtil.e("CheckVersionService", "检测新版本失败", e);
        }
    }
}
