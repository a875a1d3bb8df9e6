/*
 * Tests CloudFileActivity in its share, select-file and read-only modes against BackendServer.
 * Each mode is started through a static startFor call on the application, and open() builds the
 * activity from the intent that call queued. Listing is asynchronous, so the helpers poll with
 * waitFor until the top CloudNodeFragment's adapter holds the expected number of rows. Rows are
 * tapped by building their views from the adapter.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnSelectedCloudFileOkEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudFileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudFileActivity activity;
    private OnSelectedCloudFileOkEvent okEvent;

    public static String login(int i) {
        BackendServer.ensureStarted();
        App.Logger.toast = null;
        // Takes the i-th server user, issues a real token for it, and caches the user by
        // round-tripping the map through Gson into a User.
        Map<String, Object> m = BackendServer.users().get(i);
        String token = BackendServer.issueToken(m);
        App.cacheAuthInfo(new Auth(token, new Gson().fromJson(new Gson().toJson(m), User.class)), false);
        return token;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition once, then runs up to 250 rounds of draining the main looper and
        // sleeping 20 ms. That is 250 × 20 = 5000 ms of sleep before the test fails if the
        // condition still does not hold.
        boolean ok = done.call();
        for (int i = 0; i < 250 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.call();
        }
        assertTrue(ok);
    }

    @Before
    public void setUp() {
        login(0);
    }

    private CloudNodeFragment open(int count) throws Exception {
        // Consumes the intent that startFor queued on the application; a negative count skips
        // waiting, which is used when loading is expected to fail.
        activity = Robolectric.buildActivity(CloudFileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return count < 0 ? null : top(count);
    }

    // the fragment on top once its list holds count rows
    private CloudNodeFragment top(int count) throws Exception {
        // Both parts are checked again on every round, because the top fragment changes as folders
        // are pushed.
        waitFor(() -> top() != null && top().adapter.getCount() == count);
        return top();
    }

    private CloudNodeFragment top() {
        return (CloudNodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragemnt_container);
    }

    private void tap(CloudNodeFragment f, String name, boolean longPress) {
        // The loop has no bound, so it relies on a row with that name being present.
        for (int i = 0; ; i++) {
            if (((CloudNode) f.adapter.getItem(i)).getName().equals(name)) {
                View row = f.adapter.getView(i, null, f.lv);
                // performClick and performLongClick return true only when a listener handled the
                // event, so the assert also proves the row reacts to that kind of tap.
                assertTrue(longPress ? row.performLongClick() : row.performClick());
                return;
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertOpensDownloadLink() throws Exception {
        Intent[] n = new Intent[1];
        waitFor(() -> (n[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The url extra is URL-encoded, so it is decoded before the download path is looked for.
        assertTrue(URLDecoder.decode(n[0].getStringExtra("url"), "utf-8").contains("cloud/download?sk="));
    }

    @Test
    public void shareBrowsesPagesOpensFile() throws Exception {
        CloudFileActivity.startForShare(app);
        CloudNodeFragment root = open(10);
        // Loading the footer fetches the next page, which takes the root from 10 rows to 12.
        root.lv.refreshFooter();
        top(12);
        // Opening this folder pushes a fragment with 3 rows; going back returns the same root
        // instance, still holding 12 rows.
        tap(root, "教学资料", false);
        tap(top(3), "第一章.ppt", true);
        activity.onBackPressed();
        assertSame(root, top(12));
        assertEquals("关闭", text(R.id.tv_header_right));
        tap(root, "实验报告.pdf", false);
        assertOpensDownloadLink();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchRefusesEmptyWordAndFinds() throws Exception {
        CloudFileActivity.startForShare(app);
        open(10);
        activity.findViewById(R.id.ll_search).performClick();
        // The search page is itself a fragment on top, with no rows until a search runs.
        View search = top(0).getView();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.edt_search)).setText(" 章 ");
        search.findViewById(R.id.tv_search).performClick();
        top(3); // two here, one a level deeper
    }

    @Subscribe
    public void onOk(OnSelectedCloudFileOkEvent event) {
        okEvent = event;
    }

    @Test
    public void selectFileRefusesTenthAndPosts() throws Exception {
        ArrayList<CloudNode> selected = new ArrayList<>();
        // Nine files are preselected, which shows up as 9 in the confirm button's label.
        for (int id : new int[] {4, 5, 6, 7, 8, 9, 10, 16, 17}) {
            selected.add(new Gson().fromJson("{'id':" + id + "}", CloudNode.class));
        }
        CloudFileActivity.startForSelectFile(app, selected, 42);
        CloudNodeFragment root = open(10);
        assertEquals("确定(9)", text(R.id.tv_ok));
        // Tapping a preselected file removes it (9 to 8), and tapping it again restores 9. Any
        // further new file would then be the tenth, so it is refused with a toast.
        tap(root, "开学通知.doc", false);
        assertEquals("确定(8)", text(R.id.tv_ok));
        tap(root, "开学通知.doc", false);
        tap(root, "课程表.xls", false);
        assertEquals("最多只能选择9个文件", ShadowToast.getTextOfLatestToast());
        // Registered only around the click; EventBus delivers on the posting thread by default, so
        // okEvent is set before unregister.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.tv_ok).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(42, okEvent.getRequestId());
        assertEquals(9, okEvent.getSelectedFiles().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareEditModeCopiesUrl() throws Exception {
        CloudFileActivity.startForShare(app);
        CloudNodeFragment root = open(10);
        // A long press enters edit mode with that file selected; the header switches to cancel,
        // and each further tap adds to the share count.
        tap(root, "课程表.xls", true);
        assertEquals("取消", text(R.id.tv_header_right));
        assertEquals("分享(1)", text(R.id.tv_ok));
        tap(root, "开学通知.doc", false);
        assertEquals("分享(2)", text(R.id.tv_ok));
        activity.findViewById(R.id.tv_ok).performClick();
        // Choosing the third item of the share dialog copies a download link that starts with the
        // ixvaren.server system property.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(app.CLIPBOARD_SERVICE);
        waitFor(() -> cm.getText() != null);
        assertTrue(cm.getText().toString().startsWith(System.getProperty("ixvaren.server") + "cloud/download?sk="));
    }

    @Test
    public void onlyReadOpensTeacherFile() throws Exception {
        // Read-only mode for teacher "101" lists 2 files, and opening one leads to a download
        // link.
        CloudFileActivity.startForOnlyRead(app, "101");
        tap(open(2), "教学大纲.pdf", false);
        assertOpensDownloadLink();
    }

    @Test
    public void loginFailureOffersReload() throws Exception {
        // A bad token with an empty User makes listing fail. A toast appears and the prompt view
        // stays visible, and after a valid login, tapping the prompt reloads the 10 root rows.
        App.cacheAuthInfo(new Auth("bad", new User()), false);
        CloudFileActivity.startForShare(app);
        open(-1);
        View prompt = activity.findViewById(R.id.prompt_view);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        login(0);
        prompt.performClick();
        top(10);
    }
}
