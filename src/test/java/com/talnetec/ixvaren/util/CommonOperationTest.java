package com.talnetec.ixvaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import cn.ixvaren.android.utils.StorageUtil;
import cn.ixvaren.java.utils.MD5Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.model.AppBaseModel;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.FileBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.UserBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;
import com.talnetec.ixvaren.ui.home.app.live.PlayVideoActivity;
import com.talnetec.ixvaren.ui.init.BindMobileActivity;
import com.talnetec.ixvaren.ui.message.event.OnCurrentUserModifiedEvent;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.talnetec.ixvaren.ui.home.app.cloud_disk.CloudFileActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonOperationTest {
    private Activity a;
    private Intent next;
    private int done;

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() {
        a = Robolectric.setupActivity(BindMobileActivity.class);
    }

    private Intent next() throws Exception {
        waitFor(() -> (next = shadowOf(a).getNextStartedActivity()) != null);
        return next;
    }

    private static String login(int i) {
        Map<String, Object> m = BackendServer.users().get(i);
        String token = BackendServer.issueToken(m);
        App.cacheAuthInfo(new Auth(token, new Gson().fromJson(new Gson().toJson(m), User.class)), false);
        return token;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void openDocumentOpensOnlinePlaysShowsOrBrowsesCached() throws Exception {
        String url = "http://h/f";
        CommonOperation.openDocument(a, url, "a.pdf");
        assertEquals(AppConfig.OPEN_PDF_ONLINE_URL + URLEncoder.encode(AppConfig.OPEN_PDF_PROXY_SERVER_URL + url, "utf-8"),
                next().getStringExtra("url"));
        CommonOperation.openDocument(a, url, "a.doc", false);
        assertEquals(AppConfig.OPEN_FILE_ONLINE_URL + URLEncoder.encode(url, "utf-8"), next().getStringExtra("url"));
        CommonOperation.openDocument(a, url, "a.mp4");
        assertEquals(PlayVideoActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        CommonOperation.openDocument(a, url, "a.jpg");
        assertEquals(url, ((AttachPic) next().getSerializableExtra("pic")).getUrl());
        File cached = new File(StorageUtil.getDocumentCacheDir(), MD5Util.MD5(url) + ".zip");
        Files.write(cached.toPath(), new byte[] {1});
        CommonOperation.openDocument(a, url, "a.zip");
        assertEquals(Uri.fromFile(cached), next().getData());
    }

    @Test
    public void downloadsAfterPromptThenBrowsesAndOpensCloudFile() throws Exception {
        String key = FileBiz.getDownloadKey(UserBiz.login(login(0)), "[7]", null);
        String url = AppConfig.CLOUD_DISK_DOWNLOAD_SERVER_ROOT_URL + "?sk=" + key;
        CommonOperation.openDocument(a, url, "说明.txt"); // on loopback (an IP) a document is not opened online
        click(BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertEquals("说明.txt\n", new String(Files.readAllBytes(new File(next.getData().getPath()).toPath()), "utf-8"));
        CloudNode node = new Gson().fromJson("{'name':'a.pdf','url':'" + url + "','downloadkey':'" + key + "'}", CloudNode.class);
        CommonOperation.openCloudFile(a, null, node);
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void sendsPersonalLetterAndShowsUserInfo() throws Exception {
        CommonOperation.sendPersonalLetter(a, new User(1002, "李四", null));
        JsonObject group = new Gson().toJsonTree(next().getSerializableExtra("pl_group")).getAsJsonObject();
        assertEquals(1, group.get("type").getAsInt());
        assertEquals("李四", group.getAsJsonArray("memberList").get(0).getAsJsonObject().get("userName").getAsString());
        CommonOperation.sendPersonalLetter(a, new User(-10000, "", null));
        assertEquals(3, new Gson().toJsonTree(next().getSerializableExtra("pl_group")).getAsJsonObject().get("type").getAsInt());
        CommonOperation.showUserInfo(7, a);
        assertEquals(7, next().getIntExtra("key_user_id", 0));
    }

    @Test
    public void promptsBindMobileUntilNoLongerWanted() throws Exception {
        User noPhone = new User(1002, "李四", null);
        assertFalse(CommonOperation.checkNeedPromptBindMobile(new Gson().fromJson("{'phoneNumber':'138'}", User.class), a));
        assertTrue(CommonOperation.checkNeedPromptBindMobile(noPhone, a));
        click(BUTTON_POSITIVE);
        assertTrue(next().getBooleanExtra("key_boolean", false));
        assertTrue(a.isFinishing());
        a = Robolectric.setupActivity(BindMobileActivity.class);
        assertTrue(CommonOperation.checkNeedPromptBindMobile(noPhone, a));
        click(BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(CommonOperation.checkNeedPromptBindMobile(noPhone, a));
    }

    @Subscribe
    public void onModified(OnCurrentUserModifiedEvent event) {
        done++;
    }

    @Test
    public void modifiesUserInfoAndTellsWhoMayStartGroupTalks() throws Exception {
        String token = login(1);
        User user = App.getCurrentUser();
        user.setUserName("李小四");
        EventBus.getDefault().register(this);
        CommonOperation.modifyUserInfo(a, user, null, () -> done++);
        waitFor(() -> done == 2);
        EventBus.getDefault().unregister(this);
        assertEquals("李小四", BackendServer.user(token).get("userName"));
        assertFalse(CommonOperation.canCreateMultimpleConversation()); // a student
        login(2);
        assertTrue(CommonOperation.canCreateMultimpleConversation());
    }

    @Test
    public void shareDialogSendsAppAsMessage() throws Exception {
        CommonOperation.AppProcessor.showShareDialog(a, new AppBaseModel());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, shadowOf(dialog).getItems().length); // no community share in this configuration
        shadowOf(dialog).clickOnItem(0);
        assertEquals(59, next().getIntExtra(AppConfig.ActionCode.ACTION_KEY, 0));
        assertNotNull(next.getSerializableExtra(CommonOperation.AppProcessor.KEY_APP_BASE_MODEL));
    }
}
