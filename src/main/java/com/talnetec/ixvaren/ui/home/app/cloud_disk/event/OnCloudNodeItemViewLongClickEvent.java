/*
 * EventBus payload for a long press on a cloud-node item. The id is set at construction, and the
 * node stays null until setNode is called.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.event;

import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

public class OnCloudNodeItemViewLongClickEvent {
	private long eventId; // 区分发出事件的CloudFileActivity
	private CloudNode node;

	public OnCloudNodeItemViewLongClickEvent(long eventId) {
		this.eventId = eventId;
	}

	public long getEventId() {
		return eventId;
	}

	public CloudNode getNode() {
		return node;
	}

	public void setNode(CloudNode node) {
		this.node = node;
	}
}
