/*
 * Serializable query-condition type for assets that currently carries no fields.
 */
package com.talnetec.ixvaren.ui.home.app.asset_manage.model;

import java.io.Serializable;

/**
 * 资产查询条件，扫码时原样带给新建资产页面
 */
public class AssetSearchOption implements Serializable {

    private static final long serialVersionUID = 1L;
}
