/*
 * Settings for the update check: the callback that supplies version data and handles a forced
 * close, plus the cache directory. It also holds the version file and apk file names, which
 * default to "version.txt" and "latest.apk". Only the Builder can create an instance.
 */
package cn.ixvaren.config.version;

import java.io.File;

import cn.ixvaren.android.utils.version.IVersionDescription;

// 版本自动更新配置
public class VersionConfiguration {

    private LatestVersionServiceCallback callback;
    /**
     * Has no default and stays null unless setCacheDir is called.
     */
    private File cacheDir;
    private String versionFileName = "version.txt";
    private String apkFileName = "latest.apk";

    private VersionConfiguration() {
    }

    public LatestVersionServiceCallback getCallback() {
        return callback;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getVersionFileName() {
        return versionFileName;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    // 由使用者提供：如何取得最新版本，强制关闭app时做什么
    public interface LatestVersionServiceCallback {
        void onForcibleCloseApp();

        Class<? extends IVersionDescription> getVersionDescriptionImpClass();

        IVersionDescription getLatestVersion() throws Exception;
    }

    public static class Builder {
        /**
         * build returns this same instance, so setter calls made after build still change the
         * built configuration.
         */
        private final VersionConfiguration vc = new VersionConfiguration();

        /** notifyIconRes、appName 暂未使用（新版本页面不发通知） */
        public Builder(int notifyIconRes, String appName, LatestVersionServiceCallback callback) {
            vc.callback = callback;
        }

        public Builder setCacheDir(File cacheDir) {
            vc.cacheDir = cacheDir;
            return this;
        }

        public Builder setVersionFileName(String versionFileName) {
            vc.versionFileName = versionFileName;
            return this;
        }

        public Builder setApkFileName(String apkFileName) {
            vc.apkFileName = apkFileName;
            return this;
        }

        public VersionConfiguration build() {
            return vc;
        }
    }
}
