/*
 * Read-only pair of an action string and its parameter, exposed through getters only.
 */
package com.talnetec.ixvaren.ui.zbar;

/**
 * 服务器解析二维码的结果：动作和参数
 */
public class ScanCodeResult {

	private String action;
	private String parameter;

	public String getAction() {
		return action;
	}

	public String getParameter() {
		return parameter;
	}
}
