/*
 * Fetches a share link for cloud-disk nodes with a GET to module "share", action "url", and
 * returns the response data as a string.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

public class ShareBiz extends BaseCloudDiskBiz {

	/**
	 * @param nodeIds 形如"[3,7]"
	 * @return 分享链接
	 */
	public static String getShareUrl(String nodeIds, String token) throws BizFailure, ZYException {
		return get("share", "url", token, "nodeIds", nodeIds).getAsString();
	}
}
