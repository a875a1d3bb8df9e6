/*
 * Loads an image into an ImageView through Glide and picks the source from the form of the uri. It
 * sets placeholder and error drawables, with switches for memory and disk caching. The short
 * overload turns both caches on.
 */
package cn.ixvaren.android.utils.image.load;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import cn.ixvaren.android.utils.LogUtil;

// 图片加载（Glide）。uri 可为 http(s) 地址、本地路径，或 PREFIX_DRAWABLE + 资源id
public class LoadImageUtil {

    public static final String PREFIX_DRAWABLE = "drawable://";

    public static void loadImage(Context context, String uri, int defaultRes, int failRes, ImageView iv) {
        loadImage(context, uri, defaultRes, failRes, iv, true, true);
    }

    public static void loadImage(Context context, String uri, int defaultRes, int failRes, ImageView iv,
                                 boolean cacheInMemory, boolean cacheOnDisk) {
        try {
            RequestManager rm = Glide.with(context);
            DrawableTypeRequest<?> request;
            if (uri != null && uri.startsWith(PREFIX_DRAWABLE)) {
                request = rm.load(Integer.valueOf(uri.substring(PREFIX_DRAWABLE.length())));
            } else if (uri != null && uri.startsWith("/")) {
                request = rm.load(new File(uri));
            } else {
                request = rm.load(uri);
            }
            // cacheInMemory false becomes skipMemoryCache(true), and cacheOnDisk false turns off
            // disk caching entirely.
            request.placeholder(defaultRes)
                    .error(failRes)
                    .skipMemoryCache(!cacheInMemory)
                    .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .into(iv);
        } catch (RuntimeException e) {
            // 页面已销毁等情况
            LogUtil.e("LoadImageUtil", "loadImage " + uri, e);
            // A non-numeric drawable id also ends here through NumberFormatException and shows
            // failRes.
            iv.setImageResource(failRes);
        }
    }
}
