/*
 * Checks the App's startup wiring against a local BackendServer that is started once per class.
 * Tests swap in route handlers with register. After each test, VersionApi.install runs and
 * LatestVersionActivity.isOpen is reset so later tests see the default state. Covered: the stored
 * configuration, version lookup when the server fails, the event posted for an unverified device,
 * the version check on return to foreground, and the APK download-and-install flow. Much of this
 * work runs on background threads, so the helpers poll the main looper with short sleeps.
 */
package com.talnetec.ixvaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.android.utils.version.LatestVersionActivity;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.version.VersionConfiguration;
import cn.ixvaren.exceptions.BizFailure;

import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.event.VerifyDeviceEvent;
import com.talnetec.ixvaren.model.VersionDescription;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.server.VersionApi;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        // Safe to call from each test class. Later route registrations replace handlers on this
        // shared server.
        BackendServer.ensureStarted();
    }

    @After
    public void restore() {
        VersionApi.install();
        // Static flag. Tests that set it must clear it, or later version checks would be
        // suppressed.
        LatestVersionActivity.isOpen = false;
    }

    private static VersionConfiguration.LatestVersionServiceCallback callback() {
        // Reads the callback that App installed in the global Config. Each test uses it to fetch
        // versions the way the app does.
        return Config.getInstance().getVersionConfiguration().getCallback();
    }

    @Test
    public void appStartsWithConfiguration() {
        // Robolectric creates the manifest's application class, and App.getInstance must return
        // that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(App.getInstance(), RuntimeEnvironment.getApplication());
        Config config = Config.getInstance();
        assertEquals(AppConfig.CACHE_ROOT_NAME, config.getStorageConfiguration().getCacheRootName());
        VersionConfiguration vc = config.getVersionConfiguration();
        assertEquals("version.txt", vc.getVersionFileName());
        assertEquals(AppConfig.APK_NAME_FOR_SAVE, vc.getApkFileName());
        assertEquals(StorageUtil.getAppRootCacheDir(), vc.getCacheDir());
        assertEquals(VersionDescription.class, callback().getVersionDescriptionImpClass());
    }

    @Test
    public void versionFromServerThenFromPublicServer() throws Exception {
        // The default route serves latest 2, min 1 and this description.
        VersionDescription v = (VersionDescription) callback().getLatestVersion();
        assertEquals(2, v.getLatestVersion());
        assertEquals(1, v.getSupportMinVersion());
        assertEquals("修复若干问题", v.getDescription());

        // the school's server refuses: the public server answers
        BackendServer.register("version/latest", p -> {
            throw new BackendServer.Failure("系统维护中");
        });
        // Even with the route failing, the callback still returns version 2.
        v = (VersionDescription) callback().getLatestVersion();
        assertEquals(2, v.getLatestVersion());

        try {
            // Called directly, the biz layer does not fall back. It throws BizFailure carrying the
            // server's message.
            BaseBiz.getVersionDescription();
            throw new AssertionError("no failure");
        } catch (BizFailure f) {
            assertEquals("系统维护中", f.getMessage());
        }
    }

    @Test
    public void deviceNotVerifiedPostsEvent() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        BackendServer.register("version/latest", p -> {
            // Code 2 makes the biz layer post one VerifyDeviceEvent on the default EventBus, in
            // addition to throwing.
            throw new BackendServer.Failure(2, "设备未验证");
        });
        try {
            BaseBiz.getVersionDescription();
            throw new AssertionError("no failure");
        } catch (BizFailure f) {
            assertEquals("设备未验证", f.getMessage());
        } finally {
            // Unregisters in finally, so a failed assertion does not leave this subscriber on the
            // shared default bus.
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(1, subscriber.events.size());
    }

    public static class Subscriber {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(VerifyDeviceEvent e) {
            events.add(e);
        }
    }

    @Test
    public void returnToForegroundChecksVersion() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        // Counts requests. It answers latest 3, min 2, which the last step shows leads to
        // LatestVersionActivity.
        BackendServer.register("version/latest", p -> {
            asked.incrementAndGet();
            Map<String, Object> forced = new HashMap<>();
            forced.put("latestVersion", 3);
            forced.put("supportMinVersion", 2);
            return forced;
        });
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

        // Going back and forth before openBackToForegroundListen makes no request.
        backAndForth(screen); // listen not open yet
        assertEquals(0, asked.get());

        App.openBackToForegroundListen();
        // With the listener on but isOpen true, no request is made and nothing starts.
        LatestVersionActivity.isOpen = true;
        backAndForth(screen);
        assertEquals(0, asked.get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LatestVersionActivity.isOpen = false;
        // With isOpen false, returning to foreground asks the server once and starts the update
        // screen from the application context.
        backAndForth(screen);
        Intent next = nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(1, asked.get());
        assertEquals(LatestVersionActivity.class.getName(), next.getComponent().getClassName());
        App.closeBackToForegroundListen();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, and idles the main looper each round.
     * Work posted back from background threads gets to run this way. Returns null if nothing
     * starts.
     */
    private static Intent nextStarted(ContextWrapper context) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(context).getNextStartedActivity();
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void updateNowDownloadsTheApkAndStartsItsInstall() throws Exception {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // this test's data folder
        Intent start = new Intent().putExtra("version_description", (VersionDescription) callback().getLatestVersion());
        // Starts the update screen for the server's current version.
        LatestVersionActivity screen = Robolectric.buildActivity(LatestVersionActivity.class, start).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the view at index 1 of the layout root. The test then expects an install intent.
        root.getChildAt(1).performClick();
        Intent install = nextStarted(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = screen.getContentResolver().openInputStream(install.getData())) {
            // The bytes read through the content URI must equal the server's APK data file.
            assertArrayEquals(Files.readAllBytes(BackendServer.dataFile("ixvaren-1.1.apk").toPath()), Okio.buffer(Okio.source(apk)).readByteArray());
        }
    }

    /**
     * Pause/stop then restart/resume sends the screen to the background and back. Ten idle rounds
     * of 20 ms let any check begin. The zero-request assertions rely only on this wait.
     */
    private static void backAndForth(ActivityController<Activity> screen) throws InterruptedException {
        screen.pause().stop();
        screen.restart().resume();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
