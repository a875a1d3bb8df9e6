/*
 * Sends a meeting sign-in for a slot using the current token. Success returns nothing, and a
 * rejection surfaces as BizFailure.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;

public class MeetingBiz extends BaseBiz {

    /**
     * 会议签到
     */
    public static void signIn(String slotId) throws ZYException, BizFailure {
        post("meeting/signIn", "access_token", App.getToken(), "slotId", slotId);
    }
}
