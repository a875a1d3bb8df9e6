/*
 * Carries a scan result together with the action id of the request that opened the scanner, so
 * EventBus subscribers can tell whose scan it is.
 */
package com.talnetec.ixvaren.ui.zbar;

public class HandleScanResultEvent {
	
	private String actionId;
	private String scanResult;
	
	public HandleScanResultEvent(String actionId, String scanResult) {
		super();
		this.actionId = actionId;
		this.scanResult = scanResult;
	}
	
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getScanResult() {
		return scanResult;
	}
	public void setScanResult(String scanResult) {
		this.scanResult = scanResult;
	}
	
}
