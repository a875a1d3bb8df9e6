/*
 * Serializable cloud-disk node, either a folder or a file, identified by its numeric id. equals
 * and hashCode use only the id, so two instances with different names or URLs still count as the
 * same node.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.model;

import com.talnetec.ixvaren.model.BaseModel;

import java.io.Serializable;

/**
 * 云盘节点: 文件夹或文件
 */
public class CloudNode extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private boolean dir;
	private long ctime; // 创建时间(毫秒)
	private String url;
	private String downloadkey;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isDir() {
		return dir;
	}

	public long getCtime() {
		return ctime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadkey() {
		return downloadkey;
	}

	// 同一节点(同id)即相等, 选中列表靠它查找
	@Override
	public boolean equals(Object o) {
		return o instanceof CloudNode && ((CloudNode) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
		// consistent with equals.
		return (int) (id ^ (id >>> 32));
	}
}
