/*
 * Application subclass that enables multidex, starts crash reporting, sets up the global Config
 * and version-check settings, and registers activity lifecycle callbacks at start. It also keeps
 * static in-memory copies of the logged-in user, token, version code and screen size, filled
 * lazily from UserDao and AppLocalCache and written back by the cache and update methods. User and
 * token methods are synchronized on the class so their reads and writes do not interleave. The
 * nested Logger has empty log methods and shows toasts through one shared Toast.
 */
package com.talnetec.ixvaren;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.android.utils.version.IVersionDescription;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.storage.StorageConfiguration;
import cn.ixvaren.config.version.VersionConfiguration;

import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.local.data.UserDao;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.Organization;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.model.VersionDescription;
import com.talnetec.ixvaren.service.version.ForcibleCloseAppEvent;
import com.talnetec.ixvaren.util.CustomActivityLifecycleCallbacks;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    private static App instance;

    private static Context mAppContext = null;

    private static User mCurrentUser;
    private static String mToken;

    private static String mVersionCode;

    private static int screenWidth;

    private static int screenHeight;

    private static CustomActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * 使分包生效
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext runs before onCreate, so classes in secondary dex files
        // can be loaded by then.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("DebugTrace", "APP ON_CREATE");

        mAppContext = getApplicationContext();
        instance = this;

        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id),
                true);
        CrashReport.setIsDevelopmentDevice(this, false);

        // Needs mAppContext, which is set above.
        initConfig();

        activityLifecycleCallbacks = new CustomActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Clears a version-check flag that static state may still hold, so checks are not blocked
        // from the start.
        LatestVersionHelper.resetStatus();
    }

    private void initConfig() {
        // initStorageConfiguration returns void and ends the chain; storage must be set here
        // because the version builder below reads the root cache dir.
        Config.init(mAppContext)
                .setDebugMode(false)
                .initStorageConfiguration(new StorageConfiguration.Builder(AppConfig.CACHE_ROOT_NAME).build());

        // 必须在上面的Config初始化完，init里才能获取根缓存目录
        VersionConfiguration.Builder builder = new VersionConfiguration.Builder(R.drawable.ic_notify,
                mAppContext.getString(R.string.app_name), new VersionConfiguration.LatestVersionServiceCallback() {

            @Override
            public void onForcibleCloseApp() {
                // Posts the event on the default EventBus so its subscribers can close the app.
                EventBus.getDefault().post(new ForcibleCloseAppEvent());
            }

            @Override
            public Class<? extends IVersionDescription> getVersionDescriptionImpClass() {
                return VersionDescription.class;
            }

            // Tries the main server first and falls back to the public server only if the call or
            // parse throws; if both fail it returns null, which checkNewVersion treats as a failed
            // check. Logger.e is empty, so these failures leave no log output.
            @Override
            public IVersionDescription getLatestVersion() {
                try {
                    return GsonParseUtil.parse(
                            BaseBiz.getVersionDescription(),
                            VersionDescription.class);

                } catch (Exception e) {
                    Logger.e("DebugTrace", "", e);
                }

                try {
                    return GsonParseUtil.parse(
                            BaseBiz.getVersionDescriptionFromPublicServer(), //从公共服务器获取
                            VersionDescription.class);

                } catch (Exception e) {
                    Logger.e("DebugTrace", "", e);
                }

                return null;
            }
        });

        // Cache dir plus "version.txt" is the path startCheckVersionTransaction reads back.
        builder.setCacheDir(StorageUtil.getAppRootCacheDir())
                .setVersionFileName("version.txt")
                .setApkFileName(AppConfig.APK_NAME_FOR_SAVE);

        Config.getInstance().initVersionConfiguration(builder.build());
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Cached after the first call as a decimal string, for example version code 12 becomes "12".
     */
    public static String getVersionCode() {
        if (mVersionCode == null)
            mVersionCode = "" + DeviceUtil.getVersionCode(getAppContext());

        return mVersionCode;
    }


    /**
     * Replaces the in-memory user and token; with saveToDb the stored users are cleared first, so
     * the database keeps only this user, and the token is persisted too.
     */
    public static synchronized void cacheAuthInfo(Auth auth, boolean saveToDb) {
        mCurrentUser = auth.getUser();
        mCurrentUser.setDefaultOrganization();
        mToken = auth.getToken();


        if (saveToDb) {
            UserDao localUserManager = UserDao.getInstance();
            localUserManager.clearUser();
            localUserManager.addUser(mCurrentUser);
            AppLocalCache.saveToken(mToken);
        }
    }


    /**
     * 开启由后台返回到前台的监听
     */
    public static void openBackToForegroundListen() {
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.open();
    }

    /**
     * 关闭由后台返回到前台的监听
     */
    public static void closeBackToForegroundListen() {
        if (activityLifecycleCallbacks != null)
            activityLifecycleCallbacks.close();
    }


    /**
     * Same as the Auth variant but leaves the token and AppLocalCache untouched.
     */
    public static synchronized void cacheAuthInfo(User user, boolean saveToDb) {
        mCurrentUser = user;
        mCurrentUser.setDefaultOrganization();

        if (saveToDb) {
            UserDao localUserManager = UserDao.getInstance();
            localUserManager.clearUser();
            localUserManager.addUser(mCurrentUser);
        }
    }

    /**
     * Updates the stored row when a logged-in user exists, otherwise inserts one.
     */
    public static synchronized void updateCacheUser(User user) {
        mCurrentUser = user;
        mCurrentUser.setDefaultOrganization();
        UserDao localUserManager = UserDao.getInstance();
        if (localUserManager.getLoginedUser() != null) {
            localUserManager.updateUser(mCurrentUser);
        } else {
            localUserManager.addUser(mCurrentUser);
        }
    }

    /**
     * Needs a cached user already in memory; unlike getCurrentUser it does not load one from
     * UserDao.
     */
    public static synchronized void updateCacheUser(List<Organization> organizations, int defaultOrgId) {
        mCurrentUser.setOrganizations(organizations);
        mCurrentUser.setDefaultOrgId(defaultOrgId);
        mCurrentUser.setDefaultOrganization();
        UserDao localUserManager = UserDao.getInstance();
        localUserManager.updateUser(mCurrentUser);
    }

    public static synchronized void updateCacheUser(int defaultOrgId) {
        mCurrentUser.setDefaultOrgId(defaultOrgId);
        mCurrentUser.setDefaultOrganization();
        UserDao localUserManager = UserDao.getInstance();
        localUserManager.updateUser(mCurrentUser);
    }

    /**
     * Also needs a cached user in memory, and does not re-resolve the default organization.
     */
    public static synchronized void updateCacheUser(List<Organization> organizations) {
        mCurrentUser.setOrganizations(organizations);
        UserDao localUserManager = UserDao.getInstance();
        localUserManager.updateUser(mCurrentUser);
    }


    /**
     * Loads from the database on first use; if none is stored it returns null and the next call
     * tries again.
     */
    public static synchronized User getCurrentUser() {
        if (mCurrentUser == null) {
            mCurrentUser = UserDao.getInstance().getLoginedUser();
        }
        return mCurrentUser;
    }

    public static synchronized void addOneOrgToCurrentUser(Organization organization) {
        if (mCurrentUser == null) {
            return;
        }
        List<Organization> organizations = mCurrentUser.getOrganizations();
        if (organizations == null) {
            return;
        }
        // Matches by Organization.equals: a match is replaced in place, otherwise the organization
        // is appended.
        int i = organizations.indexOf(organization);
        if (i == -1) {// 不存在，加进去
            organizations.add(organization);
        } else {// 存在则更新
            organizations.set(i, organization);
        }
    }

    public static synchronized void removeOneOrgFromCurrentUser(Organization organization) {
        if (mCurrentUser == null) {
            return;
        }
        List<Organization> organizations = mCurrentUser.getOrganizations();
        if (organizations == null) {
            return;
        }
        // Also matches by equals; an absent organization leaves the list unchanged.
        organizations.remove(organization);
    }

    /**
     * Loads from AppLocalCache on first use; a null there is retried on the next call.
     */
    public static synchronized String getToken() {
        if (mToken == null) {
            mToken = AppLocalCache.getToken();
        }
        return mToken;
    }

    public static int getScreenWidth() {
        // Zero means unknown, so the persisted value is read; if that is also zero, the next call
        // reads it again.
        if (screenWidth == 0)
            screenWidth = AppLocalCache.getScreenWidth();

        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        // Updates both the memory copy and the persisted copy.
        App.screenWidth = screenWidth;
        AppLocalCache.setScreenWidth(screenWidth);
    }

    public static int getScreenHeight() {
        if (screenHeight == 0)
            screenHeight = AppLocalCache.getScreenHeight();

        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        App.screenHeight = screenHeight;
        AppLocalCache.setScreenHeight(screenHeight);
    }

    /**
     * Only the toast methods act; the td, te, d and e methods are empty.
     */
    public static class Logger {
        public static void td(Context context, String msg) {
        }

        public static void te(Context context, String msg) {
        }

        public static void d(String tag, String msg) {
        }

        public static void e(String tag, String msg) {
        }

        public static void e(String tag, String msg, Throwable t) {
        }

        public static void t(Context context, String msg) {
            showToast(context, msg, Toast.LENGTH_SHORT);
        }

        public static void t(Context context, int resId) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }

        public static void t(Context context, int resId, int duration) {
            showToast(context, context.getString(resId), duration);
        }

        public static void t(Context context, String msg, int duration) {
            showToast(context, msg, duration);
        }

        /**
         * One shared Toast is reused, so a new message replaces the text and duration of the
         * current toast instead of queuing another.
         */
        public static Toast toast;

        public static void showToast(Context context, String msg, int duration) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, duration);
            } else {
                toast.setText(msg);
                toast.setDuration(duration);
            }

            toast.show();
        }
    }
}
