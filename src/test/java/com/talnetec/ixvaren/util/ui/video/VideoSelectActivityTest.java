/*
 * Robolectric tests of the video picker. The media list comes from a fake provider registered
 * under the "media" authority that returns rows built by video(). video() also creates each file
 * with a chosen size. The tests check the permission prompt, grouping by folder, moving between
 * the folder list and a folder across pause and resume, and the result returned for a pick.
 */
package com.talnetec.ixvaren.util.ui.video;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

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
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {
    /**
     * Rows the fake provider returns, in list order; each holds name, path, a fixed number and its
     * position.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /**
     * Answers every query with a MatrixCursor over the requested columns and one line per row.
     * Each row must have as many values as the projection, or addRow throws. The other operations
     * do nothing.
     */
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
        File f = new File(dir, name);
        dir.mkdirs();
        // A negative size creates no file, so the row names a video that does not exist.
        if (size >= 0) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.setLength(size);
            }
        }
        // The row is added whether or not a file was made; rows.size() before the add gives its
        // 0-based position.
        rows.add(new Object[]{name, f.getPath(), 1000L, rows.size()});
        return f.getPath();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles so the work posted by the click runs before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionItPromptsAndCancelCloses() {
        // Without granted storage permissions a dialog prompts, and its negative button finishes
        // the screen.
        Activity a = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void groupsByFolderOpensOneAndReturnsThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both storage permissions lets the screen read the video list.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File root = app.getCacheDir();
        // Five rows: one normal video each in DCIM, Movies and the media cache, one missing file
        // and one just over MAX_VIDEO_SIZE. The missing and the oversized videos are left out, so
        // each folder counts 1.
        video(new File(root, "DCIM"), "a.mp4", 10);
        video(new File(root, "DCIM"), "gone.mp4", -1);
        video(new File(root, "Movies"), "big.mp4", VideoSelectActivity.MAX_VIDEO_SIZE + 1);
        video(new File(root, "Movies"), "c.mp4", 10);
        File cache = StorageUtil.getMediaCacheDir();
        video(cache, "m.mp4", 10);
        // Registered before the activity is built, so its first query finds the provider.
        ShadowContentResolver.registerProviderInternal("media", new Media());

        ActivityController<VideoSelectActivity> c = Robolectric.buildActivity(VideoSelectActivity.class).setup();
        VideoSelectActivity a = c.get();
        TextView header = (TextView) a.findViewById(R.id.tv_header_center_text);
        ListView folders = (ListView) a.findViewById(R.id.lv_video_folders);
        // The media cache folder comes first and is opened at start, so the header shows its name.
        assertEquals(cache.getName(), header.getText().toString());
        String seen = "";
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            VideoFolder f = (VideoFolder) folders.getAdapter().getItem(i);
            seen += f.getFolderName() + f.getVideoList().size() + " ";
        }
        assertEquals(cache.getName() + "1 DCIM1 Movies1 ", seen);

        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle(); // the folder rows are laid out
        // Back from a folder shows the folder list, with the folder-list title.
        assertEquals(a.getString(R.string.video_folder), header.getText().toString());
        // Position 2 is Movies; it stays open across pause and resume.
        folders.performItemClick(null, 2, 2);
        c.pause().resume();
        assertEquals("Movies", header.getText().toString());

        // a folder added while away: back in the folder list its row shows and opens it
        String picked = video(new File(root, "Screen"), "s.mp4", 10);
        // Moving the new row to the front lets the next query return it first.
        rows.add(0, rows.remove(rows.size() - 1)); // the newest video comes first
        // Pause and resume make the screen query again and pick up the new folder.
        c.pause().resume();
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = "";
        // Rows exist as child views only after the idle above has laid out the list.
        for (int i = 0; i < folders.getChildCount(); i++) {
            shown += ((TextView) folders.getChildAt(i).findViewById(R.id.tv_name)).getText() + " ";
        }
        // The media cache folder stays first; here the other folders follow the order their first
        // videos appear in the rows.
        assertEquals(cache.getName() + " Screen DCIM Movies ", shown);
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        assertEquals("Screen", header.getText().toString());

        ((GridView) a.findViewById(R.id.gv_videos)).performItemClick(null, 0, 0);
        // Picking a video asks for confirmation; confirming sets RESULT_OK and returns its path in
        // the result intent.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(picked, ((VideoInFolder) shadowOf(a).getResultIntent().getSerializableExtra("video_in_folder")).getPath());
    }
}
