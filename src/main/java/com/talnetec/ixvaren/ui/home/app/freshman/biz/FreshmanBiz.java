/*
 * Sends a scanned freshman QR code to "freshman/processQrCode" through BaseBiz.post, with the
 * token passed as access_token, and returns the response data as a string.
 */
package com.talnetec.ixvaren.ui.home.app.freshman.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.api.biz.BaseBiz;

public class FreshmanBiz extends BaseBiz {

    /**
     * 新生系统二维码处理，返回给用户的提示
     */
    public static String processQrCode(String token, String qrCode) throws ZYException, BizFailure {
        return post("freshman/processQrCode", "access_token", token, "qrCode", qrCode).getAsString();
    }
}
