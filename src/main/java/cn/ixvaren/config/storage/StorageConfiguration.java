/*
 * Holds the cache root directory name; it can only be created through its Builder because the
 * constructor is private.
 */
package cn.ixvaren.config.storage;

// 存储配置：缓存根目录名
public class StorageConfiguration {

    private final String cacheRootName;

    private StorageConfiguration(String cacheRootName) {
        this.cacheRootName = cacheRootName;
    }

    public String getCacheRootName() {
        return cacheRootName;
    }

    /**
     * The name is fixed when the Builder is constructed, and each build call returns a new
     * configuration.
     */
    public static class Builder {
        private final String cacheRootName;

        public Builder(String cacheRootName) {
            this.cacheRootName = cacheRootName;
        }

        public StorageConfiguration build() {
            return new StorageConfiguration(cacheRootName);
        }
    }
}
