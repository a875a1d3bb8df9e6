/*
 * Robolectric tests of the static CommonOperation helpers, using a BindMobileActivity as host.
 * They cover opening documents by type, downloading cloud files, starting the letter and user
 * screens, the bind-mobile prompt, saving the user, and the share dialog. waitFor and login come
 * from the cloud disk test helpers. next(), target() and opened() wait for and read the activities
 * the helpers start.
 */
package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.java.utils.MD5Util;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.AppBaseModel;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.FileBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.UserBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.ui.init.BindMobileActivity;
import com.talnetec.ixvaren.ui.message.event.OnCurrentUserModifiedEvent;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.talnetec.ixvaren.AppConfig.*;
import static com.talnetec.ixvaren.util.CommonOperation.*;
import static com.talnetec.ixvaren.ui.home.app.cloud_disk.CloudFileActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonOperationTest {
    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh host; tests
     * replace it once it has finished.
     */
    private Activity a = Robolectric.setupActivity(BindMobileActivity.class);
    /**
     * Keeps the intent last read by next(), so a test can read more of its extras without
     * consuming another start.
     */
    private Intent next;
    /**
     * Incremented by both the event subscriber and the modify callback.
     */
    private int done;

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps the roots of the first test's data folder; each test has a new one
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private Intent next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each next() waits for and takes
        // the following start.
        waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
        return next;
    }

    private String target() throws Exception {
        // Name relative to the app package, for example ".ui.MainActivity".
        return next().getComponent().getShortClassName();
    }

    /** The file handed to the viewer, read through the content:// address it got */
    private String opened() throws Exception {
        Intent view = next();
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = a.getContentResolver().openInputStream(view.getData())) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // file would make next() throw.
            return new java.util.Scanner(in, "utf-8").useDelimiter("\\A").next();
        }
    }

    private static void click(int button) {
        // -1 is the positive button and -2 the negative, as in DialogInterface.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void openDocumentBranches() throws Exception {
        String url = "http://h/f";
        openDocument(a, url, "a.pdf");
        // A PDF opens in the online viewer, with the proxy address and the URL encoded together
        // into its query.
        assertEquals(OPEN_PDF_ONLINE_URL + URLEncoder.encode(OPEN_PDF_PROXY_SERVER_URL + url, "utf-8"),
                next().getStringExtra("url"));
        openDocument(a, url, "a.doc", false);
        // Passing false for a Word file sends it to the file viewer with no proxy.
        assertEquals(OPEN_FILE_ONLINE_URL + URLEncoder.encode(url, "utf-8"), next().getStringExtra("url"));
        openDocument(a, url, "a.mp4");
        assertEquals(".ui.home.app.live.PlayVideoActivity", target());
        assertEquals(url, next.getStringExtra("url"));
        openDocument(a, url, "a.jpg");
        assertEquals(url, ((AttachPic) next().getSerializableExtra("pic")).getUrl());
        // The cache file name is the MD5 of the URL plus the extension. Writing it first makes the
        // ZIP open from the cache through a content address instead of being downloaded.
        File cached = new File(StorageUtil.getDocumentCacheDir(), MD5Util.MD5(url) + ".zip");
        Files.write(cached.toPath(), "zip".getBytes("utf-8"));
        openDocument(a, url, "a.zip");
        assertEquals("zip", opened());
    }

    @Test
    public void downloadsAndOpensCloudFile() throws Exception {
        // Gets a download key for node "[7]" as the user of login(0).
        String key = FileBiz.getDownloadKey(UserBiz.login(login(0)), "[7]", null);
        openDocument(a, CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL + "?sk=none", "无.txt"); // a key never issued
        // Confirms the download. A key the server never issued fails with a toast, and no file is
        // left in the cache folder.
        click(-1);
        waitFor(() -> a.getString(R.string.file_download_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StorageUtil.getDocumentCacheDir().list().length);
        String url = CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL + "?sk=" + key;
        openDocument(a, url, "说明.txt");
        click(-1);
        // Confirming the real key downloads the file, which the server fills with its name and a
        // newline.
        assertEquals("说明.txt\n", opened());
        CloudNode node = new Gson().fromJson("{'name':'a.pdf','url':'" + url + "','downloadkey':'" + key + "'}", CloudNode.class);
        // A PDF cloud node opens in WebActivity.
        openCloudFile(a, null, node);
        assertEquals(".util.ui.WebActivity", target());
    }

    @Test
    public void sendsLetterAndShowsUser() throws Exception {
        sendPersonalLetter(a, new User(-10000, "官方", null));
        String group = new Gson().toJson(next().getSerializableExtra("pl_group"));
        // The letter group, serialized, carries the user's name and ends with type 3.
        assertTrue(group.contains(":\"官方\"") && group.endsWith("\"type\":3}"));
        showUserInfo(7, a);
        assertEquals(7, next().getIntExtra("key_user_id", 0));
    }

    @Test
    public void promptsBindMobile() throws Exception {
        User noPhone = new User(1002, "李四", null);
        // A user with a phone number gets no prompt.
        assertFalse(checkNeedPromptBindMobile(new Gson().fromJson("{'phoneNumber':'1'}", User.class), a));
        assertTrue(checkNeedPromptBindMobile(noPhone, a));
        click(-1);
        // Confirming opens the bind screen with key_boolean true and finishes the host.
        assertTrue(next().getBooleanExtra("key_boolean", false));
        assertTrue(a.isFinishing());
        a = Robolectric.setupActivity(BindMobileActivity.class);
        assertTrue(checkNeedPromptBindMobile(noPhone, a));
        click(-2);
        // Declining goes to the main screen, and later checks for the same user no longer prompt.
        assertEquals(".ui.MainActivity", target());
        assertFalse(checkNeedPromptBindMobile(noPhone, a));
        AppConfig.IS_FORCIBLE_BIND_MOBILE = true; // forced: prompts even after "no longer", and only binds
        try {
            a = Robolectric.setupActivity(BindMobileActivity.class);
            assertTrue(checkNeedPromptBindMobile(noPhone, a));
            click(-1);
            assertTrue(next().getBooleanExtra("key_boolean", false));
            assertTrue(a.isFinishing());
        } finally {
            // The static flag is reset even if an assertion fails, so later tests see it off.
            AppConfig.IS_FORCIBLE_BIND_MOBILE = false;
        }
    }

    @Subscribe
    public void onModified(OnCurrentUserModifiedEvent event) {
        done++;
    }

    @Test
    public void modifiesUserAndGroupTalkRight() throws Exception {
        String token = login(1);
        User user = App.getCurrentUser();
        user.setUserName("李小四");
        EventBus.getDefault().register(this);
        // The helper reports through both the event and the callback, so the test waits for done
        // to reach 2.
        modifyUserInfo(a, user, null, () -> done++);
        waitFor(() -> done == 2);
        EventBus.getDefault().unregister(this);
        // The server's record for this token now carries the new name.
        assertEquals("李小四", BackendServer.user(token).get("userName"));
        // User 1 may not start group conversations; after logging in as user 2, group
        // conversations are allowed.
        assertFalse(canCreateMultimpleConversation());
        login(2);
        assertTrue(canCreateMultimpleConversation());
    }

    @Test
    public void shareDialogSendsAppAsMessage() throws Exception {
        AppProcessor.showShareDialog(a, new AppBaseModel());
        // The share dialog offers one item; clicking it starts a screen with action code 59 and
        // the app model.
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(59, next().getIntExtra(ActionCode.ACTION_KEY, 0));
        assertNotNull(next.getSerializableExtra(AppProcessor.KEY_APP_BASE_MODEL));
    }
}
