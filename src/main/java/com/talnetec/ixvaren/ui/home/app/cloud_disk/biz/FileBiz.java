/*
 * Wraps the file module of the cloud-disk service: it lists a node's children one page at a time
 * and fetches a download key. Both calls go through the inherited get helper with the module, the
 * action, the token and alternating name/value pairs.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CDSearchCondition;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import java.util.List;

public class FileBiz extends BaseCloudDiskBiz {
	private static final String MODULE_NAME = "file";
	
	public static List<BaseModel> getCloudNodeList(CDSearchCondition condition, 
			int page) throws BizFailure, ZYException {
		// getCdFileType and getCdListType are dereferenced through toString, so both must be
		// non-null; the page count starts at 1, as CloudNodeListView uses it.
		JsonElement data = get(MODULE_NAME, "list", 
				condition.getToken(), 
				"nodeId", condition.getNodeId(), 
				"class", condition.getCdFileType().toString(),
				"key", condition.getOrderKey(),
				"order", condition.getOrderValue(),
				"search", condition.getSearchWord(),
				"listType", condition.getCdListType().toString(),
				"page", page);
		Gson gson = new GsonBuilder().create(); 
		// The anonymous TypeToken keeps the generic element type, so Gson builds CloudNode objects
		// rather than generic maps.
		return gson.fromJson(data, new TypeToken<List<CloudNode>>(){}.getType());
	}
	
	public static String getDownloadKey(String token, String nodeId, String teacherId) throws BizFailure, ZYException {
		JsonObject dataJO = get(MODULE_NAME, "download", 
				token, 
				"nodeId", nodeId,
				"teacherId", teacherId).getAsJsonObject();
		// The response data must be a JSON object holding a key field, or getAsJsonObject or get
		// fails.
		return dataJO.get("key").getAsString();
	}

	
}
