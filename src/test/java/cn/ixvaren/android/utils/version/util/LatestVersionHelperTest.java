/*
 * Tests LatestVersionHelper against a version callback that hands back the `served` description or
 * throws when it is null. setUp puts storage and version settings into the global Config, then
 * clears the helper's status so earlier tests leave nothing behind. check() sets the served value,
 * runs checkNewVersion, drains the main looper and returns whichever activity was started. The
 * later tests cover startCheckVersionTransaction, which reads the cached version file, and the
 * CheckVersionService that writes that file.
 */
package cn.ixvaren.android.utils.version.util;

import android.app.Activity;
import android.content.Intent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;

import cn.ixvaren.android.utils.version.*;
import cn.ixvaren.config.storage.StorageConfiguration;
import cn.ixvaren.config.version.VersionConfiguration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// 应用自己的版本号是 1（AndroidManifest versionCode）
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LatestVersionHelperTest {

    /**
     * Minimal IVersionDescription that the helper gets through getVersionDescriptionImpClass. The
     * JSON keys written by cache() match these field names.
     */
    public static class V implements IVersionDescription {
        int latestVersion, supportMinVersion;

        V(int latest, int min) { latestVersion = latest; supportMinVersion = min; }

        public int getLatestVersion() { return latestVersion; }

        public int getSupportMinVersion() { return supportMinVersion; }
    }

    /**
     * Each check() call overwrites this field. serviceWritesLatestVersionToCacheFile sets it
     * directly instead.
     */
    private V served; // null: 取版本失败
    private Activity activity;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so the background part of
        // checkNewVersion is done before check() idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cn.ixvaren.config.Config.init(activity.getApplication())
                .initStorageConfiguration(new StorageConfiguration.Builder("ixv").build());
        // Cache dir and "version.txt" name the file that cache() writes and CheckVersionService
        // fills. getLatestVersion throws IOException when `served` is null, which is the failure
        // path.
        VersionConfiguration vc = new VersionConfiguration.Builder(0, "app", new VersionConfiguration.LatestVersionServiceCallback() {
            public void onForcibleCloseApp() { }

            public Class<? extends IVersionDescription> getVersionDescriptionImpClass() { return V.class; }

            public IVersionDescription getLatestVersion() throws Exception {
                if (served == null) throw new java.io.IOException("offline");
                return served;
            }
        }).setCacheDir(activity.getCacheDir()).setVersionFileName("version.txt").build();
        cn.ixvaren.config.Config.getInstance().initVersionConfiguration(vc);
        // Comes after both configurations are installed, so each test starts from a reset helper.
        LatestVersionHelper.resetStatus();
    }

    private Intent check(V v, boolean silent, boolean onlyForcible) {
        served = v;
        LatestVersionHelper.checkNewVersion(activity, silent, onlyForcible);
        // Runs the toasts and activity starts that were posted to the main looper. Without it,
        // getNextStartedActivity would still be null.
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerVersionOpensLatestVersionActivity() {
        // Latest 2 is above the app's 1, so LatestVersionActivity opens, carrying the description
        // under "version_description".
        Intent i = check(new V(2, 1), false, false);
        assertEquals(LatestVersionActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, ((V) i.getSerializableExtra("version_description")).getLatestVersion());
    }

    @Test
    public void sameVersionOnlyToasts() {
        // Equal versions start nothing. Non-silent mode shows the up-to-date toast. The silent
        // call adds no toast, so the count stays at 1.
        assertNull(check(new V(1, 1), false, false));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(check(new V(1, 1), true, false));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failureToastsOnlyWhenNotSilent() {
        // A failing fetch in silent mode shows no toast. Only the non-silent call shows the
        // failure text.
        assertNull(check(null, true, false));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(check(null, false, false));
        assertEquals("检测新版本失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyForcibleModeIgnoresOptionalUpdate() {
        // In only-forcible mode, min 1 does not exceed the app's 1, so the optional update is
        // skipped. Min 2 exceeds it, so the update screen opens.
        assertNull(check(new V(3, 1), true, true));
        assertNotNull(check(new V(3, 2), true, true));
    }

    /**
     * Writes to the same cache dir and file name given to the version configuration in setUp.
     */
    private void cache(String json) throws Exception {
        java.nio.file.Files.write(new File(activity.getCacheDir(), "version.txt").toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void cachedVersionBelowMinimumForcesUpdate() throws Exception {
        // The cached min of 3 is above 1, so the transaction returns true. It also starts
        // LatestVersionActivity with FLAG_ACTIVITY_NEW_TASK, then CheckVersionService.
        cache("{\"latestVersion\":5,\"supportMinVersion\":3}");
        assertTrue(LatestVersionHelper.startCheckVersionTransaction(activity));
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(LatestVersionActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(CheckVersionService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void noForcedUpdateButServiceStartedEitherWay() throws Exception {
        // With no cache file, nothing is forced, yet the service still starts. With a cached min
        // of 1, no activity starts either.
        assertFalse(LatestVersionHelper.startCheckVersionTransaction(activity)); // 无缓存文件
        assertNotNull(shadowOf(activity).getNextStartedService());
        cache("{\"latestVersion\":5,\"supportMinVersion\":1}");
        assertFalse(LatestVersionHelper.startCheckVersionTransaction(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void serviceWritesLatestVersionToCacheFile() throws Exception {
        served = new V(9, 4);
        // The service writes the file off the test thread. The loop waits for the file for up to
        // 200 × 20 ms = 4 s before reading it back through the transaction.
        Robolectric.buildService(CheckVersionService.class).create().startCommand(0, 1);
        File f = new File(activity.getCacheDir(), "version.txt");
        for (int i = 0; i < 200 && !f.exists(); i++) Thread.sleep(20);
        assertTrue(LatestVersionHelper.startCheckVersionTransaction(activity)); // 9/4 > 1
    }
}
