/*
 * Binds discussion topics (TTalk) to list rows with an icon, title and content summary, and opens
 * the tapped topic in WebActivity. getView inflates or reuses a row, stores the item on the row as
 * a tag and attaches one shared click listener. That listener reads the tag back to build the
 * topic URL for the signed-in user.
 */
package com.talnetec.ixvaren.ui.teaching.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.image.load.LoadImageUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.teaching.model.TTalk;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.util.List;

public class TeacherOfDiscussAdapter extends ZYAdapter {

    public TeacherOfDiscussAdapter(List<BaseModel> baseModelList, Context context) {
        super(baseModelList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated only when the list has none to recycle; the holder rides on the row
        // under its own tag key, separate from the item tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_talk_space, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(R.string.convertview_viewholder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        TTalk talk = (TTalk) baseModelList.get(position);

        // The icon is loaded through the drawable prefix plus the talk's type icon value, with the
        // course topic drawable passed for both fallback slots.
        LoadImageUtil.loadImage(context,
                LoadImageUtil.PREFIX_DRAWABLE + talk.getTalkTypeIcon(),
                R.drawable.teaching_topic_course,
                R.drawable.teaching_topic_course,
                holder.ivTalkIcon);
        holder.tvTalkTitle.setText(talk.getTitle() + "");
        holder.tvTalkContent.setText(talk.getContent());

        // The item is tagged again on every bind, so a recycled row always opens the talk it
        // currently shows.
        convertView.setTag(R.string.convertview_clicklistener_tag, talk);
        convertView.setOnClickListener(click);

        return convertView;
    }

    // 条目的点击事件
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TTalk talk = (TTalk) v.getTag(R.string.convertview_clicklistener_tag);
            Intent i = new Intent(context, WebActivity.class);

            // Example: teacher 7, talk 42 and user 3 give the base URL followed by
            // /teacher/7/thread3/42/user/3.
            String targetUrl = AppConfig.TEACHING_BIZ_BASE_URL + "/teacher/" + talk.getTeacherId() + "/thread3/" + talk.getId()
                    + "/user/" + App.getCurrentUser().getId();

            App.Logger.e("targetUrl",targetUrl);

            i.putExtra("url", targetUrl);
            i.putExtra("title", talk.getTitle());

            // 页面加载完成后显示serving的详情
            i.putExtra("show_serving_detail", true);

            context.startActivity(i);
        }
    };

    class ViewHolder {
        // 话题icon
        private ImageView ivTalkIcon;

        // 话题标题
        private TextView tvTalkTitle;

        // 话题内容摘要
        private TextView tvTalkContent;

        public ViewHolder(View convertView) {
        }
    }
}
