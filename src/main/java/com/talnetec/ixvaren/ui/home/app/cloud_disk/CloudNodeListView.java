/*
 * Loads pages of cloud nodes for a BaseListView. It uses the teaching-disk service when the
 * condition carries a teacher id and the file service otherwise. page holds the last page loaded:
 * a new refresh requests page 1, a footer load requests page + 1, and onRefreshSucceed moves the
 * counter only after a load succeeds. condition must be set before any refresh because both
 * loaders dereference it.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.biz.FileBiz;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.listview.BaseListView;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz;

import java.util.List;

public class CloudNodeListView extends BaseListView {
	
	protected CDSearchCondition condition;
	protected int page = 1;
	
	public CloudNodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRefreshSucceed(List<? extends BaseModel> newItemList, int type) {
		super.onRefreshSucceed(newItemList, type);
		// TYPE_NEW is a reload from the first page, so the counter resets; any other type is a
		// footer load that moved one page on.
		if(type == TYPE_NEW) {
			page = 1;
		} else {
			page++;
		}
	}

	@Override
	protected List<? extends BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// 有teacherId用教学盘接口，没有用文件接口
		if(condition.getTeacherId() != null) {
			return TeachingBiz.getCloudNodeList(condition, 1);
		} else {
			return FileBiz.getCloudNodeList(condition, 1);
		}
	}

	@Override
	protected List<? extends BaseModel> doRefreshFooter() throws BizFailure,
			ZYException {
		if(condition.getTeacherId() != null) {
			// Example: after a fresh load page is 1, so a footer load requests 2; on success page
			// becomes 2 and the next footer load requests 3.
			return TeachingBiz.getCloudNodeList(condition, page + 1);
		} else {
			return FileBiz.getCloudNodeList(condition, page + 1);
		}
	}

	public CDSearchCondition getCondition() {
		return condition;
	}

	public void setCondition(CDSearchCondition condition) {
		this.condition = condition;
	}

}
