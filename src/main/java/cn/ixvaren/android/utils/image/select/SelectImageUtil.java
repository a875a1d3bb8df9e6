package cn.ixvaren.android.utils.image.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageCancelEvent;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;

/**
 * 选一张图片：用一个不可见的子 Fragment 打开系统选择器，
 * 结果以 OnSelectImageSingleEvent / OnSelectImageCancelEvent 发出，带请求者 id
 */
public class SelectImageUtil {

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    public static long selectImageSingle(Fragment fragment) {
        long id = nextId.incrementAndGet();
        PickerFragment picker = new PickerFragment();
        Bundle args = new Bundle();
        args.putLong(PickerFragment.KEY_ID, id);
        picker.setArguments(args);
        fragment.getChildFragmentManager().beginTransaction().add(picker, "select_image_" + id)
                .commitAllowingStateLoss();
        return id;
    }

    public static class PickerFragment extends Fragment {
        static final String KEY_ID = "requester_id";
        private static final int REQ_PICK = 0x51;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, REQ_PICK);
                } catch (RuntimeException e) { // 没有可用的选择器
                    LogUtil.e("SelectImageUtil", "no picker", e);
                    finish(null);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQ_PICK) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            String path = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                path = realPath(getActivity(), data.getData());
            }
            finish(path);
        }

        private void finish(String path) {
            long id = getArguments().getLong(KEY_ID);
            if (path != null) {
                EventBus.getDefault().post(new OnSelectImageSingleEvent(id, new OnSelectImageSingleEvent.Image(path)));
            } else {
                EventBus.getDefault().post(new OnSelectImageCancelEvent(id));
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        /**
         * file: 直接取路径；其它（content:）复制到缓存目录
         */
        private static String realPath(Context ctx, Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File dest = new File(ctx.getCacheDir(), "select_image_" + System.currentTimeMillis());
            try (InputStream in = ctx.getContentResolver().openInputStream(uri);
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
