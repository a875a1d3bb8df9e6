/*
 * Lets a Fragment pick one image without handling activity results itself. selectImageSingle()
 * adds a view-less child PickerFragment and returns a new requester id. The picker opens the
 * system content chooser and posts the outcome on the default EventBus: OnSelectImageSingleEvent
 * with a local file path, or OnSelectImageCancelEvent. Subscribers compare the event's requester
 * id with the returned one to ignore other requests, and the picker removes itself after posting.
 */
package cn.ixvaren.android.utils.image.select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageCancelEvent;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;

// 选一张图片：不可见的子 Fragment 打开系统选择器，结果以事件发出，带请求者 id
public class SelectImageUtil {

    /**
     * Seeded with the current time and only increased under the class lock, so ids stay unique
     * within a process.
     */
    private static long lastId = System.currentTimeMillis();

    public static synchronized long selectImageSingle(Fragment fragment) {
        Bundle args = new Bundle();
        args.putLong("requester_id", ++lastId);
        PickerFragment picker = new PickerFragment();
        picker.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // where commit() would throw.
        fragment.getChildFragmentManager().beginTransaction().add(picker, "select_image_" + lastId)
                .commitAllowingStateLoss();
        return lastId;
    }

    public static class PickerFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Launches only on first creation, so a picker restored after recreation waits for the
            // pending result instead of opening a second chooser.
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, 1);
                } catch (RuntimeException e) { // 没有可用的选择器
                    LogUtil.e("SelectImageUtil", "no picker", e);
                    done(null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            String path = null;
            // A cancelled chooser, missing data or a failed copy all leave path null and end as a
            // cancel event.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                path = realPath(data.getData());
            }
            done(path);
        }

        private void done(String path) {
            long id = getArguments().getLong("requester_id");
            EventBus.getDefault().post(path == null ? new OnSelectImageCancelEvent(id)
                    : new OnSelectImageSingleEvent(id, new OnSelectImageSingleEvent.Image(path)));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        // file: 直接取路径；content: 复制到缓存目录
        private String realPath(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            // Other schemes are copied into the activity's cache directory under a time-based
            // name, and the copy's path is returned. A stream that cannot be read, including a
            // null one, ends in the catch and returns null.
            File dest = new File(getActivity().getCacheDir(), "select_image_" + System.currentTimeMillis());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                return dest.getPath();
            } catch (Exception e) {
                LogUtil.e("SelectImageUtil", "read " + uri, e);
                return null;
            }
        }
    }
}
