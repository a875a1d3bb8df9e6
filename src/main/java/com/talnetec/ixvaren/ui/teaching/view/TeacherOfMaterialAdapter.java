/*
 * Binds course material files (TFile) to list rows with a type icon and file name, and opens the
 * tapped file as a document. Rows are recycled through a view holder, and each row carries its
 * file as a tag that the shared click listener reads back.
 */
package com.talnetec.ixvaren.ui.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.teaching.model.TFile;
import com.talnetec.ixvaren.util.CommonOperation;

import java.util.List;

public class TeacherOfMaterialAdapter extends ZYAdapter {

    public TeacherOfMaterialAdapter(List<BaseModel> baseModelList, Context context) {
        super(baseModelList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_metrail_type, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(R.string.convertview_viewholder_tag, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
        }

        TFile file = (TFile) baseModelList.get(position);

        holder.ivFileTypeIcon.setImageResource(file.getLessonTypeIcon());
        // Appending an empty string turns the name into a String, so a null name shows as the text
        // "null".
        holder.tvFileTitle.setText(file.getFilename() + "");

        // The file is tagged again on every bind, so a recycled row opens the file it currently
        // shows.
        convertView.setTag(R.string.convertview_clicklistener_tag, file);
        convertView.setOnClickListener(click);
        return convertView;
    }

    // 条目的点击事件：打开文档
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TFile file = (TFile) v.getTag(R.string.convertview_clicklistener_tag);
            // Opens the file's media URI under its file name; the two flags go to CommonOperation
            // unchanged.
            CommonOperation.openDocument(context, file.getMediaUri(), file.getFilename(), true, true);
        }
    };

    class ViewHolder {
        // 文件类型标识符
        private ImageView ivFileTypeIcon;
        // 文件标题
        private TextView tvFileTitle;

        /**
         * Looks up the two views once per inflated row, so rebinding a recycled row needs no
         * further findViewById.
         */
        public ViewHolder(View convertView) {
            ivFileTypeIcon = (ImageView) convertView.findViewById(R.id.iv_file_type_icon);
            tvFileTitle = (TextView) convertView.findViewById(R.id.tv_file_title);
        }
    }
}
