/*
 * Serializable query conditions for listing cloud-disk nodes: file and list type, folder,
 * ordering, search word, token and an optional teacher id. clone gives a field-by-field copy, so
 * one listing can change its conditions without touching another's.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.model;

import java.io.Serializable;

/**
 * 云盘节点列表的查询条件
 */
public class CDSearchCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	public static enum CDFileType {allFiles}
	public static enum CDListType {all, file}

	private CDFileType cdFileType;
	private CDListType cdListType;
	private String nodeId; // null为根目录
	private String orderKey;
	private String orderValue;
	private String searchWord;
	private String token;
	private String teacherId; // 不为null时查看教师的云盘

	/**
	 * Every field is an enum or a String, so this shallow copy is fully independent of c. A null c
	 * throws a NullPointerException.
	 */
	public static CDSearchCondition clone(CDSearchCondition c) {
		CDSearchCondition n = new CDSearchCondition();
		n.cdFileType = c.cdFileType;
		n.cdListType = c.cdListType;
		n.nodeId = c.nodeId;
		n.orderKey = c.orderKey;
		n.orderValue = c.orderValue;
		n.searchWord = c.searchWord;
		n.token = c.token;
		n.teacherId = c.teacherId;
		return n;
	}

	public CDFileType getCdFileType() {
		return cdFileType;
	}

	/**
	 * Only this setter, setCdListType and setTeacherId return this, so they can be chained, e.g.
	 * new CDSearchCondition().setCdFileType(t).setCdListType(l).
	 */
	public CDSearchCondition setCdFileType(CDFileType cdFileType) {
		this.cdFileType = cdFileType;
		return this;
	}

	public CDListType getCdListType() {
		return cdListType;
	}

	public CDSearchCondition setCdListType(CDListType cdListType) {
		this.cdListType = cdListType;
		return this;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public CDSearchCondition setTeacherId(String teacherId) {
		this.teacherId = teacherId;
		return this;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getOrderKey() {
		return orderKey;
	}

	public String getOrderValue() {
		return orderValue;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
