/*
 * Carries a request id and the list of chosen cloud nodes, both fixed at construction. The list is
 * the same reference the caller passed.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.event;

import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

/**
 * 选择云盘文件完成
 */
public class OnSelectedCloudFileOkEvent {
	private long requestId;
	private List<CloudNode> selectedFiles;

	public OnSelectedCloudFileOkEvent(long requestId, List<CloudNode> selectedFiles) {
		this.requestId = requestId;
		this.selectedFiles = selectedFiles;
	}

	public long getRequestId() {
		return requestId;
	}

	public List<CloudNode> getSelectedFiles() {
		return selectedFiles;
	}
}
