/*
 * Robolectric tests that drive MainActivity through its start-up and main behaviour, with
 * BackendServer started once for the class. Each test caches a logged-in user, builds the activity
 * up to resumed, and tears it down afterwards. Here the signature check refuses and shows a
 * prompt, so any test that needs the main screen first calls initBehindSignatureCheck. That helper
 * dismisses the prompt and invokes the private onPreInit by reflection. Private fields and App's
 * lifecycle callbacks are also read by reflection, and results are observed through shadows:
 * started and stopped services, started activities, toasts, dialogs and the main looper.
 */
package com.talnetec.ixvaren.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.version.LatestVersionActivity;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.im.service.IMService;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.local.data.TCourseMessageGroupDao;
import com.talnetec.ixvaren.local.data.UserDao;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.service.config.ADConfigService;
import com.talnetec.ixvaren.service.version.ForcibleCloseAppEvent;
import com.talnetec.ixvaren.ui.contacts.ContactFragment;
import com.talnetec.ixvaren.ui.home.event.ToastEvent;
import com.talnetec.ixvaren.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.ixvaren.ui.main.manager.MainTabManager;
import com.talnetec.ixvaren.ui.main.model.MainTabItemTag;
import com.talnetec.ixvaren.ui.message.MessageFragment;
import com.talnetec.ixvaren.ui.my.ProfileFragment;
import com.talnetec.ixvaren.ui.my.wallet.PayCodeActivity;
import com.talnetec.ixvaren.ui.my.wallet.UnlockActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so every network call the activity makes during setup has a
        // server to reach.
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() {
        // Makes AsyncTask work run synchronously on the calling thread, so background tasks
        // started during setup have finished before any assertion runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        User user = new User(1001, "张三", null);
        // The auth info and the login flag must be cached before the activity is built, because
        // setup() takes it through create, start and resume in one call.
        App.cacheAuthInfo(new Auth("token", user), true);
        AppLocalCache.setLogin();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Takes each activity through the rest of its lifecycle in Android's order, so no test
        // leaves a live instance behind.
        controller.pause().stop().destroy();
    }

    /** What MainActivity does right after the signature check, which refuses here; the version check runs at once. */
    private void initBehindSignatureCheck() throws Exception {
        // The refusal prompt is dismissed first so it does not cover the UI, and so the next
        // getLatestDialog call does not return it.
        ShadowDialog.getLatestDialog().dismiss();
        Method onPreInit = MainActivity.class.getDeclaredMethod("onPreInit");
        onPreInit.setAccessible(true);
        // Any exception thrown by onPreInit arrives wrapped in InvocationTargetException, which
        // the throws clause passes on to fail the test.
        onPreInit.invoke(activity);
        // Drains the work queued by onPreInit so that the version check's started activity can be
        // observed.
        idle();
        // 版本检查：服务器上的版本更新，打开新版本界面
        assertEquals(LatestVersionActivity.class.getName(), nextStartedClass());
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued, which is
        // why the listen check below uses idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object getField(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private Object currentTab() throws Exception {
        // The private tabManager field is the only place the shown fragment is read from.
        return ((MainTabManager) getField("tabManager")).getCurrentFragment();
    }

    private TextView tab(MainTabItemTag tag) {
        // Relies on the tab views being children of ll_main_tabs in the same order as the
        // MainTabItemTag constants, so a constant's ordinal is its child index.
        return (TextView) ((LinearLayout) activity.findViewById(R.id.ll_main_tabs)).getChildAt(tag.ordinal());
    }

    private String nextStartedClass() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next start, or null once none remain.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signatureCheckRefusesWithPromptAndCloses() {
        // Without initBehindSignatureCheck, setup leaves the refusal prompt showing and no tab bar
        // in the layout.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.warnning), shadowOf(prompt).getTitle().toString());
        assertNull(activity.findViewById(R.id.ll_main_tabs));
        // Confirming the prompt finishes the activity once the looper has run.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void behindTheCheckTabsServicesIntentsAndListenStart() throws Exception {
        initBehindSignatureCheck();
        // One tab view is expected for each MainTabItemTag constant, with the message tab shown
        // first.
        assertEquals(MainTabItemTag.values().length, ((LinearLayout) activity.findViewById(R.id.ll_main_tabs)).getChildCount());
        assertTrue(currentTab() instanceof MessageFragment);
        // getNextStartedService also removes services in start order, so IMService must have been
        // started before ADConfigService.
        assertEquals(IMService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(ADConfigService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // one main screen: the intents below reach the running one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        // newIntent delivers the intent to the running instance; a system-notification action
        // switches to the profile tab, which shows the cached user's name.
        controller.newIntent(new Intent(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_SYSTEM_NOTIFICATION));
        idle();
        assertTrue(currentTab() instanceof ProfileFragment);
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        controller.newIntent(new Intent(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION));
        idle();
        assertTrue(currentTab() instanceof MessageFragment);

        // Reads App's static activityLifecycleCallbacks object and its private isOpen flag.
        Field callbacks = App.class.getDeclaredField("activityLifecycleCallbacks");
        callbacks.setAccessible(true);
        Field isOpen = callbacks.getType().getDeclaredField("isOpen");
        isOpen.setAccessible(true);
        Object listen = callbacks.get(null);
        // The flag is still false after 4 seconds of looper time and true after one more, so it is
        // set by a delayed task that falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertFalse((Boolean) isOpen.get(listen));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue((Boolean) isOpen.get(listen));

        // An intent whose action is "close self" makes the running main screen finish.
        controller.newIntent(new Intent("close self"));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceExitsAlsoFromTheContactTab() throws Exception {
        initBehindSignatureCheck();
        tab(MainTabItemTag.CONTACT).performClick();
        idle();
        assertTrue(currentTab() instanceof ContactFragment);
        // The first back press only shows the exit hint and keeps the activity; the second one
        // finishes it, even from a tab other than the first.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakeOpensPayCodeOrUnlockWhenTheGestureTimedOut() throws Exception {
        initBehindSignatureCheck();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added after setup, so the pause and resume cycle is what lets the
        // activity find it and register shakeHelper.
        sensors.addSensor(accelerometer);
        controller.pause().resume();
        assertTrue(sensors.hasListener((SensorEventListener) getField("shakeHelper")));
        // A reading of gravity alone (0, 0, 9.8) starts nothing; one with 30 on the x axis counts
        // as a shake and opens PayCodeActivity.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertNull(nextStartedClass());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0, 9.8f}).build());
        assertEquals(PayCodeActivity.class.getName(), nextStartedClass());

        // commit writes synchronously, so the next onShake already sees gesture_input as true; it
        // then opens UnlockActivity with next_action 2.
        App.getAppContext().getSharedPreferences("app_local_cache", Context.MODE_PRIVATE).edit()
                .putBoolean("gesture_input", true).commit();
        activity.onShakeListener.onShake();
        Intent unlock = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(2, unlock.getIntExtra("next_action", 0));
        // With gesture_password_timeout stamped at the current time, the next shake skips
        // unlocking and opens PayCodeActivity directly.
        App.getAppContext().getSharedPreferences("app_local_cache", Context.MODE_PRIVATE).edit()
                .putLong("gesture_password_timeout", System.currentTimeMillis()).commit();
        activity.onShakeListener.onShake();
        assertEquals(PayCodeActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void eventsUpdateBadgeToastCloseAndLogout() throws Exception {
        initBehindSignatureCheck();
        ContentValues cv = new ContentValues();
        // A group row with 3 unread messages makes the teaching tab read its label plus "(3)" once
        // the update event is posted.
        cv.put(TCourseMessageGroupDao.UNREAD_COUNT, 3);
        TCourseMessageGroupDao.getInstance().insert(cv);
        EventBus.getDefault().post(new UpdateOneMainTabViewEvent(MainTabItemTag.TEACHING));
        assertEquals(activity.getString(R.string.tab_teaching) + "(3)", tab(MainTabItemTag.TEACHING).getText().toString());
        // Removes the inserted rows again so the unread count does not carry over.
        TCourseMessageGroupDao.getInstance().delete(null, null);

        // ToastEvent accepts either literal text or a string resource id; both end up as the toast
        // text.
        EventBus.getDefault().post(new ToastEvent("你好"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new ToastEvent(R.string.tab_home));
        assertEquals(activity.getString(R.string.tab_home), ShadowToast.getTextOfLatestToast());

        // A forced close stops IMService and starts an activity with the "close self" action,
        // which is the same action that finishes the main screen.
        EventBus.getDefault().post(new ForcibleCloseAppEvent());
        assertEquals(IMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("close self", shadowOf(activity).getNextStartedActivity().getAction());

        tab(MainTabItemTag.PROFILE).performClick();
        idle();
        // Logging out stops IMService, clears the logged-in user, and starts LoginActivity with
        // exactly the new-task and clear-task flags before finishing.
        activity.findViewById(R.id.btn_logout).performClick();
        assertEquals(IMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(UserDao.getInstance().getLoginedUser());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
    }
}
