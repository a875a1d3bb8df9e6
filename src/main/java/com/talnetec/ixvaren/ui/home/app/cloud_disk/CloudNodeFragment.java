/*
 * Hosts one CloudNodeListView backed by a CloudNodeAdapter. The owner configures it through
 * setters that must be called before the activity is created, because init reads condition,
 * action, eventId and the selection list once, in onActivityCreated. Subclasses override init, the
 * layout id and loadDataOnPostSetAdapter to change its behaviour.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.os.Bundle;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.fragment.BaseFilterFragment;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.CloudFileActivity.Action;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 云盘节点碎片
 * 要获取云盘节点列表，必须有个条件对象，CloudNodeSearchFragment也继承自本类
 */
public class CloudNodeFragment extends BaseFilterFragment {
	
	protected List<CloudNode> curSelectedCloudNodeList;
	protected CloudNodeListView lv;
	protected CDSearchCondition condition;
	protected Action action;
	protected CloudNodeAdapter adapter;
	
	protected long eventId;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	protected void init() {
		lv = (CloudNodeListView) findViewById(R.id.lv);
		lv.setCondition(condition);
		
		// In SELECT_FILE mode, check marks are shown and directory marks are disabled; for any
		// other action, marks start hidden and directories stay selectable.
		adapter = new CloudNodeAdapter(new ArrayList<BaseModel>(), getActivity(), eventId, 
				action == Action.SELECT_FILE, action != Action.SELECT_FILE);
		adapter.setSelectedCloudNodeList(curSelectedCloudNodeList);
		// The second argument comes from an overridable hook that returns true here and false in
		// CloudNodeSearchFragment.
		lv.setAdapter(adapter, loadDataOnPostSetAdapter());
		
	}
	
	public void setCurSelectedCloudNodeList(List<CloudNode> selectedCloudNodeList) {
		this.curSelectedCloudNodeList = selectedCloudNodeList;
	}

	public void setCondition(CDSearchCondition condition) {
		this.condition = condition;
	}

	public void setAction(Action action) {
		this.action = action;
	}
	
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	@Override
	protected int getContentViewID() {
		return R.layout.fragment_cloud_node;
	}
	
	public void updateView() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on resume updates the selection marks and edit mode from the shared list and
		// flags.
		updateView();
	}

	protected boolean loadDataOnPostSetAdapter() {
		return true;
	}
	
	/**
	 * Before init has run the adapter is null and the call does nothing; afterwards only the flag
	 * changes until the next redraw.
	 */
	public void openEditMode() {
		if(adapter != null) {
			adapter.setCheckButtonVisiable(true);
		}
	}
	
	public void closeEidtMode() {
		if(adapter != null) {
			adapter.setCheckButtonVisiable(false);
		}
	}
}
