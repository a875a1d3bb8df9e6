/*
 * Process-wide singleton holding the application context, a debug flag, the HTTP client type and
 * the storage and version configurations. init must run before getInstance, and a later init keeps
 * the same instance and its settings but swaps in the new context. The storage and version getters
 * throw IllegalStateException until their init methods have been called, so setup order matters.
 */
package cn.ixvaren.config;

import android.content.Context;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.config.storage.StorageConfiguration;
import cn.ixvaren.config.version.VersionConfiguration;

/**
 * App全局单例配置类
 *
 */
public class Config {

    /**
     * Null until the first init call.
     */
    private static Config instance;

    private Context context;
    private boolean isDebugMode;
    private HttpUtil.ClientType okHttpClentType;

    private VersionConfiguration versionConfiguration;
    private StorageConfiguration storageConfiguration;

    private Config(Context context) {
        this.context = context;
    }

    public static Config init(Context context) {
        if (instance == null) {
            instance = new Config(context);
        }

        // Runs on every init, so the latest context argument always wins.
        instance.context = context;

        return instance;
    }

    public static Config getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must init this instace before use it!");
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public Config setDebugMode(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
        return this;
    }

    public HttpUtil.ClientType getOkHttpClientType() {
        // An unset type reads as SAFE without storing it.
        if (okHttpClentType == null) {
            return HttpUtil.ClientType.SAFE;
        }
        return okHttpClentType;
    }

    public Config setOkHttpClientType(HttpUtil.ClientType clientType) {
        this.okHttpClentType = clientType;
        return this;
    }

    /**
     * Returns void, so it must be the last call in a fluent chain.
     */
    public void initStorageConfiguration(StorageConfiguration storageConfiguration) {
        this.storageConfiguration = storageConfiguration;
    }

    public StorageConfiguration getStorageConfiguration() {
        if (storageConfiguration == null) {
            throw new IllegalStateException("You must init the storageConfiguration before use it!");
        }

        return storageConfiguration;
    }

    /**
     * 得到版本自动更新配置类
     */
    public VersionConfiguration getVersionConfiguration() {
        if (versionConfiguration == null) {
            throw new IllegalStateException("You must init the versionConfiguration before use it!");
        }
        return versionConfiguration;
    }

    /**
     * 初始化版本自动更新配置类
     */
    public void initVersionConfiguration(VersionConfiguration vc) {
        // Passing null makes getVersionConfiguration throw again.
        this.versionConfiguration = vc;
    }
}
