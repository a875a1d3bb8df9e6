/*
 * Binds cloud-disk nodes to list rows, inflating a directory layout or a file layout for each row
 * and reusing recycled rows through a holder kept in a view tag. Each bound row stores its node in
 * a second tag. One shared click listener and one long-click listener read that tag back and post
 * a reused event object on the default EventBus, built from the event id passed to the
 * constructor. Selection marks come from a list the owner supplies with setSelectedCloudNodeList,
 * and every bind calls contains on it, so it has to be set before rows are drawn.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.java.utils.DatetimeUtil;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnCloudNodeItemViewClickEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.event.OnCloudNodeItemViewLongClickEvent;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CloudNodeAdapter extends ZYAdapter {

	private static final int ITEM_TYPE_DIR = 0;
	private static final int ITEM_TYPE_FILE = 1;
	
	private OnCloudNodeItemViewClickEvent onCloudNodeItemViewClickEvent;
	private OnCloudNodeItemViewLongClickEvent onCloudNodeItemViewLongClickEvent;
	private long eventId;

	public CloudNodeAdapter(List<BaseModel> baseModelList, Context context, long eventId, 
			boolean checkButtonVisiable, boolean dirCheckButtonEnable) {
		super(baseModelList, context);
		this.checkButtonVisiable = checkButtonVisiable;
		this.dirCheckButtonEnable = dirCheckButtonEnable;
		
		// One event object per gesture type serves the whole adapter, and setNode overwrites its
		// node before each post, so a subscriber that keeps the event will later see a different
		// node.
		onCloudNodeItemViewClickEvent = new OnCloudNodeItemViewClickEvent(eventId);
		onCloudNodeItemViewLongClickEvent = new OnCloudNodeItemViewLongClickEvent(eventId);
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must be a CloudNode or this cast throws, and getView relies on the same cast.
		if(((CloudNode)baseModelList.get(position)).isDir()) {
			return ITEM_TYPE_DIR;
		} else {
			return ITEM_TYPE_FILE;
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per view type, so this count must cover both constants;
		// that is what lets a reused convertView already have the layout for its type.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		ViewHolder holder;
		
		if(convertView == null) {
			switch(type) {
				case ITEM_TYPE_DIR: {
					convertView = View.inflate(context, R.layout.item_cloud_node_dir, null);
					break;
				}
				case ITEM_TYPE_FILE: {
					convertView = View.inflate(context, R.layout.item_cloud_node_file, null);
					break;
				}
			}
			// The holder constructor stores itself on the row under the viewholder tag, which is
			// what the reuse branch below reads back.
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
		}
		
		CloudNode item = (CloudNode) baseModelList.get(position);

		holder.tvName.setText(item.getName());
		holder.tvTime.setText(DatetimeUtil.convertDateTime(item.getCtime()));
		// The mark depends on contains, and so on CloudNode equality; a null selection list throws
		// here.
		holder.ivSelectedMark.setSelected(selectedCloudNodeList.contains(item));
		holder.ivSelectedMark.setVisibility(checkButtonVisiable ? View.VISIBLE : View.GONE);
		
		switch(type) {
			case ITEM_TYPE_DIR: {
				// Directory rows keep their layout's icon, and their mark is enabled only when
				// dirCheckButtonEnable is set, which CloudNodeFragment turns off in SELECT_FILE
				// mode.
				holder.ivSelectedMark.setEnabled(dirCheckButtonEnable);
				break;
			}
			case ITEM_TYPE_FILE: {
				holder.ivIcon.setImageResource(FileUtil.getFileTypeIcon(item.getName()));
				holder.ivSelectedMark.setEnabled(true);
			}
		}

		// The node tag is rewritten on every bind because a recycled row would otherwise report
		// the node from its previous position.
		convertView.setTag(R.string.convertview_clicklistener_tag, item);
		convertView.setOnClickListener(onClick);
		convertView.setOnLongClickListener(onLongClick);

		return convertView;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CloudNode cloudNode = (CloudNode) v.getTag(R.string.convertview_clicklistener_tag);
			onCloudNodeItemViewClickEvent.setNode(cloudNode);
			EventBus.getDefault().post(onCloudNodeItemViewClickEvent);
		}
	};
	
	private View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			CloudNode cloudNode = (CloudNode) v.getTag(R.string.convertview_clicklistener_tag);
			onCloudNodeItemViewLongClickEvent.setNode(cloudNode);
			EventBus.getDefault().post(onCloudNodeItemViewLongClickEvent);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	};
	
	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvTime;
		TextView tvSize;
		ImageView ivSelectedMark;
		
		public ViewHolder(View rootView) {
			ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
			tvName = (TextView) rootView.findViewById(R.id.tv_name);
			tvTime = (TextView) rootView.findViewById(R.id.tv_time);
			tvSize = (TextView) rootView.findViewById(R.id.tv_size);
			ivSelectedMark = (ImageView) rootView.findViewById(R.id.iv_selected_mark);
			
			rootView.setTag(R.string.convertview_viewholder_tag, this);
		}
	}
	
	private boolean checkButtonVisiable;
	private boolean dirCheckButtonEnable;
	
	/**
	 * This only changes the flag; rows show the change when getView next runs, for example after
	 * notifyDataSetChanged.
	 */
	public void setCheckButtonVisiable(boolean visiable) {
		this.checkButtonVisiable = visiable;
	}
	
	private List<CloudNode> selectedCloudNodeList;

	/**
	 * The adapter holds the caller's list reference, so changes the owner makes to that list
	 * appear on the next redraw.
	 */
	public void setSelectedCloudNodeList(List<CloudNode> selectedCloudNodeList) {
		this.selectedCloudNodeList = selectedCloudNodeList;
	}
}
