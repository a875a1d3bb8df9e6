/*
 * Fetches the terminal configuration for a given token and returns the data element as JSON text.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

public class TerminalBiz extends BaseBiz {

    /**
     * 终端配置，原样以JSON保存
     */
    public static String getTerminalConfig(String accessToken) throws ZYException, BizFailure {
        return get("terminal/config", "access_token", accessToken).toString();
    }
}
