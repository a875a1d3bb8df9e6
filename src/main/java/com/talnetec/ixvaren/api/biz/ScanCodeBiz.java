/*
 * Sends scanned text to the server and returns its interpretation, either as a ScanCodeResult or
 * as a plain string map.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.ui.zbar.ScanCodeResult;

import java.util.HashMap;

public class ScanCodeBiz extends BaseBiz {

    /**
     * 由服务器把扫到的内容分解为动作和参数
     */
    public static ScanCodeResult process(String code) throws ZYException, BizFailure {
        return gson.fromJson(get("scan/process", "code", code), ScanCodeResult.class);
    }

    /**
     * 同process，结果为含"action"和"parameter"的map
     */
    public static HashMap<String, String> processToMap(String qrCode) throws ZYException, BizFailure {
        // The anonymous TypeToken subclass keeps the generic HashMap type available to gson at run
        // time, which a plain class literal cannot do.
        return gson.fromJson(get("scan/process", "code", qrCode),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }
}
