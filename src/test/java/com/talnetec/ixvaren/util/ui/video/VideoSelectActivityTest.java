package com.talnetec.ixvaren.util.ui.video;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.utils.StorageUtil;

import com.talnetec.ixvaren.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {
    private static final List<Object[]> rows = new ArrayList<>();

    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (Object[] row : rows) c.addRow(row);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String video(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        if (size >= 0) {
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            raf.setLength(size);
            raf.close();
        }
        // 列顺序同查询：DISPLAY_NAME, DATA, DURATION, _ID
        rows.add(new Object[]{name, f.getPath(), 1000L, rows.size() + 1});
        return f.getPath();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutPermissionItPromptsAndCancelCloses() {
        Activity a = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void groupsByFolderOpensOneAndReturnsThePick() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sd");
        video(new File(root, "DCIM"), "a.mp4", 10);
        video(new File(root, "DCIM"), "gone.mp4", -1);
        video(new File(root, "Movies"), "big.mp4", VideoSelectActivity.MAX_VIDEO_SIZE + 1);
        String picked = video(new File(root, "Movies"), "c.mp4", 10);
        video(StorageUtil.getMediaCacheDir(), "m.mp4", 10);
        ShadowContentResolver.registerProviderInternal("media", new Media());

        ActivityController<VideoSelectActivity> c = Robolectric.buildActivity(VideoSelectActivity.class).setup();
        VideoSelectActivity a = c.get();
        ListView folders = (ListView) a.findViewById(R.id.lv_video_folders);
        assertEquals(StorageUtil.getMediaCacheDir().getName(), text(a, R.id.tv_header_center_text));
        String[] names = {StorageUtil.getMediaCacheDir().getName(), "DCIM", "Movies"};
        assertEquals(names.length, folders.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            VideoFolder f = (VideoFolder) folders.getAdapter().getItem(i);
            assertEquals(names[i], f.getFolderName());
            assertEquals(1, f.getVideoList().size());
        }

        a.onBackPressed();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(a.getString(R.string.video_folder), text(a, R.id.tv_header_center_text));
        folders.performItemClick(null, 2, 2);
        c.pause().resume();
        assertEquals("Movies", text(a, R.id.tv_header_center_text));

        GridView gv = (GridView) a.findViewById(R.id.gv_videos);
        assertEquals(View.VISIBLE, gv.getVisibility());
        gv.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        VideoInFolder v = (VideoInFolder) shadowOf(a).getResultIntent().getSerializableExtra("video_in_folder");
        assertEquals(picked, v.getPath());
        assertTrue(a.isFinishing());
    }
}
