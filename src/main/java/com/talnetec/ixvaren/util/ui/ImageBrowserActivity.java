/*
 * Pages through attached pictures in a ViewPager, loading each URL into a new ImageView with
 * Glide. The header shows the position, the count and the picture's description. The list is read
 * from the intent once in onCreate and shared by the adapter and showIndex.
 */
package com.talnetec.ixvaren.util.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

import java.util.Collections;
import java.util.List;

/**
 * 浏览传入的图片: "pics"(List<AttachPic>)从"index"开始, 或单张"pic"(AttachPic)
 */
public class ImageBrowserActivity extends BaseHeaderActivity {
    private List<AttachPic> pics;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        pics = (List<AttachPic>) getIntent().getSerializableExtra("pics");
        if (pics == null) {
            // A single picture is wrapped as an immutable one-item list, so the same paging code
            // serves both kinds of extra.
            pics = Collections.singletonList((AttachPic) getIntent().getSerializableExtra("pic"));
        }
        ViewPager vp = (ViewPager) findViewById(R.id.vp_images);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView returned by instantiateItem, so identity
                // decides the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImageBrowserActivity.this);
                Glide.with(ImageBrowserActivity.this).load(pics.get(position).getUrl()).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager drops pages beyond its offscreen limit, so only nearby images stay in
                // the container.
                container.removeView((View) object);
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // setCurrentItem does not fire onPageSelected when the index is already current, e.g. 0,
        // hence the direct showIndex call.
        vp.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        String desc = pics.get(position).getDesc();
        // e.g. position 2 of 5 with desc "Lab" shows "3/5 Lab"; a null desc shows just "3/5".
        setHeaderCenterTextStr((position + 1) + "/" + pics.size() + (desc == null ? "" : " " + desc));
    }
}
