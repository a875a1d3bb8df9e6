/*
 * Looks up an asset by its serial number using the current token, and maps the response data to
 * Asset.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.Asset;

public class AssetsManageBiz extends BaseBiz {

    /**
     * 按资产编号查找资产，没有时为BizFailure
     */
    public static Asset findAssetsBySn(String code) throws ZYException, BizFailure {
        return gson.fromJson(get("asset/findBySn", "access_token", App.getToken(), "sn", code), Asset.class);
    }
}
